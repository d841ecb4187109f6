package com.jalnetor.game.loot;

import b.a.a_2;
import b.a.c_2;
import b.a.d_2;
import b.a.f_2;
import b.a.h_2;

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

    private c_2 tween;

    private float cashAmount;

    private Texture texture;
    private boolean collected = false;

    public CashMovingGift(final CollectCallback collectCallback) {
        texture = GameAssets.getTexture("loot/cash_moving_gift.png");
        // Starts just off the left edge, at x = -width.
        setBounds(-texture.getWidth(), 500, texture.getWidth(), texture.getHeight());

        Random rand = new Random();
        float cashMinMultiplier = PainterData.getInstance().getGifts().getIncreaseCashMovingGift().getMinMultiplier();
        float maxMultiplier = PainterData.getInstance().getGifts().getIncreaseCashMovingGift().getMaxMultiplier();
        // The amount is uniform in [min, max) and not scaled by a screen index. The cast truncates
        // it, so 2.7 pays 2.
        cashAmount = cashMinMultiplier + rand.nextFloat() * (maxMultiplier - cashMinMultiplier);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (!collected) {
                    collected = true;
                    playCollectEffect(getX() + getWidth() / 2, getY() + getHeight() / 2);
                    collectCallback.onCollected(true);

                    // Hediye hareketli nakit hediyesi para verir
                    EventMoreCash eventMoreCash = new EventMoreCash((int) cashAmount);
                    EventBus.getDefault().post(eventMoreCash);

                    MusicPlayer.getInstance().playMusic("sound/collect.ogg", false).play();
                    remove();
                    // tween is only assigned once the constructor has built the timeline.
                    if (tween != null) {
                        tween.k();
                    }
                }
            }
        });

        // Ekran boyunca hareket
        c_2 timeline = c_2.p();
        d_2 startTween = d_2.a(this, 3);
        startTween.a(getX(), getY());
        timeline.a(startTween);
        d_2 moveTween = d_2.b(this, 3, 5f);
        moveTween.a(h_2.a);
        moveTween.a(720f, 700f);
        timeline.a(moveTween);
        timeline.a(new f_2() {
            @Override
            public void a(int type, a_2<?> source) {
                // This end callback is the only place a missed gift reports false. The collected
                // check stops a miss from following a click.
                remove();
                if (!collected) {
                    collectCallback.onCollected(false);
                }
            }
        });
        timeline.a(GameAssets.getAppState());
        tween = timeline;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (texture != null) {
            batch.draw(texture, getX(), getY());
        }
    }

    /**
     * Bir parçacık efekti başlatır.
     */
    private void playCollectEffect(float x, float y) {
        ParticleEffect particleEffect = GameAssets.getParticles().obtainEffect();
        particleEffect.setPosition(x, y);
        particleEffect.start();
    }
}
