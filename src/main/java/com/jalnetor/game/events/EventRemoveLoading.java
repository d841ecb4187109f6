package com.jalnetor.game.events;

/**
 * No fields; only its type tells a receiver anything.
 */
public class EventRemoveLoading {
}
