/*
 * Exercises the gallery screen as the artist list opens it: mounting a finished picture from the
 * chooser, the slot's idle coin clock, buying frames with gems, and the alarm the screen cancels
 * and sets. Saved state is built as the JSON the game keeps under done_pictures, with a thumbnail
 * copied to the path the entries name; gallery then starts the game and switches to the gallery.
 * Slots and their buttons are found in the stage and tapped on the render thread, and results are
 * read back from preferences and slot fields.
 */
package com.jalnetor.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.google.gson.Gson;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.data.DonePicture;
import com.jalnetor.game.data.PainterData;
import com.jalnetor.game.events.EventCancelAlarm;
import com.jalnetor.game.events.EventScreenName;
import com.jalnetor.game.events.EventSetAlarm;
import com.jalnetor.game.manager.ScreenType;
import com.jalnetor.game.painting.ArtistListScreen;
import com.jalnetor.game.painting.GalleryScreen;
import com.jalnetor.game.painting.LoadingScreen;
import com.jalnetor.game.ui.DonePictureItem;
import com.jalnetor.game.ui.GalleryCheckbox;
import com.jalnetor.game.ui.GallerySlot;
import com.jalnetor.game.ui.PictureChooserWindow;
import com.jalnetor.game.ui.PurchaseDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import static com.jalnetor.game.GameHarness.*;
import static com.jalnetor.game.StartTest.field;
import static org.junit.Assert.*;

public class GalleryJobsTest {
    /**
     * The external-storage path every saved entry names as its thumbnail; startWith deletes the
     * external Android directory first, so the file has to be copied back for each test.
     */
    static final String THUMB = "Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/picture101_thumb.png";

    /** A finished picture as PaintingScreen stores it; slot 0 is unmounted. */
    static String picture(int slot, long id, String type, long startTime) {
        // Builds one done_pictures entry with slot as its id and a time of 0.01 hours; picture(1,
        // 101, "TYPE400", 0) yields an entry mounted in slot 1 whose start_time of 0 makes it
        // ready long ago.
        return "{\"id\":" + slot + ",\"pictureId\":" + id + ",\"name\":\"" + THUMB + "\",\"start_time\":" + startTime
                + ",\"time_config_id\":1,\"time\":0.01,\"multiplier\":1.0,\"picture_type\":\"" + type + "\"}";
    }

    /** The player's saved state and downloaded thumbnail, then the gallery as the list opens it. */
    static GalleryScreen gallery(Consumer<Preferences> saved) throws Exception {
        // andThen runs the copy after the preferences are written, which startWith does after its
        // deletion, so the thumbnail survives the reset.
        ArtTycoonGame game = startWith(saved.andThen(prefs -> Gdx.files.local("stubs/content/thumbnails/picture101_thumb.png")
                .copyTo(Gdx.files.external(THUMB))), null, "");
        waitUntil(() -> game.getScreen() instanceof ArtistListScreen);
        // The gallery is reached through a LoadingScreen for ScreenType.GALLERY, as the list opens
        // it.
        run(() -> game.setScreen(new LoadingScreen(game, ScreenType.GALLERY, false)));
        waitUntil(() -> game.getScreen() instanceof GalleryScreen);
        step(2, 0.016f);
        return (GalleryScreen) game.getScreen();
    }

    static GallerySlot slot(int index) throws Exception {
        return call(() -> find(GallerySlot.class, s -> s.getSlotIndex() == index).get(0));
    }

    static void tapField(Object owner, String name) throws Exception {
        Actor actor = (Actor) field(owner, name);
        run(() -> tap(actor));
        step(10, 0.05f);
    }

    static List<DonePicture> saved() {
        // Reads done_pictures back in stored order, so index 0 is the first entry written.
        return Arrays.asList(new Gson().fromJson(GameConstants.prefs.getString("done_pictures"), DonePicture[].class));
    }

    @Test
    public void aFinishedPictureIsMountedFromTheChooserWithItsTypeFilters() throws Exception {
        // Two finished pictures, both unmounted, of different sizes: 101 as TYPE400 and 201 as
        // TYPE1600.
        gallery(saved -> saved.putString("done_pictures",
                "[" + picture(0, 101, "TYPE400", 0) + "," + picture(0, 201, "TYPE1600", 0) + "]"));
        tapField(slot(1), "addButton");
        assertNotNull(call(() -> first(PictureChooserWindow.class)));
        assertEquals(2, call(() -> find(DonePictureItem.class, i -> true).size()).intValue());
        // Checking TYPE1600 must leave one item, and ALL brings both back.
        run(() -> tap(find(GalleryCheckbox.class, c -> c.getOption() == GameAssets.PictureSize.TYPE1600).get(0)));
        assertEquals(1, call(() -> find(DonePictureItem.class, i -> true).size()).intValue());
        run(() -> tap(find(GalleryCheckbox.class, c -> c.getOption() == GameAssets.PictureSize.ALL).get(0)));
        assertEquals(2, call(() -> find(DonePictureItem.class, i -> true).size()).intValue());
        // a box's check hook hears the state that was set
        boolean[] heard = new boolean[1];
        run(() -> new GalleryCheckbox(GameAssets.PictureSize.ALL, 0, 0, () -> { }) {
            @Override
            public void onCheckChanged(boolean checked) {
                heard[0] = checked;
            }
        }.setChecked(true));
        assertTrue(heard[0]);
        // Choosing the first item mounts it in slot 1 with a start time of now and closes the
        // chooser; the other entry stays at id 0.
        run(() -> tap(find(DonePictureItem.class, i -> true).get(0)));
        assertNull(call(() -> first(PictureChooserWindow.class)));
        DonePicture mounted = saved().get(0);
        assertEquals(1, mounted.getId());
        assertTrue(System.currentTimeMillis() - mounted.getStartTime() < 60000);
        assertEquals(0, saved().get(1).getId());
    }

    @Test
    public void theClockCyclesTheIntervalsTheCoinsCollectAndThePictureComesDown() throws Exception {
        // A start_time of 1 ms puts the picture far past its first interval, so the coins are
        // ready at once.
        GalleryScreen screen = gallery(saved -> saved.putString("done_pictures", "[" + picture(1, 101, "TYPE400", 1) + "]"));
        GallerySlot slot = slot(1);
        PainterData data = PainterData.getInstance();
        // Idle earning for a TYPE400 picture, scaled by each interval's multiplier.
        int earn = data.getPictureIdleEarn().getType400();
        // ready long ago: collecting pays the first interval's reward and restarts its timer
        assertEquals(earn * (int) data.getPictureIdleEarnInterval01().getMultiplier(), field(slot, "coinReward"));
        tapField(slot, "coinButton");
        assertEquals(earn * (int) data.getPictureIdleEarnInterval01().getMultiplier(), GameConstants.prefs.getInteger("money"));
        // the slot counts down by the window's frame time, however slow: the intervals lie minutes apart
        assertEquals(data.getPictureIdleEarnInterval01().getTime() * 3600, (Float) field(slot, "remainingSeconds"), 10f);
        // The clock steps to the second interval, then the third, then wraps to the first; both
        // arrays follow that order.
        float[] multipliers = {data.getPictureIdleEarnInterval02().getMultiplier(), data.getPictureIdleEarnInterval03().getMultiplier(),
                data.getPictureIdleEarnInterval01().getMultiplier()};
        float[] hours = {data.getPictureIdleEarnInterval02().getTime(), data.getPictureIdleEarnInterval03().getTime(),
                data.getPictureIdleEarnInterval01().getTime()};
        for (int i = 0; i < 3; i++) {
            tapField(slot, "clockButton");
            // The reward is the earn times the interval's multiplier, truncated to int.
            assertEquals((int) (earn * multipliers[i]), field(slot, "coinReward"));
            // Hours times 3600 gives seconds; the 10-second tolerance covers the frames rendered
            // after the tap.
            assertEquals(hours[i] * 3600, (Float) field(slot, "remainingSeconds"), 10f);
        }
        // taking it down unmounts it
        tapField(slot, "addButton");
        // Id 0 marks the entry as unmounted, and the slot drops its texture.
        assertEquals(0, saved().get(0).getId());
        assertNull(slot.getPictureTexture());
    }

    @Test
    public void aFrameUnlocksForItsCostInGemsOrOpensTheShop() throws Exception {
        gallery(saved -> saved.putInteger("gems", 10));
        // The test pairs cost index 6 with slot 7 and index 7 with slot 8.
        int seventh = PainterData.getInstance().getGallerySlotCost()[6];
        assertTrue(seventh > 10);
        // With 10 gems the seventh frame is out of reach, so the tap opens the shop and no gems
        // are taken.
        tapField(slot(7), "unlockButton");
        assertNotNull(call(() -> first(PurchaseDialog.class)));
        assertEquals(10, GameConstants.prefs.getInteger("gems"));

        int eighth = PainterData.getInstance().getGallerySlotCost()[7];
        // A new player holding exactly both prices plus 5: after slot 7, eighth + 5 remain and
        // unlocked_frames is 7; after slot 8, 5 remain.
        GalleryScreen screen = gallery(saved -> saved.putInteger("gems", seventh + eighth + 5));
        tapField(slot(7), "unlockButton");
        assertEquals(eighth + 5, GameConstants.prefs.getInteger("gems"));
        assertEquals(7, GameConstants.prefs.getInteger("unlocked_frames"));
        assertEquals(false, field(slot(7), "locked"));
        // an even count adds two locked frames and scrolls down to them over two seconds
        tapField(slot(8), "unlockButton");
        assertEquals(5, GameConstants.prefs.getInteger("gems"));
        assertNotNull(slot(10));
        // Read while the two-second scroll is under way, so it lies strictly between top and
        // bottom.
        float scrolled = call(() -> ((ScrollPane) field(screen, "scrollPane")).getScrollPercentY());
        assertTrue(scrolled > 0 && scrolled < 1);
    }

    /**
     * Alarm set and cancel events in posting order, gathered only while the last test holds this
     * instance registered.
     */
    private final List<Object> alarms = new ArrayList<>();

    @Subscribe
    public void onSetAlarm(EventSetAlarm event) {
        alarms.add(event);
    }

    @Subscribe
    public void onCancelAlarm(EventCancelAlarm event) {
        alarms.add(event);
    }

    private final List<EventScreenName> names = new ArrayList<>();

    @Subscribe
    public void onScreenName(EventScreenName event) {
        names.add(event);
    }

    @Test
    public void enteringOrResumingCancelsTheAlarmAndLeavingSetsItForTheNextReadyPicture() throws Exception {
        // Registered here rather than before every test, since only this test reads the lists; the
        // finally unregisters even when an assertion fails.
        EventBus.getDefault().register(this);
        try {
            long start = System.currentTimeMillis();
            // The picture starts now, so it is not ready for 0.01 hours, that is 36000 ms.
            GalleryScreen screen = gallery(saved -> saved.putString("done_pictures", "[" + picture(1, 101, "TYPE400", start) + "]"));
            assertEquals(1, ((EventCancelAlarm) alarms.get(0)).getNotificationID());
            run(screen::resume);
            assertEquals(EventScreenName.ScreenName.Gallery, names.get(names.size() - 1).getScreenName());
            assertEquals(1, ((EventCancelAlarm) alarms.get(alarms.size() - 1)).getNotificationID());
            back();
            EventSetAlarm alarm = (EventSetAlarm) alarms.get(alarms.size() - 1);
            assertEquals(1, alarm.getNotificationID());
            // Remaining wait is 36000 ms minus the time the test has taken; if 5000 ms have
            // passed, the alarm should be about 31000 ms away, within 2 seconds.
            long left = (long) (0.01 * 3600000) - (System.currentTimeMillis() - start);
            assertEquals(left, alarm.getTime(), 2000);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
