/*
 * Carries loaded save content as a string with a long last-modification value, both settable after
 * construction; nothing here parses the string or fixes the time unit.
 */
package com.jalnetor.game.events;

public class EventGameSaveLoaded {

    private String data;
    private long lastModification;

    public EventGameSaveLoaded(String data, long lastModification) {
        this.data = data;
        this.lastModification = lastModification;
    }

    public String getData() {
        return data;
    }

    public long getLastModification() {
        return lastModification;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setLastModification(long lastModification) {
        this.lastModification = lastModification;
    }
}
