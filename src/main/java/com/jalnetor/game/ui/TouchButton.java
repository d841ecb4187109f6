/*
 * Image button that tweens type 5 towards 0.8 on touch down and back to 1 on release, starting
 * each tween from the current getScaleX(). A release runs the action only after the 0.25 second
 * return tween completes, and only when a listener is set and the button is enabled. The pressed
 * flag blocks new presses and releases from a release until that tween's callback clears it. A pan
 * also tweens back to 1 and clears the flag when done.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.ActionStarter;

import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.Timeline;

/**
 *  A standard touch button that shrinks while pressed and runs its action on release
 *
 */
public class TouchButton extends Actor implements GameConstants {
    private String imagePath;
	private ActionStarter listener;
	/**
	 * True from a release until its return tween finishes. While it is set, touchDown and touchUp
	 * do nothing.
	 */
	private boolean pressed;
	/**
	 * Only checked when the action would run; the press animation and the vibration still happen
	 * when this is false.
	 */
	private boolean enabled = true;

    public TouchButton(String image, float x, float y, ActionStarter listener) {
        pressed = false;
        setup(image, x, y, GameAssets.getTexture(image).getWidth(), GameAssets.getTexture(image).getHeight(), listener);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        float batchColor = batch.getPackedColor();
        // The packed batch colour is saved and restored so this actor's tint and alpha do not leak
        // into later draws.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(GameAssets.getTexture(imagePath), getX(), getY(), getOriginX(), getOriginY(),
                   getWidth(), getHeight(),
                   getScaleX(), getScaleY(), getRotation(),
                   0, 0, GameAssets.getTexture(imagePath).getWidth(), GameAssets.getTexture(imagePath).getHeight(), false, false);
        batch.setPackedColor(batchColor);
    }

    private void setup(String image, float x, float y, float width, float height, ActionStarter listener) {
        this.imagePath = image;
		this.listener = listener;
        setBounds(x, y, width, height);
        setOrigin(getWidth() / 2, getHeight() / 2);
        addListener(new ActorGestureListener() {
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // Dragging restores the button to 1 instead of leaving it shrunk, and the callback
                // clears pressed when that tween completes.
                super.pan(event, x, y, deltaX, deltaY);

                Timeline timeline = Timeline.createSequence();
                Tween startTween = Tween.set(TouchButton.this, 5);
                startTween.target(getScaleX());
                timeline.push(startTween);
                Tween scaleTween = Tween.to(TouchButton.this, 5, 0.25f);
                scaleTween.ease(TweenEquations.easeInQuad);
                scaleTween.target(1f);
                timeline.push(scaleTween);
                // Timeline callbacks fire on completion by default, so pressed clears 0.25 seconds
                // later.
                timeline.setCallback((type, source) -> pressed = false);
                timeline.start(GameAssets.getTweenManager());
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                // Ignored while pressed, so a touch during the 0.25 seconds after a release does
                // not start a new shrink.
                if (!pressed) {
                    Timeline timeline = Timeline.createSequence();
                    Tween startTween = Tween.set(TouchButton.this, 5);
                    startTween.target(getScaleX());
                    timeline.push(startTween);
                    Tween scaleTween = Tween.to(TouchButton.this, 5, 0.25f);
                    scaleTween.ease(TweenEquations.easeInQuad);
                    scaleTween.target(0.8f);
                    timeline.push(scaleTween);
                    timeline.start(GameAssets.getTweenManager());
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (!pressed) {
                    // Set before the tween starts, so a second release within the 0.25 seconds is
                    // ignored and the action runs once per press.
                    pressed = true;
                    Timeline timeline = Timeline.createSequence();
                    Tween startTween = Tween.set(TouchButton.this, 5);
                    startTween.target(getScaleX());
                    timeline.push(startTween);
                    Tween scaleTween = Tween.to(TouchButton.this, 5, 0.25f);
                    scaleTween.ease(TweenEquations.easeInQuad);
                    scaleTween.target(1f);
					timeline.push(scaleTween);
					// Runs when the tween completes, so the action starts after the button is back
					// at 1. pressed is cleared even when the action is skipped.
					timeline.setCallback((type, source) ->{
						if (TouchButton.this.listener != null && enabled) {
							TouchButton.this.listener.startAction();
						}
						pressed = false;
					});
                    timeline.start(GameAssets.getTweenManager());
					// Vibrates for 30 ms at the moment of release, before the delayed action runs.
					if (prefs.getBoolean("vibration", true)) {
						Gdx.app.getInput().vibrate(30);
					}
                }
            }

        });
    }

    /**
     * Same as the other constructor but with an explicit size instead of the texture's. draw still
     * samples the whole texture, so the image stretches to fit.
     */
    public TouchButton(String image, float x, float y, float width, float height, ActionStarter listener) {
        pressed = false;
        setup(image, x , y, width, height, listener);
    }

    /**
     * Only the path changes; the bounds keep the size set at construction.
     */
    public void setImagePath(String path){
		this.imagePath=path;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
