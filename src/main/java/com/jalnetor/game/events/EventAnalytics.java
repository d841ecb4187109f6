/*
 * Pairs an analytics action kind with a free text string, both replaceable after construction.
 */
package com.jalnetor.game.events;

public class EventAnalytics {

    private Action action;
    private String text;

    public EventAnalytics(Action action, String text) {
        this.action = action;
        this.text = text;
    }

    public Action getAction() {
        return action;
    }

    public String getText() {
        return text;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Kinds of action an analytics event can name; a new kind has to be added here before it can
     * be sent.
     */
    public enum Action {
        ARTIST, LEVEL, PURCHASE_SCREEN,
        PROGRESS_STARTED, PROGRESS_FINISHED, COLLECT_REWARD_FROM_GALLERY, ENTER_GALLERY, MOUNT_PICTURE
    }


}
