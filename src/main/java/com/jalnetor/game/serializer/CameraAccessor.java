/*
 * Tween accessor for an OrthographicCamera with codes 1 x, 2 y, 3 x and y, and 4 zoom. getValues
 * returns the count it wrote, or -1 for any other code.
 */
package com.jalnetor.game.serializer;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.OrthographicCamera;

public class CameraAccessor implements TweenAccessor<OrthographicCamera> {
    @Override
    public int getValues(OrthographicCamera target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case 3:
                returnValues[0] = target.position.x;
                returnValues[1] = target.position.y;
                return 2;
            case 1:
                returnValues[0] = target.position.x;
                return 1;
            case 2:
                returnValues[0] = target.position.y;
                return 1;
            case 4:
                returnValues[0] = target.zoom;
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Changes reach the camera's matrices only after its update() is next called.
     */
    @Override
    public void setValues(OrthographicCamera target, int tweenType, float[] newValues) {
        // Other codes leave the camera unchanged.
        switch (tweenType) {
            case 1:
                target.position.x = newValues[0];
                break;
            case 2:
                target.position.y = newValues[0];
                break;
            case 3:
                // Resets z to 0 while moving, whereas cases 1 and 2 leave z untouched.
                target.position.set(newValues[0], newValues[1], 0);
                break;
            case 4:
                target.zoom = newValues[0];
                break;
        }
    }
}
