package com.jalnetor.game.events;

/**
 * Same shape as EventAddCash: a cash amount plus a picture-done flag, both changeable.
 */
public class EventShowAdCash {

    private int cash;
    private boolean pictureIsDone;

    /**
     * The isPictureDone argument lands in pictureIsDone and is read through isPictureIsDone.
     */
    public EventShowAdCash(int cash, boolean isPictureDone) {
        this.cash = cash;
        this.pictureIsDone = isPictureDone;
    }

    public int getCash() {
        return cash;
    }

    public boolean isPictureIsDone() {
        return pictureIsDone;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public void setPictureIsDone(boolean pictureIsDone) {
        this.pictureIsDone = pictureIsDone;
    }
}
