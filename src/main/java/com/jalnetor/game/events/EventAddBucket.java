package com.jalnetor.game.events;

/**
 * Holds no fields; only its type carries meaning when passed along.
 */
public class EventAddBucket {
}
