/*
 * Image actor that eases its scale to 0.8 while touched and back to 1 on release or pan, using
 * Timelines on the shared tween manager. On release, the callback runs once the grow-back ends,
 * but only for a press shorter than 500 ms. The pressed flag is set on release and cleared by the
 * end callbacks of the release and pan sequences; while it is set, touchDown and touchUp start no
 * new animation. The texture is looked up by path on every draw, so setTexturePath takes effect on
 * the next frame.
 */
package com.jalnetor.game.actors;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.asset.GameAssets;

public class PressableImage extends Actor {
    private String texturePath;
    private ActionCallback listener;
    private boolean pressed=false;


    public PressableImage(String texturePath, float x, float y, ActionCallback listener) {
        // The actor is sized to the texture's pixel dimensions, which are looked up by path at
        // construction.
        init(texturePath, x, y, GameAssets.getTexture(texturePath).getWidth(), GameAssets.getTexture(texturePath).getHeight(), listener);
    }

    public PressableImage(String texturePath, float x, float y, float width, float height, ActionCallback listener) {
        init(texturePath, x, y, width, height, listener);
    }

    public void setTexturePath(String texturePath) {
        this.texturePath = texturePath;
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        float alpha = color.a;
        // The batch tint is saved in packed form and restored after drawing, so later draws don't
        // pick up this actor's colour.
        float batchColor = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, alpha * parentAlpha);
        // The whole texture is stretched to the actor's bounds, then scaled and rotated about the
        // origin that init sets.
        batch.draw(GameAssets.getTexture(texturePath), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(),
                getRotation(), 0, 0, GameAssets.getTexture(texturePath).getWidth(), GameAssets.getTexture(texturePath).getHeight(), false, false);
        batch.setPackedColor(batchColor);
    }

    private void init(String texturePath, float x, float y, float width, float height, ActionCallback listener) {
        this.texturePath = texturePath;
        this.listener = listener;
        setBounds(x, y, width, height);
        // A centred origin makes the scale tween shrink the image toward its middle rather than
        // its bottom-left corner.
        setOrigin(getWidth() / 2, getHeight() / 2);

        // Tween type 5 animates the scale of this actor.
        addListener(new ActorGestureListener() {
            // Press start in ms; the press time is taken at release and checked when the release
            // sequence runs its callback.
            long lastTouchTime;

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                // While a release animation is still running, a new touch neither restarts the
                // shrink nor resets the press start time.
                if(!pressed) {
                    lastTouchTime = System.currentTimeMillis();

                    // The set step starts the sequence at the current scale, so the 0.25 s ease to
                    // 0.8 continues smoothly from any partial scale.
                    Timeline t = Timeline.createSequence();
                    Tween startTween = Tween.set(PressableImage.this, 5);
                    startTween.target(PressableImage.this.getScaleX());
                    t.push(startTween);
                    Tween scaleTween = Tween.to(PressableImage.this, 5, 0.25f);
                    scaleTween.ease(TweenEquations.easeInQuad);
                    scaleTween.target(0.8f);
                    t.push(scaleTween);
                    t.start(GameAssets.getTweenManager());
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if(!pressed) {
                    pressed = true;
                    // For example, a touch down at 1000 ms and a release at 1300 ms gives 300,
                    // which passes the 500 ms check, while a 600 ms hold only restores the scale.
                    long pressTime = System.currentTimeMillis() - lastTouchTime;

                    Timeline t = Timeline.createSequence();
                    Tween startTween = Tween.set(PressableImage.this, 5);
                    startTween.target(PressableImage.this.getScaleX());
                    t.push(startTween);
                    Tween scaleTween = Tween.to(PressableImage.this, 5, 0.25f);
                    scaleTween.ease(TweenEquations.easeInQuad);
                    scaleTween.target(1f);
                    t.push(scaleTween);
                    // Only a short press triggers the action.
                    t.setCallback((type, source) -> {
                        // The check and the flag reset run when the 0.25 s grow-back finishes, so
                        // the action fires after the animation rather than at release.
                        if(pressTime<500)
                            PressableImage.this.listener.startAction();

                        pressed = false;
                    });
                    t.start(GameAssets.getTweenManager());
                }
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                super.pan(event, x, y, deltaX, deltaY);

                // Each pan event starts a fresh grow-back to scale 1 without checking pressed, and
                // its end callback clears the flag so a later touch can start a new press.
                Timeline t = Timeline.createSequence();
                Tween startTween = Tween.set(PressableImage.this, 5);
                startTween.target(PressableImage.this.getScaleX());
                t.push(startTween);
                Tween scaleTween = Tween.to(PressableImage.this, 5, 0.25f);
                scaleTween.ease(TweenEquations.easeInQuad);
                scaleTween.target(1f);
                t.push(scaleTween);
                t.setCallback((type, source) -> pressed=false);
                t.start(GameAssets.getTweenManager());
            }
        });
    }
}
