/*
 * Spawns gifts from painting progress, which callers push in through setProgress. It keeps three
 * thresholds: one for random moving gifts and one each for the plain and ad cash gifts. On each
 * act, a threshold equal to the current progress (below 100) spawns its gift. Collecting any gift
 * calls advanceThresholds, which pushes each threshold further at most once until that threshold
 * next fires, and skips a stationary threshold whose gift is still on screen. The spawning and
 * active flags are cleared by the gifts' callbacks.
 */
package com.jalnetor.game.loot;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.CollectCallback;
import com.jalnetor.game.data.PainterData;
import com.jalnetor.game.ui.TextureActor2;

import java.util.Random;

/**
 * Boyama ilerlemesine göre hediyeleri ortaya çıkarır.
 */
public class GiftSpawner extends Actor implements GameConstants {

    /**
     * Held in fields so the collect handlers can read the gift's position for reward text; the
     * handler runs after the constructor returns, by which time the field is set.
     */
    private SpeedUpMovingGift speedUpGift;
    private MonkeyGift monkeyGift;
    private CashMovingGift moreCashGift;

    /**
     * Stops a threshold that still equals progress from firing again on every frame.
     */
    private int triggerValue = 0;	// Son tetiklenen eşik değeri
    private int progress;			// Mevcut ilerleme
    private int movingThreshold;	// Hareketli hediye eşiği
    private int cashThreshold;
    private int adThreshold;

    /**
     * True while a stationary gift waits on screen; advanceThresholds leaves its threshold alone
     * during that time.
     */
    private boolean cashGiftActive;
    private boolean adGiftActive;

    /**
     * True from a moving gift's spawn until its callback runs, so this spawner has only one moving
     * gift at a time.
     */
    private boolean spawning = false;

    /**
     * Each flag limits advanceThresholds to one push per threshold, and only that threshold's
     * spawn method clears it.
     */
    private boolean movingThresholdAdvanced = false;
    private boolean cashThresholdAdvanced = false;
    private boolean adThresholdAdvanced = false;

    private Random rand;
    private Stage stage;

    public GiftSpawner(Stage stage) {
        this.stage = stage;
        // The shared particle holder used by the gifts' collect effects is put on the stage here.
        stage.addActor(GameAssets.getParticles());

        rand = new Random();

        // Thresholds start as independent random deltas from 0, so two may coincide and fire in
        // the same act.
        movingThreshold = nextMovingDelta();
        cashThreshold = nextStaticDelta();
        adThreshold = nextStaticDelta();
    }

    private int nextMovingDelta() {
        int movingMinProgressDelta = PainterData.getInstance().getGifts().getMovingMinProgressDelta();
        int movingMaxProgressDelta = PainterData.getInstance().getGifts().getMovingMaxProgressDelta();
        // nextInt excludes its bound, so adding 1 makes max reachable: min 5 and max 10 give 5 to
        // 10. A max below min makes nextInt throw.
        int random = rand.nextInt(movingMaxProgressDelta - movingMinProgressDelta + 1);
        int movingProgressDelta = movingMinProgressDelta + random;
        return movingProgressDelta;
    }

    private int nextStaticDelta() {
        int staticMinProgressDelta = PainterData.getInstance().getGifts().getStaticMinProgressDelta();
        int staticMaxProgressDelta = PainterData.getInstance().getGifts().getStaticMaxProgressDelta();
        // Same inclusive range, taken from the static settings.
        int random = rand.nextInt(staticMaxProgressDelta - staticMinProgressDelta + 1);
        int staticProgressDelta = staticMinProgressDelta + random;
        return staticProgressDelta;
    }

    @Override
    public void act(float delta) {
        // Progress must equal a threshold exactly, and the three checks are independent, so
        // thresholds that coincide all fire in one act. For example, a cash gift spawned at 20 is
        // not spawned again while progress stays at 20.
        if (triggerValue != progress) {
            // Hareketli bir hediye kontrol et
            if (movingThreshold == progress && progress < 100) {
                triggerValue = movingThreshold;
                spawnRandomMovingGift();
            }
            // Nakit hediyesini kontrol et
            if (cashThreshold == progress && progress < 100) {
                triggerValue = cashThreshold;
                spawnCashGift();
            }
            // Reklamlı nakit hediyesini kontrol et
            if (adThreshold == progress && progress < 100) {
                triggerValue = adThreshold;
                spawnAdCashGift();
            }
        }

        super.act(delta);
    }

    /**
     * Rastgele hareketli bir hediye doğurur.
     */
    private void spawnRandomMovingGift() {
        // The threshold moves forward even when a gift is still flying or a collect later
        // advances it again. The advanced flag is cleared, so advanceThresholds may add one more
        // delta.
        movingThreshold = movingThreshold + nextMovingDelta();
        movingThresholdAdvanced = false;
        // Aynı anda sadece bir hediye anında ortaya çıkar
        if (!spawning) {

            // giftId is 0, 1, 2 or 3.
            int giftId = rand.nextInt(4);
            // Gift 0, the butterfly, adds itself to the stage; the other three are added below.
            switch (giftId) {
                case 0:
                    new ButterflyGift(stage, new CollectCallback() {
                        @Override
                        public void onCollected(boolean accepted) {
                            // Cleared on both a collect and a miss; only a collect advances the
                            // thresholds.
                            spawning = false;
                            // Toplandıysa eşikleri ilerlet
                            if (accepted) {
                                advanceThresholds();
                            }
                        }
                    });
                    break;
                case 1:
                    speedUpGift = new SpeedUpMovingGift(new CollectCallback() {
                        @Override
                        public void onCollected(boolean accepted) {
                            spawning = false;
                            // Toplandıysa eşikleri ilerlet
                            if (accepted) {
                                // Flies the booster icon from the gift to x 10, y 380.
                                showRewardText(speedUpGift, "painting_screen/booster_icon.png", 380);
                                advanceThresholds();
                            }
                        }
                    });
                    stage.addActor(speedUpGift);
                    break;
                case 2:
                    monkeyGift = new MonkeyGift(new CollectCallback() {
                        @Override
                        public void onCollected(boolean accepted) {
                            spawning = false;
                            // Toplandıysa eşikleri ilerlet
                            if (accepted) {
                                showRewardText(monkeyGift, "painting_screen/fill_button.png", 280);
                                advanceThresholds();
                            }
                        }
                    });
                    stage.addActor(monkeyGift);
                    break;
                case 3:
                    moreCashGift = new CashMovingGift(new CollectCallback() {
                        @Override
                        public void onCollected(boolean accepted) {
                            spawning = false;
                            // Toplandıysa eşikleri ilerlet
                            if (accepted) {
                                advanceThresholds();
                            }
                        }
                    });
                    stage.addActor(moreCashGift);
                    break;
            }

            // Set after the switch, because the callbacks that clear it run only on a later click,
            // tween end or act.
            spawning = true;
        }
    }

    /**
     * Bir nakit hediyesi için spawns.
     */
    private void spawnCashGift() {
        // The handler ignores its argument, since CashGift only reports true.
        CashGift giftActor = new CashGift(false, new CollectCallback() {
            @Override
            public void onCollected(boolean collected) {
                // Toplandığında eşikleri ilerlet
                advanceThresholds();

                // advanceThresholds ran while cashGiftActive was still true, so it skipped the
                // cash threshold; the reset below restarts it from current progress, so progress
                // 40 and a delta of 12 give 52.
                cashGiftActive = false;
                cashThreshold = progress + nextStaticDelta();
            }
        });
        cashGiftActive = true;
        // The flag stays false after collection, so the next collection of any gift pushes the new
        // threshold once more.
        cashThresholdAdvanced = false;
        stage.addActor(giftActor);
    }

    /**
     * Reklam ile nakit hediyesi için spawns.
     */
    private void spawnAdCashGift() {
        CashGift adGiftActor = new CashGift(true, new CollectCallback() {
            @Override
            public void onCollected(boolean collected) {
                // Toplandığında eşikleri ilerlet
                advanceThresholds();

                // Same order as the cash handler: advance first, then restart the ad threshold
                // from current progress.
                adGiftActive = false;
                adThreshold = progress + nextStaticDelta();
            }
        });
        adGiftActive = true;
        adThresholdAdvanced = false;
        stage.addActor(adGiftActor);
    }

    /**
     * Gerçek ilerleme güncellemesi.
     */
    public void setProgress(int progress) {
        // The value is only stored; the next act compares it against the thresholds.
        this.progress = progress;
    }

    /**
     * Bir hediyenin toplanması üzerine bir sonraki spawn eşiğini hesaplar.
     */
    public void advanceThresholds() {
        // Worked case: the moving threshold fires at 30 and becomes 38 with the flag cleared. A
        // collection then adds, say, 7 to reach 45 and sets the flag, so later collections leave
        // it alone until it fires again.
        if (!movingThresholdAdvanced) {
            movingThresholdAdvanced = true;
            movingThreshold = movingThreshold + nextMovingDelta();
        }

        if (!cashThresholdAdvanced) {
            // A stationary gift still on screen keeps its threshold, which that gift's own handler
            // resets on collection.
            if (!cashGiftActive) {
                cashThresholdAdvanced = true;
                cashThreshold = cashThreshold + nextStaticDelta();
            }
        }

        if (!adThresholdAdvanced) {
            if (!adGiftActive) {
                adThresholdAdvanced = true;
                adThreshold = adThreshold + nextStaticDelta();
            }
        }
    }

    private void showRewardText(Actor actor, String textureName, int targetY) {
        // Starts at the gift's current position; the tween moves it to x 10 and targetY in half a
        // second, then removes it.
        final TextureActor2 rewardText = new TextureActor2(textureName, actor.getX(), actor.getY());
        stage.addActor(rewardText);
        Timeline timeline = Timeline.createSequence();
        Tween startTween = Tween.set(rewardText, 3);
        startTween.target(actor.getX(), actor.getY());
        timeline.push(startTween);
        Tween moveTween = Tween.to(rewardText, 3, 0.5f);
        moveTween.ease(TweenEquations.easeNone);
        moveTween.target(10f, targetY);
        timeline.push(moveTween);
        timeline.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                rewardText.remove();
            }
        });
        timeline.start(GameAssets.getTweenManager());
    }
}
