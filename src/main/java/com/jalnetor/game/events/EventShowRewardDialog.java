package com.jalnetor.game.events;

/**
 * No fields; the type alone is the message.
 */
public class EventShowRewardDialog {
}
