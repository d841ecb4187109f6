package com.jalnetor.game.callbacks;

/**
 * Cevabı izlemek için oluşturulmuş arayüz.
 */
public interface ActionResultListener {
    /**
     * Implementations must handle both outcomes. Neither method passes a value back.
     */
    void onSuccess();

    void startActionFailed();
}
