/*
 * Carries a save-game mode together with a GsonData object, both changeable after construction.
 * The mode is one of DEVICE, CLOUD, SAVE or NONE, and nothing here ties a given mode to whether
 * data is set.
 */
package com.jalnetor.game.events;

import com.jalnetor.game.data.GsonData;

public class EventChooseSaveGame {

    private SaveGameMode mode;
    private GsonData data;

    public EventChooseSaveGame(SaveGameMode mode, GsonData data) {
        this.mode = mode;
        this.data = data;
    }

    public GsonData getData() {
        return data;
    }

    public SaveGameMode getMode() {
        return mode;
    }

    public void setData(GsonData data) {
        this.data = data;
    }

    public void setMode(SaveGameMode mode) {
        this.mode = mode;
    }

    public enum SaveGameMode {
        DEVICE, CLOUD, SAVE, NONE
    }
}
