package com.jalnetor.game.events;

/**
 * No fields; only the type is meaningful to a receiver.
 */
public class EventGalleryAnimation {
}
