package com.jalnetor.game.events;

/**
 * A settings row that the platform carries out.
 */
public class EventAction {

    public enum Action {
        ACHIEVEMENTS, CONTACT, RATE, PRIVACY_SETTINGS
    }

    private Action action;

    public EventAction(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
