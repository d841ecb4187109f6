/*
 * Holds a star rating and the typed feedback text; RateDialog2 posts it when a rating of one to
 * three is submitted.
 */
package com.jalnetor.game.rate.event;

public class FeedbackEvent {

    private int rating;
    private String text;

    public FeedbackEvent(int rating, String text) {
        this.rating = rating;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getRating() {
        return rating;
    }
}
