/*
 * Draws a touchable image button with a small badge showing a number, and animates it when
 * pressed. On touchDown, tween type 5 jumps to the current getScaleX() and then eases to 0.8 over
 * 0.25 s. On touchUp it eases back to 1, vibrates, and runs the callback once the tween ends. The
 * busy flag is shared by all three gesture handlers and keeps presses from overlapping. A pan
 * eases back to 1 and clears busy without running the callback. setCount changes the number, and
 * the next draw shows it.
 */
package com.jalnetor.game.ui;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.ActionStarter;

public class CounterButton extends Actor implements GameConstants {
    private String imagePath;
    /**
     * Set true by touchUp before its release tween starts, and set false when that tween or a pan
     * tween finishes; while true, touchDown and touchUp start no tweens.
     */
    private boolean busy = false;
    private boolean enabled = true;
    private ActionStarter callback;

    private Texture countIcon;

    private int count;
    private GlyphLayout layout;
    private BitmapFont font;

    public CounterButton(String imagePath, int count, float x, float y, ActionStarter callback) {

        // The texture at imagePath is looked up here only for its pixel size, so the actor's width
        // and height start at the image's natural size.
        init(imagePath, count, x, y, GameAssets.getTexture(imagePath).getWidth(),
                GameAssets.getTexture(imagePath).getHeight(), callback);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        // The actor alpha is multiplied by the parent alpha. Afterwards the batch gets its earlier
        // colour back.
        float batchColor = batch.getPackedColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        batch.draw(GameAssets.getTexture(imagePath), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation(), 0, 0, GameAssets.getTexture(imagePath).getWidth(),
                GameAssets.getTexture(imagePath).getHeight(), false, false);

        // The badge sits at a fixed offset of 52,2 from the actor's position and ignores scale and
        // rotation, so it stays still while the button shrinks.
        batch.draw(countIcon, getX() + 52, getY() + 2);
        // The text is centred across the badge width, and its y rises with layout.height; for
        // example, a layout height of 20 puts y at getY() + 30.
        font.draw(batch, String.valueOf(count), getX() + 52, getY() + 2 + 8 + layout.height, countIcon.getWidth(),
                Align.center, true);
        batch.setPackedColor(batchColor);
    }

    private void init(String imagePath, int count, float x, float y, float width, float height,
                      ActionStarter callback) {
        this.imagePath = imagePath;
        this.callback = callback;
        this.count = count;
        this.setBounds(x, y, width, height);
        // A centred origin makes the scale tweens shrink and grow the image around its middle
        // instead of its bottom-left corner.
        this.setOrigin(this.getWidth() / 2, this.getHeight() / 2);

        this.countIcon = GameAssets.getTexture("painting_screen/count.png");
        this.font = GameAssets.smallFont;
        // The layout measures the starting count; setCount must remeasure it, or draw would keep
        // the old height.
        this.layout = new GlyphLayout(font, String.valueOf(count));
        addListener(new ActorGestureListener() {

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // A drag eases the button back to full size and clears busy when done, but it
                // never runs the callback.
                super.pan(event, x, y, deltaX, deltaY);
                Timeline line = Timeline.createSequence();
                line.push(Tween.set(CounterButton.this, 5).target(getScaleX()));
                line.push(Tween.to(CounterButton.this, 5, .25f).ease(TweenEquations.easeInQuad).target(1f));
                line.setCallback((type, source) -> {
                    busy = false;
                });
                line.start(GameAssets.getTweenManager());
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                // While a release is still animating, a new press does not shrink the button.
                if (!busy) {
                    Timeline line = Timeline.createSequence();
                    line.push(Tween.set(CounterButton.this, 5).target(getScaleX()));
                    line.push(Tween.to(CounterButton.this, 5, .25f).ease(TweenEquations.easeInQuad).target(.8f));
                    line.start(GameAssets.getTweenManager());
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (!busy) {
                    // busy is raised before the tween starts, so a second touchUp within the 0.25
                    // s is ignored and the callback can run only once per release.
                    busy = true;
                    Timeline line = Timeline.createSequence();
                    line.push(Tween.set(CounterButton.this, 5).target(getScaleX()));
                    line.push(Tween.to(CounterButton.this, 5, .25f).ease(TweenEquations.easeInQuad).target(1f));
                    line.setCallback((type, source) -> {
                        // The action runs only after the button is back at full size, and only
                        // when a callback was given and enabled is true.
                        if (callback != null && enabled) {
                            callback.startAction();
                        }
                        busy = false;
                    });
                    line.start(GameAssets.getTweenManager());
                    // The "vibration" preference counts as on when it has never been stored; the
                    // pulse lasts 30 ms.
                    if (prefs.getBoolean("vibration", true)) {
                        Gdx.input.vibrate(30);
                    }
                }
            }
        });
    }

    public void setCount(int count) {
        this.count = count;
        // Remeasuring keeps the text offset in draw in step with the new number.
        layout.setText(font, String.valueOf(count));
    }
}
