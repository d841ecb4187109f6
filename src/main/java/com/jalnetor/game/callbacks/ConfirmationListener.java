/*
 * Callback pair notified when something is either confirmed or dismissed.
 */
package com.jalnetor.game.callbacks;

public interface ConfirmationListener {

    void onConfirm();
    void onDismiss();

}
