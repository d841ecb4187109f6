/*
 * Single-method callback that passes one int value to its implementer.
 */
package com.jalnetor.game.callbacks;

public interface IntCallback {

    void onValue(int value);

}
