/*
 * Checks the artist list's own jobs in the running game: unlocking the next artist, counting
 * consecutive open days, pulsing the gallery button on an event, opening and closing a picture
 * preview, failing an oversized preview download, deciding when the rate dialog shows, and
 * rebuilding the list after a loaded save. Most tests start or restart the game through the
 * harness with prepared preferences and wait for the list screen. restart keeps the preferences,
 * so a second start sees what the first one wrote.
 */
package com.jalnetor.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.game.actors.PressableImage;
import com.jalnetor.game.actors.RateDialog2;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.TextureCallback;
import com.jalnetor.game.events.EventGalleryAnimation;
import com.jalnetor.game.events.EventLoadSave;
import com.jalnetor.game.manager.ScreenType;
import com.jalnetor.game.painting.ArtistListScreen;
import com.jalnetor.game.painting.LoadingScreen;
import com.jalnetor.game.ui.ImagePreviewActor;
import com.jalnetor.game.ui.LoadingWindow;
import com.jalnetor.game.ui.PictureCard;

import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.jalnetor.game.GameHarness.*;
import static com.jalnetor.game.StartTest.field;
import static org.junit.Assert.*;

public class ListJobsTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    static final long DAY = 86400000L;

    static String donePictures(long... ids) {
        StringBuilder json = new StringBuilder("[");
        for (long id : ids) {
            // A comma goes before every entry but the first, known by the builder holding only
            // "["; donePictures(101, 102) gives two unmounted TYPE400 entries.
            json.append(json.length() > 1 ? "," : "").append("{\"id\":0,\"pictureId\":").append(id)
                    .append(",\"name\":\"x\",\"time_config_id\":1,\"picture_type\":\"TYPE400\"}");
        }
        return json.append("]").toString();
    }

    /**
     * Returns the same game, so a start or restart can be wrapped in one call.
     */
    static ArtTycoonGame list(ArtTycoonGame game) throws Exception {
        waitUntil(() -> game.getScreen() instanceof ArtistListScreen);
        return game;
    }

    @Test
    public void theNextArtistUnlocksWhenEveryUnlockedPictureIsDone() throws Exception {
        // With only picture 101 done the second artist stays locked; with 101 and 102 done it
        // unlocks, along with picture 201 and its card.
        list(startWith(saved -> saved.putString("done_pictures", donePictures(101)), null, ""));
        assertEquals(1, GameConstants.prefs.getInteger("unlocked_artists", 1));

        list(startWith(saved -> saved.putString("done_pictures", donePictures(101, 102)), null, ""));
        assertEquals(2, GameConstants.prefs.getInteger("unlocked_artists", 1));
        assertTrue(GameConstants.prefs.getBoolean("picture201_unlocked", false));
        List<PictureCard> cards = call(() -> find(PictureCard.class, c -> c.getPictureId() == 201));
        assertEquals(false, field(cards.get(0), "inactive"));
    }

    @Test
    public void theOpenDaysCountRisesDayByDayAndRestartsAfterAGap() throws Exception {
        list(start(null, ""));
        assertEquals(1, GameConstants.prefs.getInteger("app_open_day", 0));
        for (int day = 2; day <= 3; day++) {
            // A last open 1.5 days back must count as the day before, raising the count by one per
            // restart.
            GameConstants.prefs.putLong("last_app_open", System.currentTimeMillis() - DAY - DAY / 2).flush();
            list(restart(null, ""));
            assertEquals(day, GameConstants.prefs.getInteger("app_open_day", 0));
        }
        // the same day again changes nothing
        list(restart(null, ""));
        assertEquals(3, GameConstants.prefs.getInteger("app_open_day", 0));
        // three days away starts the count again
        GameConstants.prefs.putLong("last_app_open", System.currentTimeMillis() - 3 * DAY).flush();
        list(restart(null, ""));
        assertEquals(1, GameConstants.prefs.getInteger("app_open_day", 0));
    }

    @Test
    public void aGalleryEventMakesTheGalleryButtonPulse() throws Exception {
        ArtTycoonGame game = list(start(null, ""));
        // The pulse field stays null until the event arrives; post waits for the bus's handlers
        // and one render-thread task before it is read.
        assertNull(call(() -> field(game.getScreen(), "galleryAnimation")));
        post(new EventGalleryAnimation());
        assertNotNull(call(() -> field(game.getScreen(), "galleryAnimation")));
    }

    @Test
    public void aDoneCardOpensItsPreviewAndATapClosesIt() throws Exception {
        // A card already done opens its preview without the loading overlay, and a tap on the
        // preview closes it.
        list(startWith(saved -> saved.putBoolean("picture101_done", true), null, ""));
        PictureCard card = call(() -> find(PictureCard.class, c -> c.getPictureId() == 101).get(0));
        run(() -> tap(card));
        waitUntil(() -> first(ImagePreviewActor.class) != null);
        assertNull(call(() -> first(LoadingWindow.class)));
        run(() -> tap(first(ImagePreviewActor.class)));
        waitUntil(() -> first(ImagePreviewActor.class) == null);
    }

    @Test
    public void aPreviewTooLargeForTheReadBufferIsAnsweredAsAFailure() throws Exception {
        list(start(null, ""));
        // Port 0 asks for any free loopback port, read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // 1536 × 1024 = 1,572,864 bytes of zeros, sent with that exact length.
            byte[] body = new byte[1536 * 1024];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        CountDownLatch failed = new CountDownLatch(1);
        // The test takes onReady as the failure answer; onTextureLoaded is left empty.
        GameAssets.downloadImage("http://localhost:" + server.getAddress().getPort() + "/picture101_preview.png", new TextureCallback() {
            @Override
            public void onReady() {
                failed.countDown();
            }

            @Override
            public void onTextureLoaded(Texture loadedTexture) {
            }
        });
        try {
            assertTrue(failed.await(30, TimeUnit.SECONDS));
        } finally {
            // Stopped in finally so the server goes away even when the wait times out.
            server.stop(0);
        }
    }

    /** A rate dialog as the list builds it after a finished picture, asked whether it is due. */
    static RateDialog2 rateDialog() throws Exception {
        // Built and asked on the render thread, on the current input stage; shown tells whether
        // showIfDue put it up.
        return call(() -> {
            RateDialog2 dialog = new RateDialog2(false, stage());
            dialog.showIfDue();
            return dialog;
        });
    }

    static boolean shown(RateDialog2 dialog) throws Exception {
        return (Boolean) field(dialog, "shown");
    }

    static void rateState(int lastDay, int timesOpened) throws Exception {
        // Writes the Rate preferences the dialog reads: the day of the month it last opened, how
        // many times it opened, and zero calls so far.
        run(() -> Gdx().getPreferences("Rate").putInteger("pref_last_opened_day", lastDay)
                .putInteger("pref_times_opened", timesOpened).putInteger("pref_times_called", 0).flush());
    }

    @Test
    public void theRateDialogShowsOnASecondCallOnAnotherDayUntilNever() throws Exception {
        ArtTycoonGame game = list(start(null, ""));
        // With showTutorial set, returning to the list through a MAPS loading screen makes the
        // list call the dialog once, counted in pref_times_called.
        ArtistListScreen.showTutorial = true;
        run(() -> game.setScreen(new LoadingScreen(game, ScreenType.MAPS, false)));
        list(game);
        assertEquals(1, call(() -> Gdx().getPreferences("Rate").getInteger("pref_times_called")).intValue());
        assertTrue(shown(rateDialog()));
        // the same day: not again
        list(restart(null, ""));
        assertFalse(shown(rateDialog()));
        assertFalse(shown(rateDialog()));
        // another day, on the second call; after four showings it offers "never"
        int otherDay = Calendar.getInstance().get(Calendar.DATE) % 28 + 1;
        rateState(otherDay, 4);
        list(restart(null, ""));
        // After restart the first call on another day is skipped and the second shows the dialog.
        assertFalse(shown(rateDialog()));
        RateDialog2 dialog = rateDialog();
        assertTrue(shown(dialog));
        run(() -> {
            try {
                // The third child of the button group is the choice the test takes as never.
                tap(((Group) field(dialog, "buttonGroup")).getChildren().get(2));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        step(10, 0.05f);
        // Even with a fifth opening on another day, the dialog stays hidden on both calls.
        rateState(otherDay, 5);
        list(restart(null, ""));
        assertFalse(shown(rateDialog()));
        assertFalse(shown(rateDialog()));
    }

    /** Shown again on another day: the player taps a star, then OK once the form has settled. */
    static void rateWith(int stars) throws Exception {
        // Each rating starts from another day with no openings and the never flag cleared, so the
        // second call shows the dialog.
        rateState(Calendar.getInstance().get(Calendar.DATE) % 28 + 1, 0);
        run(() -> Gdx().getPreferences("Rate").putBoolean("pref_do_not_show_again", false).flush());
        list(restart(null, ""));
        rateDialog();
        RateDialog2 dialog = rateDialog();
        assertTrue(shown(dialog));
        PressableImage star = ((PressableImage[]) field(dialog, "stars"))[stars - 1];
        run(() -> tap(star));
        // Thirty frames of 0.05 seconds, 1.5 seconds in all, let the form settle after the star
        // before OK is tapped.
        step(30, 0.05f);
        Actor ok = (Actor) field(dialog, "okButton");
        run(() -> tap(ok));
        step(10, 0.05f);
        assertTrue(call(() -> Gdx().getPreferences("Rate").getBoolean("pref_do_not_show_again", false)));
    }

    @Test
    public void aRatingOrWrittenFeedbackStopsTheRateDialog() throws Exception {
        list(start(null, ""));
        // A high and a low rating must each set pref_do_not_show_again.
        rateWith(5);
        rateWith(2);
    }

    @Test
    public void aLoadedSaveReloadsTheListOnTheRenderThread() throws Exception {
        ArtTycoonGame game = list(start(null, ""));
        Object before = game.getScreen();
        // as the platform side posts it, from a thread of its own
        EventBus.getDefault().post(new EventLoadSave());
        // A new list instance shows the screen was rebuilt, not merely kept.
        waitUntil(() -> game.getScreen() instanceof ArtistListScreen && game.getScreen() != before);
        step(2, 0.016f);
        assertNotNull(call(() -> first(PictureCard.class)));
    }

    /**
     * Reaches Gdx.app by its full name, since the class imports no Gdx type.
     */
    static com.badlogic.gdx.Application Gdx() {
        return com.badlogic.gdx.Gdx.app;
    }
}
