/*
 * Animated butterfly gift that adds itself to the given stage, starts with its right edge at x 0
 * and moves linearly toward 720, 700 over five seconds, paying a random gem amount if clicked
 * before then. The constructor does all the setup: it rolls the reward, registers the click
 * handler, starts a timeline on the shared tween manager and plays a sound. A click or the
 * timeline's end, whichever comes first, removes the actor and reports to the CollectCallback, and
 * the collected flag keeps the other path from reporting or paying again.
 */
package com.jalnetor.game.loot;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.MusicPlayer;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.CollectCallback;
import com.jalnetor.game.data.PainterData;
import com.jalnetor.game.events.EventAddGems;
import com.jalnetor.game.ui.RewardEffect;

import org.greenrobot.eventbus.EventBus;

import java.util.Random;

/**
 * Ekran boyunca uçan kelebek hediyesi. Tıklandığında elmas verir.
 */
public class ButterflyGift extends Actor implements GameConstants {

    /**
     * Kept so a click can kill the flight timeline before it finishes.
     */
    private Timeline tween;

    private Animation<TextureRegion> animation;
    /**
     * Seconds since creation; the looping animation uses it to pick the current frame.
     */
    private float elapsedTime;
    private float gemAmount;
    /**
     * Set on the first click, it blocks a second payout and the end-of-flight miss report.
     */
    private boolean collected = false;

    public ButterflyGift(Stage stage, final CollectCallback collectCallback) {
        animation = new Animation<TextureRegion>(0.1f, GameAssets.getTextureAtlas("loot/animations/butterfly.atlas").getRegions(), Animation.PlayMode.LOOP);
        // An x of minus the frame width puts the right edge at x 0, and the size comes from the
        // first frame.
        setBounds(-animation.getKeyFrame(0f).getRegionWidth(), 500, animation.getKeyFrame(0f).getRegionWidth(), animation.getKeyFrame(0f).getRegionHeight());

        Random rand = new Random();
        float gemMinMultiplier = PainterData.getInstance().getGifts().getGemMovingGift().getMinMultiplier();
        float maxMultiplier = PainterData.getInstance().getGifts().getGemMovingGift().getMaxMultiplier();
        // The gem amount is uniform in [min, max) and, unlike CashGift, is not scaled by the cell
        // count. It is truncated to an int on payout.
        gemAmount = gemMinMultiplier + rand.nextFloat() * (maxMultiplier - gemMinMultiplier);
        
        // Unlike the other moving gifts, the butterfly adds itself to the stage, so GiftSpawner
        // does not add it.
        stage.addActor(this);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (!collected) {
                    collected = true;
                    playCollectEffect(getX() + getWidth() / 2, getY() + getHeight() / 2);
                    // Tells the spawner before the gem event is posted; its handler clears the
                    // spawning flag and advances thresholds.
                    collectCallback.onCollected(true);

                    // Kelebek tıklamada elmas veriyor
                    EventAddGems eventAddGems = new EventAddGems((int) gemAmount);
                    // The cast truncates the gem count, so a rolled 3.8 pays 3.
                    EventBus.getDefault().post(eventAddGems);

                    MusicPlayer.getInstance().playMusic("sound/collect.ogg", false).play();
                    remove();
                    if (tween != null) {
                        tween.kill();
                    }

                    // Uses the position the actor had before removal, since remove() does not
                    // change x or y.
                    new RewardEffect("painting_screen/gem_icon.png", getX(), getY(), 445, 1145, 480, 1180, stage);
                }
            }
        });

        // Ekran boyunca hareket
        Timeline timeline = Timeline.createSequence();
        Tween startTween = Tween.set(this, 3);
        startTween.target(getX(), getY());
        timeline.push(startTween);
        Tween moveTween = Tween.to(this, 3, 5f);
        // Linear easing gives a constant speed over the 5-second flight.
        moveTween.ease(TweenEquations.easeNone);
        moveTween.target(720f, 700f);
        timeline.push(moveTween);
        timeline.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                remove();
                // Only an uncollected butterfly reports a miss, and the spawner then clears its
                // spawning flag without advancing thresholds.
                if (!collected) {
                    collectCallback.onCollected(false);
                }
            }
        });
        timeline.start(GameAssets.getTweenManager());
        tween = timeline;

        MusicPlayer.getInstance().playMusic("sound/butterfly.ogg", false).play();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsedTime += delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Drawn unscaled and unrotated at the actor's position, with the frame chosen from elapsed
        // time.
        batch.draw(animation.getKeyFrame(elapsedTime), getX(), getY());
    }

    /**
     * Bir parçacık efekti başlatır.
     */
    private void playCollectEffect(float x, float y) {
        // The effect comes from the particle holder that GiftSpawner's constructor adds to the
        // stage, centred on the gift.
        ParticleEffect particleEffect = GameAssets.getParticles().obtainEffect();
        particleEffect.setPosition(x, y);
        particleEffect.start();
    }
}
