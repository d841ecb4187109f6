/*
 * Carries a cash amount and a flag for whether a picture is done, both changeable after
 * construction.
 */
package com.jalnetor.game.events;

public class EventAddCash {

    private int cash;
    private boolean pictureIsDone;

    /**
     * The isPictureDone argument is stored in pictureIsDone and read back through isPictureIsDone.
     */
    public EventAddCash(int cash, boolean isPictureDone) {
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
