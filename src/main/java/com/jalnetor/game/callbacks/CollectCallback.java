package com.jalnetor.game.callbacks;

/**
 * Bir öğenin toplanıp toplanmadığını gönderen bir geri arama uygulaması
 */
public interface CollectCallback {
    /**
     * The gifts pass true when the player clicked them and false when they left unclicked.
     */
    public void onCollected(boolean accepted);
}
