package com.jalnetor.game.events;

/**
 * A speed-up amount from the plane gift.
 */
public class EventSpeedUp {

    private float speedUp;

    public EventSpeedUp(float speedUp) {
        this.speedUp = speedUp;
    }

    public float getSpeedUp() {
        return speedUp;
    }
}
