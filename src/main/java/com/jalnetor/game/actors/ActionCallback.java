/*
 * Single-method callback that the pressable, labeled and tappable actors call to run their action.
 */
package com.jalnetor.game.actors;

public interface ActionCallback {
    void startAction();

}
