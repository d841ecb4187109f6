package com.jalnetor.game.events;

/**
 * Cancels the alarm that an EventSetAlarm with the same notification id asked for.
 */
public class EventCancelAlarm {
    private int notificationID;

    public EventCancelAlarm(int notificationID) {
        this.notificationID = notificationID;
    }

    public int getNotificationID() {
        return notificationID;
    }
}
