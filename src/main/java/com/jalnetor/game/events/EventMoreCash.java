package com.jalnetor.game.events;

/**
 * A cash multiplier from the cash plane gift.
 */
public class EventMoreCash {

    private int multiplier;

    public EventMoreCash(int multiplier) {
        this.multiplier = multiplier;
    }

    public int getMultiplier() {
        return multiplier;
    }
}
