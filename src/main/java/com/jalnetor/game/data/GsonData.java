/*
 * Keeps mutable game-state values in one lazily created shared instance: a save id, coin and
 * diamond counts, two unlock counters, a list of finished pictures and the current painter.
 */
package com.jalnetor.game.data;

import java.util.ArrayList;
import java.util.List;

public class GsonData {

    private static GsonData instance;

    private long saveID;
    private int coins;
    private int unlockedArtists;
    private int unlockedFrames;
    private int diamonds;
    /**
     * Both reference fields start non-null, so callers can add to the list or read the painter at
     * once. Only the setters can make them null.
     */
    private List<DonePicture> donePicturesList = new ArrayList<>();
    private CurrentPainter currentPainter = new CurrentPainter();

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller sees changes made through the setters.
     */
    public static GsonData getInstance() {
        return instance == null ? instance = new GsonData() : instance;
    }

    public int getCoins() {
        return coins;
    }

    public CurrentPainter getCurrentPainter() {
        return currentPainter;
    }

    public int getDiamonds() {
        return diamonds;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes the stored state directly.
     */
    public List<DonePicture> getDonePicturesList() {
        return donePicturesList;
    }

    public long getSaveID() {
        return saveID;
    }

    public int getUnlockedArtists() {
        return unlockedArtists;
    }

    public int getUnlockedFrames() {
        return unlockedFrames;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setCurrentPainter(CurrentPainter currentPainter) {
        this.currentPainter = currentPainter;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public void setDonePicturesList(List<DonePicture> donePicturesList) {
        this.donePicturesList = donePicturesList;
    }

    public void setSaveID(long saveID) {
        this.saveID = saveID;
    }

    public void setUnlockedArtists(int unlockedArtists) {
        this.unlockedArtists = unlockedArtists;
    }

    public void setUnlockedFrames(int unlockedFrames) {
        this.unlockedFrames = unlockedFrames;
    }
}
