/*
 * Checks the painting screen's money mechanics: speed upgrades, the charging speed-up, boosters,
 * the fill bucket, level rewards, gifts, a map that fails to load and the one-time speed-up tip.
 * Each test starts the game with a painter saved as JSON, opens picture 101 and drives the screen
 * by tapping its private buttons, which are found by reflection. Expected values come from
 * PainterData's tuning tables, so the tests follow any change to that data. The results are read
 * from screen fields, from the saved painter or from GameConstants.prefs. Rewards that travel
 * through EventBus are polled for with waitUntilAbove, and gift spawns are forced by writing
 * GiftSpawner's thresholds directly.
 */
package com.jalnetor.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.data.CurrentPainter;
import com.jalnetor.game.data.PainterData;
import com.jalnetor.game.events.EventAddBucket;
import com.jalnetor.game.events.EventSpeedUp;
import com.jalnetor.game.loot.ButterflyGift;
import com.jalnetor.game.loot.CashGift;
import com.jalnetor.game.loot.CashMovingGift;
import com.jalnetor.game.loot.GiftSpawner;
import com.jalnetor.game.painting.ArtistListScreen;
import com.jalnetor.game.painting.PaintingScreen;
import com.jalnetor.game.ui.ConfirmDialog;
import com.jalnetor.game.ui.LabelledButton;
import com.jalnetor.game.ui.MessagePopup;

import org.junit.Test;

import java.lang.reflect.Field;

import static com.jalnetor.game.GameHarness.*;
import static com.jalnetor.game.PaintTest.number;
import static com.jalnetor.game.PaintTest.numbers;
import static com.jalnetor.game.PaintTest.openPicture;
import static com.jalnetor.game.StartTest.field;
import static org.junit.Assert.*;

public class PaintingJobsTest {
    /** The game's tuning, once the game has started. */
    static PainterData data() {
        // Valid only after the game has loaded its data, so it is called after paint has returned.
        return PainterData.getInstance();
    }

    /** A fresh start with the given painter and money, on the painting screen of picture 101. */
    static PaintingScreen paint(String painter, int money) throws Exception {
        // Seeds the save before start, so the screen loads this painter and balance when it first
        // builds.
        ArtTycoonGame game = startWith(saved -> saved.putString("current_painter", painter).putInteger("money", money), null, "");
        openPicture(game, 101);
        waitUntil(() -> game.getScreen() instanceof PaintingScreen);
        return (PaintingScreen) game.getScreen();
    }

    /**
     * Builds the saved painter JSON. All three speed and time upgrade levels start at 1, and only
     * the level, level cash, booster count and bucket count vary.
     */
    static String painter(int level, int levelCash, int boosters, int bucket) {
        return "{\"level\":" + level + ",\"level_cash\":" + levelCash + ",\"painter_speed_lvl\":1,\"booster_speed_lvl\":1,"
                + "\"booster_time_lvl\":1,\"fill_bucket\":" + bucket + ",\"boosters\":" + boosters + "}";
    }

    /**
     * Parses the current painter from preferences, so it shows what the screen has persisted, not
     * what it holds in memory.
     */
    static CurrentPainter saved() {
        return new com.google.gson.Gson().fromJson(GameConstants.prefs.getString("current_painter"), CurrentPainter.class);
    }

    /**
     * getDeclaredField sees only fields declared on the runtime class itself, not inherited ones.
     */
    static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * Ten 0.05-second frames after the tap let the screen handle it and settle.
     */
    static void tapField(Object screen, String name) throws Exception {
        Actor actor = (Actor) field(screen, name);
        run(() -> tap(actor));
        step(10, 0.05f);
    }

    /**
     * Money 10000 covers every upgrade. The loop runs one level past the top to check that a tap
     * at max does nothing.
     */
    @Test
    public void theUpgradesCostTheirPriceRaiseTheLevelAndStopAtMax() throws Exception {
        PaintingScreen screen = paint(painter(1, 0, 0, 0), 10000);
        int top = data().getUpgrades().length;
        for (int level = 2; level <= top + 1; level++) {
            float[] before = numbers(screen, "money", "doneCells");
            tapField(screen, "painterSpeedButton");
            float[] after = numbers(screen, "money", "doneCells");
            // Painting adds money during the ten frames, and the cells painted are added back on
            // the assumption that each one pays 1. For example, 10000 before, 3 cells and 9803
            // after means 200 was paid.
            float paid = before[0] + (after[1] - before[1]) - after[0];
            CurrentPainter painter = (CurrentPainter) field(screen, "currentPainter");
            if (level <= top) {
                assertEquals(data().getUpgrades()[level - 1].getSpeedupprice(), paid, 0f);
                assertEquals(level, painter.getPainterSpeedLvl());
                // The paint interval is 4 divided by the painter speed of the new level's row; a
                // speed of 2 gives 2 seconds.
                assertEquals(4f / data().getUpgrades()[level - 1].getPainterspeed(), number(screen, "paintInterval"), 1e-6f);
            } else {
                assertEquals(0, paid, 0f);
                assertEquals(top, painter.getPainterSpeedLvl());
            }
        }
        // The final level also has to reach the saved painter.
        assertEquals(top, saved().getPainterSpeedLvl());
    }

    @Test
    public void theSpeedUpChargesThenBoostsForTheBoosterTimeAndRecharges() throws Exception {
        PaintingScreen screen = paint(painter(1, 0, 0, 0), 0);
        float base = number(screen, "paintInterval");
        tapField(screen, "brushButton");
        assertFalse((Boolean) field(screen, "boosterActive"));
        // A tap before the speed-up has loaded changes nothing. After loadTime one-second frames
        // it can be used.
        step(data().getSpeedupButton().getLoadTime(), 1f);
        tapField(screen, "brushButton");
        assertTrue((Boolean) field(screen, "boosterActive"));
        // During the boost the interval is divided by the level-1 booster speed, and boostertime
        // seconds later it returns to base.
        assertEquals(base / data().getUpgrades()[0].getBoosterspeed(), number(screen, "paintInterval"), 1e-6f);
        step((int) data().getUpgrades()[0].getBoostertime(), 1f);
        assertFalse((Boolean) field(screen, "boosterActive"));
        assertEquals(base, number(screen, "paintInterval"), 1e-6f);
        assertTrue((Boolean) field(screen, "brushReady"));
    }

    @Test
    public void aBoosterReloadsTheChargingSpeedUp() throws Exception {
        // Starts with 2 boosters. Using one saves 1 and makes the speed-up usable at once, even
        // though brushReady is still false.
        PaintingScreen screen = paint(painter(1, 0, 2, 0), 0);
        tapField(screen, "boosterButton");
        assertEquals(1, saved().getBoosters());
        step(1, 0.05f);
        assertFalse((Boolean) field(screen, "brushReady"));
        tapField(screen, "brushButton");
        assertTrue((Boolean) field(screen, "boosterActive"));
    }

    @Test
    public void theArmedBucketPaintsFourByFourWhereThePictureIsTapped() throws Exception {
        // One bucket in the save. Arming it shows a tip popup.
        PaintingScreen screen = paint(painter(1, 0, 0, 1), 0);
        tapField(screen, "fillBucketButton");
        assertTrue((Boolean) field(screen, "bucketArmed"));
        assertNotNull(call(() -> first(MessagePopup.class)));
        // The tap and both reads run in one render-thread call, so no frame's own painting adds to
        // the 16 cells, a 4x4 square.
        float painted = call(() -> {
            float cells = number(screen, "doneCells");
            tapStage(stage(), 360, 600);
            return number(screen, "doneCells") - cells;
        });
        assertEquals(16, painted, 0f);
        assertEquals(0, saved().getFillBucket());
        assertFalse((Boolean) field(screen, "bucketArmed"));
    }

    @Test
    public void theLevelRewardComesAtTheLevelPriceAndRaisesTheLevel() throws Exception {
        PaintingScreen screen = paint(painter(1, 0, 0, 0), 0);
        // Level cash is set 2 below the level price so that the second painted cell reaches it,
        // assuming each cell adds 1.
        int price = data().getLevels()[0].getLevelprice();
        Actor icon = (Actor) field(screen, "levelRewardIcon");
        // the window paints too between the test's steps: the two cells are painted in one go on the render thread
        boolean[] shown = call(() -> {
            ((CurrentPainter) field(screen, "currentPainter")).setLevelCash(price - 2);
            // Calls render directly, inside one render-thread call, so the icon can be checked
            // between the first and second cell.
            float cells = number(screen, "doneCells");
            while (number(screen, "doneCells") < cells + 1) {
                screen.render(0.3f);
            }
            boolean early = icon.getStage() != null;
            while (number(screen, "doneCells") < cells + 2) {
                screen.render(0.3f);
            }
            return new boolean[]{early, icon.getStage() != null};
        });
        assertFalse(shown[0]);
        assertTrue(shown[1]);
        float[] before = numbers(screen, "money", "doneCells");
        tapField(screen, "levelRewardIcon");
        float[] after = numbers(screen, "money", "doneCells");
        // The tap pays the level reward on top of the cells painted meanwhile, raises the level to
        // 2 and resets the level cash to 0.
        assertEquals(before[0] + after[1] - before[1] + data().getLevels()[0].getLevelreward(), after[0], 0f);
        assertEquals(2, saved().getLevel());
        assertEquals(0, saved().getLevelCash());
        assertNotNull(call(() -> first(ConfirmDialog.class)));
        // Get keeps the reward paid at the tap and adds nothing more
        float[] beforeGet = numbers(screen, "money", "doneCells");
        // Taps the confirm dialog's own button. After that, money may grow only by painting.
        run(() -> tap(find(LabelledButton.class, b -> b.getParent() instanceof ConfirmDialog).get(0)));
        step(10, 0.05f);
        assertNull(call(() -> first(ConfirmDialog.class)));
        float[] afterGet = numbers(screen, "money", "doneCells");
        assertEquals(beforeGet[0] + afterGet[1] - beforeGet[1], afterGet[0], 0f);
    }

    @Test
    public void giftsAppearAtTheirThresholdsAndGiveTheirRewards() throws Exception {
        PaintingScreen screen = paint(painter(1, 0, 0, 0), 0);
        GiftSpawner spawner = (GiftSpawner) field(screen, "giftSpawner");
        // The cash threshold is random within the static gift bounds, so the test reads it and
        // then checks those bounds.
        int cash = (Integer) field(spawner, "cashThreshold");
        // the ad and moving gifts' thresholds are random too: kept out of the way here
        set(spawner, "adThreshold", 1000);
        set(spawner, "movingThreshold", 1000);
        int minimum = data().getGifts().getStaticMinProgressDelta();
        assertTrue(cash >= minimum && cash <= data().getGifts().getStaticMaxProgressDelta());
        run(() -> {
            // One below the threshold spawns no cash gift, and exactly at the threshold one
            // appears.
            spawner.setProgress(cash - 1);
            spawner.act(0);
        });
        assertNull(call(() -> first(CashGift.class)));
        run(() -> {
            spawner.setProgress(cash);
            spawner.act(0);
        });
        CashGift gift = call(() -> first(CashGift.class));
        assertNotNull(gift);
        float money = number(screen, "money");
        run(() -> tap(gift));
        step(5, 0.05f);
        // the collect's EventAddCash reaches the screen through EventBus's worker and back
        waitUntilAbove(screen, "money", money);

        // a caught butterfly pays whole gems, on the screen and in the save
        set(spawner, "cashThreshold", 1000);
        float gems = number(screen, "gems");
        ButterflyGift butterfly = movingGift(spawner, ButterflyGift.class);
        assertNotNull(butterfly);
        // Waits for the butterfly to be on screen before tapping it.
        waitUntil(() -> butterfly.getX() > 100);
        run(() -> tap(butterfly));
        waitUntilAbove(screen, "gems", gems);
        // The save must gain at least one whole gem.
        assertTrue(GameConstants.prefs.getInteger("gems", 0) >= gems + 1);

        // the other moving gifts' rewards, as their collect posts them
        int boosters = ((CurrentPainter) field(screen, "currentPainter")).getBoosters();
        int buckets = ((CurrentPainter) field(screen, "currentPainter")).getFillBucket();
        // Posts the rewards that the other moving gifts' collects send, and checks that the saved
        // painter gains one booster and one bucket.
        post(new EventSpeedUp(1f));
        post(new EventAddBucket());
        assertEquals(buckets + 1, saved().getFillBucket());
        assertEquals(boosters + 1, saved().getBoosters());
    }

    /** Waits until the screen's number is above the value: rewards reach the screen through EventBus's worker. */
    static void waitUntilAbove(Object screen, String name, float value) throws Exception {
        // Field errors are rethrown unchecked because the condition lambda cannot throw checked
        // exceptions.
        waitUntil(() -> {
            try {
                return number(screen, name) > value;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** Meets moving thresholds until the spawner's random pick is the given gift; null after 200 tries. */
    static <T extends Actor> T movingGift(GiftSpawner spawner, Class<T> type) throws Exception {
        // Runs on the render thread. It retries at most 200 times and stops as soon as an actor of
        // the given type exists.
        return call(() -> {
            for (int i = 0; i < 200 && first(type) == null; i++) {
                set(spawner, "spawning", false);
                set(spawner, "movingThreshold", 50 + i % 2);
                spawner.setProgress(50 + i % 2);
                spawner.act(0);
            }
            return first(type);
        });
    }

    /**
     * Setting spawning by hand acts as if a moving gift is still in flight.
     */
    @Test
    public void theCashPlaneIsAMovingGiftAndAThresholdMetInFlightMovesOn() throws Exception {
        PaintingScreen screen = paint(painter(1, 0, 0, 0), 0);
        GiftSpawner spawner = (GiftSpawner) field(screen, "giftSpawner");
        set(spawner, "cashThreshold", 1000);
        set(spawner, "adThreshold", 1000);
        // met while a moving gift still flies: no second one, but the next threshold comes
        int threshold = (Integer) field(spawner, "movingThreshold");
        set(spawner, "spawning", true);
        run(() -> {
            spawner.setProgress(threshold);
            spawner.act(0);
        });
        // The threshold must still advance, so the next one comes later.
        assertTrue((Integer) field(spawner, "movingThreshold") > threshold);
        // the moving gift is one of four: the fourth, the cash plane, raises the cash per cell
        CashMovingGift plane = movingGift(spawner, CashMovingGift.class);
        assertNotNull(plane);
        // it flies in from the left edge
        waitUntil(() -> plane.getX() > 100);
        run(() -> tap(plane));
        // Waits for the multiplier to rise above its start value of 1.
        waitUntilAbove(screen, "multiplier", 1);
    }

    @Test
    public void aMapThatFailsToLoadLeadsBackToTheList() throws Exception {
        // Writes text that is not a map over the template before the game starts.
        ArtTycoonGame game = startWith(saved -> Gdx.files.external(PaintTest.DOWNLOAD + "picture101.tmx").writeString("not a map", false), null, "");
        waitUntil(() -> game.getScreen() instanceof ArtistListScreen);
        Object before = game.getScreen();
        openPicture(game, 101);
        // The failed load must build a new list screen, which is told apart from the old one by
        // identity. Five more frames check that the game stays there.
        waitUntil(() -> game.getScreen() instanceof ArtistListScreen && game.getScreen() != before);
        step(5, 0.016f);
        assertTrue(game.getScreen() instanceof ArtistListScreen);
    }

    @Test
    public void theSpeedUpTipShowsOnlyTheFirstTime() throws Exception {
        paint(painter(1, 0, 0, 0), 0);
        // The tip appears once the speed-up has loaded, and its shown flag is saved.
        step(data().getSpeedupButton().getLoadTime() + 1, 1f);
        assertNotNull(call(() -> first(MessagePopup.class)));
        assertTrue(GameConstants.prefs.getBoolean("pref_tip_speed_up", false));

        // After a restart the saved flag stops the tip from showing again.
        ArtTycoonGame game = restart(null, "");
        openPicture(game, 101);
        waitUntil(() -> game.getScreen() instanceof PaintingScreen);
        step(data().getSpeedupButton().getLoadTime() + 1, 1f);
        assertNull(call(() -> first(MessagePopup.class)));
    }
}
