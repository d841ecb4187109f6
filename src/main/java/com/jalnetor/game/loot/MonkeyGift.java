/*
 * Animated monkey gift that swings once from -80 to 80 degrees about its top centre and gives a
 * bucket if clicked before the swing ends. At 50 degrees per second the swing lasts 160 / 50 = 3.2
 * seconds. After that, act removes it and reports a miss unless a click already collected it. The
 * creator must add it to a stage.
 */
package com.jalnetor.game.loot;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.MusicPlayer;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.CollectCallback;
import com.jalnetor.game.events.EventAddBucket;

import org.greenrobot.eventbus.EventBus;

public class MonkeyGift extends Actor implements GameConstants {

    /**
     * Degrees per second that act adds to the rotation.
     */
    private float rotationSpeed = 50;
    private float elapsedTime;

    /**
     * Stored because act, and not only the click handler, must report to it.
     */
    private CollectCallback collectCallback;

    private Animation<TextureRegion> animation;
    private boolean collected = false;

    public MonkeyGift(final CollectCallback collectCallback) {
        this.collectCallback = collectCallback;

        // NORMAL play mode stops on the last frame instead of looping.
        animation = new Animation<TextureRegion>(0.1f, GameAssets.getTextureAtlas("loot/animations/monkey.atlas").getRegions(), Animation.PlayMode.NORMAL);
        // Centres the first frame's width on x 360, at y 256.
        setBounds(360 - animation.getKeyFrame(0f).getRegionWidth() / 2f, 256, animation.getKeyFrame(0f).getRegionWidth(), animation.getKeyFrame(0f).getRegionHeight());
        // The origin is at the top centre, so the rotation pivots from there.
        setOrigin(getWidth() / 2, getHeight());
        setRotation(-80f);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (!collected) {
                    collected = true;
                    playCollectEffect(getX() + getWidth() / 2, getY() + getHeight() / 2);
                    collectCallback.onCollected(true);

                    // Maymun hediyesi bir kova verir
                    EventAddBucket eventAddBucket = new EventAddBucket();
                    EventBus.getDefault().post(eventAddBucket);

                    MusicPlayer.getInstance().playMusic("sound/collect.ogg", false).play();
                    remove();
                }
            }
        });

        MusicPlayer.getInstance().playMusic("sound/monkey.ogg", false).play();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsedTime += delta;

        rotateBy(rotationSpeed * delta);
        // After remove() the stage no longer calls act, so the miss is reported once.
        if (getRotation() > 80f) {
            remove();
            if (!collected) {
                collectCallback.onCollected(false);
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Passes origin, scale and rotation so the frame turns with the actor.
        batch.draw(animation.getKeyFrame(elapsedTime), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }

    private void playCollectEffect(float x, float y) {
        ParticleEffect particleEffect = GameAssets.getParticles().obtainEffect();
        particleEffect.setPosition(x, y);
        particleEffect.start();
    }
}
