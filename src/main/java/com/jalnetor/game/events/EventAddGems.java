/*
 * Carries a single gem count, set at construction and changeable through its setter.
 */
package com.jalnetor.game.events;

public class EventAddGems {

    private int gems;


    public EventAddGems(int gems) {
        this.gems = gems;
    }

    public int getGems() {
        return gems;
    }

    public void setGems(int gems) {
        this.gems = gems;
    }
}
