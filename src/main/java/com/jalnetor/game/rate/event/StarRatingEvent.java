/*
 * Carries the star count of a rating, which is read back through getRating.
 */
package com.jalnetor.game.rate.event;

public class StarRatingEvent {

    private int rating;

    public StarRatingEvent(int rating) {
        this.rating = rating;
    }

    public int getRating() {
        return rating;
    }
}
