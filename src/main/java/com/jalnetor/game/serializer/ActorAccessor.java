/*
 * Lets the tween engine read and write Actor properties by integer type code: 1 x, 2 y, 3 x and y,
 * 4 alpha, 5 scale, 6 rotation, 7 width and height. getValues fills the array and returns how many
 * values it wrote, and setValues applies the same layout.
 */
package com.jalnetor.game.serializer;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class ActorAccessor implements TweenAccessor<Actor> {
    @Override
    public int getValues(Actor target, int tweenType, float[] returnValues) {
        // Unknown codes write nothing and return -1.
        switch (tweenType) {
            case 6:
                returnValues[0] = target.getRotation();
                return 1;
            // Reads scaleX only, and case 5 in setValues writes that value to both axes. So an
            // actor with scaleX 2 and scaleY 1 ends with both at 2 once the tween applies.
            case 5:
                returnValues[0] = target.getScaleX();
                return 1;
            case 3:
                returnValues[0] = target.getX();
                returnValues[1] = target.getY();
                return 2;
            case 1:
                returnValues[0] = target.getX();
                return 1;
            case 2:
                returnValues[0] = target.getY();
                return 1;
            case 4:
                returnValues[0] = target.getColor().a;
                return 1;
            case 7:
                returnValues[0] = target.getWidth();
                returnValues[1] = target.getHeight();
                return 2;
            default:
                return -1;
        }
    }

    @Override
    public void setValues(Actor target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case 6:
                target.setRotation(newValues[0]);
                break;
            case 5:
                target.setScale(newValues[0]);
                break;
            case 3:
                target.setX(newValues[0]);
                target.setY(newValues[1]);
                break;
            case 1:
                target.setX(newValues[0]);
                break;
            case 2:
                target.setY(newValues[0]);
                break;
            case 4:
                // Writes into the actor's own Color object, changing its alpha without replacing
                // the color.
                target.getColor().a = newValues[0];
                break;
            case 7:
                target.setWidth(newValues[0]);
                target.setHeight(newValues[1]);
                break;
        }
    }
}
