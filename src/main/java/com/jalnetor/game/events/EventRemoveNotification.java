package com.jalnetor.game.events;

/**
 * No fields; the class alone carries the meaning.
 */
public class EventRemoveNotification {
}
