/*
 * Tween accessor for a ScrollPane: 1 is its x and y position, 2 the scroll amounts on both axes
 * and 3 the vertical scroll percent. These codes differ from those in ActorAccessor, where 1 means
 * x alone.
 */
package com.jalnetor.game.serializer;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public class ScrollPaneAccessor implements TweenAccessor<ScrollPane> {
    @Override
    public int getValues(ScrollPane target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case 1:
                returnValues[0] = target.getX();
                returnValues[1] = target.getY();
                return 2;
            case 2:
                returnValues[0] = target.getScrollX();
                returnValues[1] = target.getScrollY();
                return 2;
            case 3:
                returnValues[0] = target.getScrollPercentY();
                return 1;
        }
        // Reached for any code the switch does not match, telling the engine the type is
        // unsupported.
        return -1;
    }

    @Override
    public void setValues(ScrollPane target, int tweenType, float[] newValues) {
        // Other codes change nothing.
        switch (tweenType) {
            case 1:
                target.setPosition(newValues[0], newValues[1]);
                break;
            case 2:
                target.setScrollX(newValues[0]);
                target.setScrollY(newValues[1]);
                break;
            case 3:
                target.setScrollPercentY(newValues[0]);
                break;
        }
    }
}
