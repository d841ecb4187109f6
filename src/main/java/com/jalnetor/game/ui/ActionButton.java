/*
 * An image button actor that animates a press and fires its ActionStarter on release. touchDown
 * tweens value type 5 toward 0.8. touchUp sets pressed, tweens back to 1.0, and on completion
 * calls startAction and clears pressed. pan returns to 1.0 without firing. draw renders the image,
 * a blink animation frame and the shared particles, while playParticles starts a pooled effect at
 * the button's centre.
 */
package com.jalnetor.game.ui;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.ActionStarter;

public class ActionButton extends Actor implements GameConstants {
    /**
     * pressed stays true from a release until its tween completes, blocking new press tweens and
     * repeat actions. enabled gates the listener call.
     */
    private boolean pressed = false, enabled = true;
    private String imageName;
    private TextureAtlas blinkAtlas;
    private Animation<TextureRegion> blinkAnimation;
    private ActionStarter listener;
    private ParticleEffectPool.PooledEffect particleEffect;
    /**
     * The running time fed to the blink animation, advanced by the frame delta on each draw.
     */
    private float stateTime = 0.0f;

    public ActionButton(String imageName, float x, float y, ActionStarter listener) {
        // Width and height come from the named texture, so the bounds match the image at scale 1.
        initialize(imageName, x, y, GameAssets.getTexture(imageName).getWidth(), GameAssets.getTexture(imageName).getHeight(), listener);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        float batchColor = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Scaled and rotated about the origin, which initialize sets to the centre.
        batch.draw(GameAssets.getTexture(imageName), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(),
                0, 0, GameAssets.getTexture(imageName).getWidth(), GameAssets.getTexture(imageName).getHeight(), false, false);

        stateTime += Gdx.graphics.getDeltaTime();

        // The blink frame is drawn at the button's position at its own size, without scale or
        // rotation.
        batch.draw(blinkAnimation.getKeyFrame(stateTime, false), getX(), getY());

        GameAssets.getParticles().draw(batch, parentAlpha);

        // Restores the batch tint changed above, so later actors are not tinted.
        batch.setPackedColor(batchColor);
    }

    public boolean isFirstLevelTipShown(){
        return prefs.getBoolean("pref_first_level_tip", false);
    }

    private void initialize(String imageName, float x, float y, float width, float height, ActionStarter listener) {
        this.imageName = imageName;
        this.listener = listener;
        setBounds(x, y, width, height);
        setOrigin(getWidth() / 2, getHeight() / 2);
        blinkAtlas = GameAssets.getTextureAtlas("painting_screen/blink.pack");
        // Each blink frame lasts 0.25.
        blinkAnimation = new Animation<>(0.25f, blinkAtlas.getRegions(), Animation.PlayMode.LOOP_RANDOM);

        addListener(new ActorGestureListener() {
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                super.pan(event, x, y, deltaX, deltaY);

                Timeline timeline = Timeline.createSequence();
                // Each timeline first sets type 5 to the current getScaleX() value and tweens from
                // there. An interrupted animation therefore continues from where it stopped.
                Tween action = Tween.set(ActionButton.this, 5);
                action.target(getScaleX());

                timeline.push(action);

                action = Tween.to(ActionButton.this, 5, 0.25f);
                action.ease(TweenEquations.easeInQuad);
                action.target(1.0f);


                timeline.push(action);
                // Clears pressed when this timeline completes, so a drag re-arms the button
                // without calling the listener.
                timeline.setCallback((type, source) -> {
                    pressed = false;
                });

                timeline.start(GameAssets.getTweenManager());
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                // Skips the press tween while a release is still finishing.
                if (!pressed) {
                    Timeline timeline = Timeline.createSequence();
                    Tween action = Tween.set(ActionButton.this, 5);

                    action.target(getScaleX());
                    timeline.push(action);

                    action = Tween.to(ActionButton.this, 5, 0.25f);
                    action.ease(TweenEquations.easeInQuad);
                    action.target(0.8f);


                    timeline.push(action);

                    timeline.start(GameAssets.getTweenManager());
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (!pressed) {
                    pressed = true;
                    Timeline timeline = Timeline.createSequence();
                    Tween action = Tween.set(ActionButton.this, 5);

                    action.target(getScaleX());
                    timeline.push(action);

                    action = Tween.to(ActionButton.this, 5, 0.25f);
                    action.ease(TweenEquations.easeInQuad);
                    action.target(1.0f);


                    timeline.push(action);
                    // The listener runs only after the 0.25 tween completes, and only if it is
                    // non-null and enabled. pressed is cleared afterwards so the next tap works.
                    timeline.setCallback((type, source) -> {
                        if (listener != null && enabled)
                            listener.startAction();

                        pressed = false;
                    });
                    timeline.start(GameAssets.getTweenManager());

                    // The "vibration" preference defaults to true, and the vibration lasts 30 ms.
                    if (prefs.getBoolean("vibration", true)) {
                        Gdx.app.getInput().vibrate(30);
                    }
                }
            }
        });
    }

    public void setFirstLevelTipShown(boolean shown){
        prefs.putBoolean("pref_first_level_tip", shown);
    }

    public void playParticles() {
        particleEffect = GameAssets.getParticles().obtainEffect();
        // This is the centre in parent coordinates. For example, x = 100 with width 200 gives
        // origin 100, so the effect starts at 200.
        particleEffect.setPosition(getX() + getOriginX(), getY() + getOriginY());
        particleEffect.start();
    }
}
