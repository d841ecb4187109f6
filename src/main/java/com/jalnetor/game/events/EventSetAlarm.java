package com.jalnetor.game.events;

/**
 * Carries what an alarm needs: a long time, a text string and an int notification ID, all
 * changeable after construction.
 */
public class EventSetAlarm {
    private long time;
    private String text;
    /**
     * Kept as an int apart from the text, so two alarms with the same text can still be told apart
     * by ID.
     */
    private int notificationID;

    public EventSetAlarm(long time, String text, int notificationID) {
        this.time = time;
        this.text = text;
        this.notificationID = notificationID;
    }

    public int getNotificationID() {
        return notificationID;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    public void setNotificationID(int notificationID) {
        this.notificationID = notificationID;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
