/*
 * Stationary cash gift placed at x 630 that pays when clicked. The ad flag picks the multipliers,
 * texture and height: the ad version sits at y 380 and posts an EventShowAdCash, while the plain
 * version sits at y 280 and posts an EventAddCash. Both scale the random amount by the map's cell
 * count, report the collection, post an achievement event and remove themselves. Neither has a
 * timeout, so the callback only ever receives true.
 */
package com.jalnetor.game.loot;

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
import com.jalnetor.game.events.EventAchievement;
import com.jalnetor.game.events.EventAddCash;
import com.jalnetor.game.events.EventShowAdCash;
import com.jalnetor.game.manager.ScreenNavigator;

import org.greenrobot.eventbus.EventBus;

import java.util.Random;

public class CashGift extends Actor implements GameConstants {

    private Texture texture;

    private float cashAmount;
    private float minMultiplier;
    private float maxMultiplier;

    /**
     * Sabit konumda duran bir nakit hediyesi oluşturur.
     *
     * @param ad Reklam ödülünün bir parçası olup olmadığı veya bir aşama ödülü olup olmadığı
     */
    public CashGift(final boolean ad, final CollectCallback collectCallback) {
        Random rand = new Random();
        if (ad) {	// Reklam hediyesi
            minMultiplier = PainterData.getInstance().getGifts().getCashStaticGiftAd().getMinValueMultiplier();
            maxMultiplier = PainterData.getInstance().getGifts().getCashStaticGiftAd().getMaxValueMultiplier();
            texture = GameAssets.getTexture("loot/cash_static_gift_ad.png");
            // Width and height come from the texture, so the click area matches the drawn image.
            setBounds(630, 380, texture.getWidth(), texture.getHeight());
            // The amount is uniform in [min, max) times the map's cell count. For example, min 1.5,
            // max 2.5, draw 0.5 and 4 cells give 8.
            cashAmount = (minMultiplier + rand.nextFloat() * (maxMultiplier - minMultiplier)) * ScreenNavigator.getInstance().getCellCount();
        } else {	// Aşama hediyesi
            minMultiplier = PainterData.getInstance().getGifts().getCashStaticGift().getMinValueMultiplier();
            maxMultiplier = PainterData.getInstance().getGifts().getCashStaticGift().getMaxValueMultiplier();
            texture = GameAssets.getTexture("loot/cash_static_gift.png");
            setBounds(630, 280, texture.getWidth(), texture.getHeight());
            // Same formula as the ad branch, but with the plain gift's multipliers.
            cashAmount = (minMultiplier + rand.nextFloat() * (maxMultiplier - minMultiplier)) * ScreenNavigator.getInstance().getCellCount();
        }

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                playCollectEffect(getX() + getWidth() / 2, getY() + getHeight() / 2);
                // Always reports true; GiftSpawner's handlers for these gifts ignore the value.
                collectCallback.onCollected(true);

                if (ad) {
                    // Truncated to an int, so a rolled 8.9 becomes 8.
                    EventShowAdCash eventShowAdCash = new EventShowAdCash((int) cashAmount, false);
                    EventBus.getDefault().post(eventShowAdCash);
                } else {
                    EventAddCash eventAddCash = new EventAddCash((int) cashAmount, false);
                    EventBus.getDefault().post(eventAddCash);
                }

                // Posted for both kinds of cash gift on every collection.
                EventAchievement eventAchievement = new EventAchievement(EventAchievement.AchievementType.COLLECT_GIFTS_50);
                EventBus.getDefault().post(eventAchievement);

                MusicPlayer.getInstance().playMusic("sound/collect.ogg", false).play();
                // There is no collected flag here; further clicks end because remove() takes the
                // actor off the stage.
                remove();
                super.clicked(event, x, y);
            }
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (texture != null) {
            // Drawn at the actor's position at the texture's own size, without scale or rotation.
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
