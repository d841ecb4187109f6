/*
 * One-method callback that tells its implementer to begin an action.
 */
package com.jalnetor.game.callbacks;

public interface ActionStarter {
    void startAction();
}
