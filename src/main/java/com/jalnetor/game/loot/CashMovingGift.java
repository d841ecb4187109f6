/*
 * Flying cash gift that starts with its right edge at x 0 and y 500, then moves linearly toward
 * 720, 700 over five seconds. A click during the flight pays a random, truncated amount through
 * EventMoreCash, removes the actor and kills the timeline. If the flight ends first, the timeline
 * callback removes the actor and reports a miss. Unlike ButterflyGift, the constructor does not
 * add it to a stage, so the creator must.
 */
package com.jalnetor.game.loot;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.MusicPlayer;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.CollectCallback;
import com.jalnetor.game.data.PainterData;
import com.jalnetor.game.events.EventMoreCash;

import org.greenrobot.eventbus.EventBus;

import java.util.Random;

/**
 * Nakit artırma hediyesi. Ekran boyunca uçarak geçer.
 */
public class CashMovingGift extends Actor implements GameConstants {

    /**
     * Kept so a click can stop the flight timeline early.
     */
    private Timeline tween;

    private float cashAmount;

    private Texture texture;
    /**
     * Guards against paying twice and against reporting a miss after a click.
     */
    private boolean collected = false;

    public CashMovingGift(final CollectCallback collectCallback) {
        texture = GameAssets.getTexture("loot/cash_moving_gift.png");
        // An x of minus the texture width puts the gift's right edge at x 0 when it starts.
        setBounds(-texture.getWidth(), 500, texture.getWidth(), texture.getHeight());

        Random rand = new Random();
        float cashMinMultiplier = PainterData.getInstance().getGifts().getIncreaseCashMovingGift().getMinMultiplier();
        float maxMultiplier = PainterData.getInstance().getGifts().getIncreaseCashMovingGift().getMaxMultiplier();
        // The amount is uniform in [min, max) and not scaled by the cell count. The cast truncates
        // it, so 2.7 pays 2.
        cashAmount = cashMinMultiplier + rand.nextFloat() * (maxMultiplier - cashMinMultiplier);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (!collected) {
                    collected = true;
                    playCollectEffect(getX() + getWidth() / 2, getY() + getHeight() / 2);
                    // The spawner's handler clears its spawning flag and advances thresholds.
                    collectCallback.onCollected(true);

                    // Hediye hareketli nakit hediyesi para verir
                    EventMoreCash eventMoreCash = new EventMoreCash((int) cashAmount);
                    EventBus.getDefault().post(eventMoreCash);

                    MusicPlayer.getInstance().playMusic("sound/collect.ogg", false).play();
                    remove();
                    // Killing the timeline stops it from moving the removed actor.
                    if (tween != null) {
                        tween.kill();
                    }
                }
            }
        });

        // Ekran boyunca hareket
        Timeline timeline = Timeline.createSequence();
        // The start is set from the bounds just assigned, and the 5-second move follows it in
        // sequence.
        Tween startTween = Tween.set(this, 3);
        startTween.target(getX(), getY());
        timeline.push(startTween);
        Tween moveTween = Tween.to(this, 3, 5f);
        // Linear easing gives a constant speed along the path.
        moveTween.ease(TweenEquations.easeNone);
        moveTween.target(720f, 700f);
        timeline.push(moveTween);
        timeline.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                remove();
                // A collected gift was already reported, so no miss is sent.
                if (!collected) {
                    collectCallback.onCollected(false);
                }
            }
        });
        timeline.start(GameAssets.getTweenManager());
        tween = timeline;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Drawn at the actor's position at texture size, without rotation.
        if (texture != null) {
            batch.draw(texture, getX(), getY());
        }
    }

    /**
     * Bir parçacık efekti başlatır.
     */
    private void playCollectEffect(float x, float y) {
        // The effect comes from the particle holder GiftSpawner adds to the stage.
        ParticleEffect particleEffect = GameAssets.getParticles().obtainEffect();
        particleEffect.setPosition(x, y);
        particleEffect.start();
    }
}
