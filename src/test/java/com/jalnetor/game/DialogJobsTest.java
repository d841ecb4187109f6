/*
 * Drives the dialogs opened from the artist list in the running game window: the coin-to-gem
 * exchange and purchase rows of the shop, the settings toggles and action rows, and the
 * cross-promo reward dialog. Each test starts a fresh player through list, taps actors on the
 * render thread and renders frames so the taps take effect, then checks the game's preferences.
 * The subscriber methods gather the payment, sign-in and action events the game posts on the
 * default EventBus while the instance is registered. Tests read the newest entry, or clear the
 * list before counting.
 */
package com.jalnetor.game;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.jalnetor.game.events.EventAction;
import com.jalnetor.game.events.EventConsumePayment;
import com.jalnetor.game.events.EventPayment;
import com.jalnetor.game.events.EventRemoveLoading;
import com.jalnetor.game.events.EventShowRewardDialog;
import com.jalnetor.game.events.EventSignIn;
import com.jalnetor.game.events.EventSignInChecked;
import com.jalnetor.game.manager.ScreenNavigator;
import com.jalnetor.game.painting.ArtistListScreen;
import com.jalnetor.game.painting.GalleryScreen;
import com.jalnetor.game.ui.IconLabelButton;
import com.jalnetor.game.ui.LabelledButton;
import com.jalnetor.game.ui.LoadingWindow;
import com.jalnetor.game.ui.MessageDialog;
import com.jalnetor.game.ui.PurchaseDialog;
import com.jalnetor.game.ui.SettingsDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static com.jalnetor.game.GameHarness.*;
import static com.jalnetor.game.StartTest.field;
import static org.junit.Assert.*;

public class DialogJobsTest {
    /**
     * Events in the order the game posted them; JUnit builds a new instance per test, so each test
     * starts with it empty.
     */
    private final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void onPayment(EventPayment event) {
        posted.add(event);
    }

    @Subscribe
    public void onSignIn(EventSignIn event) {
        posted.add(event);
    }

    @Subscribe
    public void onAction(EventAction event) {
        posted.add(event);
    }

    @Before
    public void listen() {
        // Runs before each test body, so no event that the test's first taps trigger is missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        // The default bus outlives the test; without this it would keep delivering to a finished
        // test instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts a fresh player whose preferences hold only what saved writes, waits for the list
     * screen and renders two frames at about 60 per second so its layout is in place before
     * anything is tapped.
     */
    static ArtistListScreen list(Consumer<Preferences> saved) throws Exception {
        ArtTycoonGame game = startWith(saved, null, "");
        waitUntil(() -> game.getScreen() instanceof ArtistListScreen);
        step(2, 0.016f);
        return (ArtistListScreen) game.getScreen();
    }

    static void tapAndWait(Actor actor) throws Exception {
        run(() -> tap(actor));
        // Ten frames of 0.05 seconds give half a second of game time for actions and dialogs
        // started by the tap to finish.
        step(10, 0.05f);
    }

    static PurchaseDialog shop(ArtistListScreen screen) throws Exception {
        // The shop opens from the gem counter; first returns null if no PurchaseDialog reached the
        // stage.
        tapAndWait((Actor) field(screen, "gemsLabel"));
        return call(() -> first(PurchaseDialog.class));
    }

    @Test
    public void gemsForCoinsCostMoreEachLevelAndStopWhenShort() throws Exception {
        int multiplier = 50;
        // 300 coins: exactly enough for the first exchange (100) and the second (200), and nothing
        // more.
        PurchaseDialog shop = shop(list(saved -> saved.putInteger("money", 3 * 2 * multiplier)));
        IconLabelButton exchange = (IconLabelButton) field(shop, "cashButton");
        // The first exchange takes 2 × 50 coins for 2 gems and raises the buy level to 2.
        tapAndWait(exchange);
        assertEquals(2, GameConstants.prefs.getInteger("gems"));
        assertEquals(2 * 2 * multiplier, GameConstants.prefs.getInteger("money"));
        assertEquals(2, GameConstants.prefs.getInteger("gems_buy_level"));
        // The second takes 4 × 50 coins for 4 more gems, leaving 0 coins.
        tapAndWait(exchange);
        assertEquals(2 + 4, GameConstants.prefs.getInteger("gems"));
        assertEquals(0, GameConstants.prefs.getInteger("money"));
        // With no coins left the button shows its inactive image, and the third tap must leave 6
        // gems and level 3.
        assertEquals("purchase_dialog/cash_price_inactive.png", field(exchange, "imagePath"));
        tapAndWait(exchange);
        assertEquals(6, GameConstants.prefs.getInteger("gems"));
        assertEquals(3, GameConstants.prefs.getInteger("gems_buy_level"));
    }

    @Test
    public void aPurchaseRowShowsTheLoadingOverlayUntilTheAnswerAndBackClosesTheShop() throws Exception {
        ArtistListScreen screen = list(saved -> { });
        PurchaseDialog shop = shop(screen);
        // Both answers the platform can send back, a plain removal and a consumed payment, must
        // each take the overlay down; the row is tapped once per answer.
        for (Object answer : new Object[]{new EventRemoveLoading(), new EventConsumePayment()}) {
            // The first LabelledButton inside the shop in depth-first stage order is the first
            // purchase row; tapping it posts an EventPayment for gems_01 and shows the loading
            // overlay.
            tapAndWait(call(() -> find(LabelledButton.class, b -> b.isDescendantOf(shop)).get(0)));
            assertNotNull(call(() -> first(LoadingWindow.class)));
            assertEquals("gems_01", ((EventPayment) posted.get(posted.size() - 1)).getSKU());
            // post waits for the bus's background handlers and one more render-thread task; the
            // overlay may leave a frame later, hence waitUntil.
            post(answer);
            waitUntil(() -> first(LoadingWindow.class) == null);
        }
        // Back must remove the shop from its stage while the list stays the game's screen.
        back();
        assertNull(shop.getStage());
        assertTrue(call(() -> ScreenNavigator().getGame().getScreen()) instanceof ArtistListScreen);
    }

    /**
     * Returns the navigator from getInstance; the test reads the game's screen through it inside
     * call, on the render thread.
     */
    static com.jalnetor.game.manager.ScreenNavigator ScreenNavigator() {
        return com.jalnetor.game.manager.ScreenNavigator.getInstance();
    }

    /**
     * Looks up the settings row stored in the dialog under the given field name.
     */
    static Table row(SettingsDialog settings, String name) throws Exception {
        return (Table) field(settings, name);
    }

    static String label(Table row) {
        // Each row keeps its state text in a Label in its second cell, such as "Sound off".
        return ((Label) row.getCells().get(1).getActor()).getText().toString();
    }

    @Test
    public void settingsToggleSoundVibrationAndCloudSyncAndPostTheirActions() throws Exception {
        ArtistListScreen screen = list(saved -> { });
        // The test relies on depth-first order putting the settings button first among the list's
        // TouchButtons.
        List<com.jalnetor.game.ui.TouchButton> buttons = call(() -> find(com.jalnetor.game.ui.TouchButton.class, b -> true));
        tapAndWait(buttons.get(0));
        SettingsDialog settings = call(() -> first(SettingsDialog.class));
        assertNotNull(settings);

        tapAndWait(row(settings, "soundTable"));
        assertFalse(GameConstants.prefs.getBoolean("sound", true));
        assertEquals("Sound off", label(row(settings, "soundTable")));
        // Vibration turns off on its own: sound stays off from the step before, and a second tap
        // turns vibration back on.
        tapAndWait(row(settings, "vibrationTable"));
        assertFalse(GameConstants.prefs.getBoolean("vibration", true));
        assertFalse(GameConstants.prefs.getBoolean("sound", true));
        tapAndWait(row(settings, "vibrationTable"));
        assertTrue(GameConstants.prefs.getBoolean("vibration", false));

        // Turning cloud sync off stores false for the snapshot setting and posts a sign-out
        // request; the row's label then follows the sign-in answer posted back, not the tap.
        tapAndWait(row(settings, "cloudSyncTable"));
        assertFalse(GameConstants.prefs.getBoolean("gms-save-snapshot", true));
        assertFalse(((EventSignIn) posted.get(posted.size() - 1)).isSignIn());
        post(new EventSignInChecked(true));
        // BooleanSupplier cannot throw checked exceptions, so the exception row may throw is
        // rethrown unchecked.
        waitUntil(() -> {
            try {
                return label(row(settings, "cloudSyncTable")).equals("Cloud sync on");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // Direct child tables of the dialog other than its title, in child order; rows 0, 4, 5 and
        // 6 are those that post actions.
        List<Table> rows = call(() -> find(Table.class, t -> t.getParent() == settings && t != settings.getTitleTable()));
        // Cleared so the count below holds only the four action taps.
        posted.clear();
        for (Table actionRow : new Table[]{rows.get(0), rows.get(4), rows.get(5), rows.get(6)}) {
            tapAndWait(actionRow);
        }
        assertEquals(4, posted.size());
        EventAction.Action[] expected = {EventAction.Action.ACHIEVEMENTS, EventAction.Action.CONTACT,
                EventAction.Action.RATE, EventAction.Action.PRIVACY_SETTINGS};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], ((EventAction) posted.get(i)).getAction());
        }
        back();
        assertNull(settings.getStage());
        // leaving the list lets its dialog go
        tapAndWait((Actor) field(screen, "galleryButton"));
        waitUntil(() -> ScreenNavigator.getInstance().getGame().getScreen() instanceof GalleryScreen);
        // Checked on the bus itself: the dialog must no longer be a subscriber once the gallery
        // has taken over.
        assertFalse(EventBus.getDefault().isRegistered(settings));
    }

    /** The reward dialog as the cross-promo push opens it, on a list showing 7 gems. */
    static MessageDialog rewardDialog() throws Exception {
        list(saved -> saved.putInteger("gems", 7).putInteger("cross_promo_reward", 50));
        // Opening the dialog must put the 50 into free_diamonds, where it waits until the dialog
        // closes.
        post(new EventShowRewardDialog());
        MessageDialog dialog = call(() -> first(MessageDialog.class));
        assertNotNull(dialog);
        assertEquals(50, GameConstants.prefs.getInteger("free_diamonds"));
        return dialog;
    }

    static void rewardedOnce() throws Exception {
        // Five frames of 0.1 seconds let the dialog's close finish before the totals are read.
        step(5, 0.1f);
        // 7 saved gems plus the 50 reward gives 57, and free_diamonds back at 0 means a later
        // close cannot add it twice.
        assertEquals(57, GameConstants.prefs.getInteger("gems"));
        assertEquals(0, GameConstants.prefs.getInteger("free_diamonds"));
    }

    @Test
    public void theCrossPromoRewardIsAddedOnceByOkAnOutsideTapOrBack() throws Exception {
        MessageDialog dialog = rewardDialog();
        // The first TextButton inside the dialog is its OK button.
        run(() -> tap(find(TextButton.class, b -> b.isDescendantOf(dialog)).get(0)));
        rewardedOnce();

        // Each case starts a fresh player, so an earlier reward cannot leak into the 57.
        rewardDialog();
        // Stage point (20, 20), near the bottom-left corner, is taken as a tap outside the dialog.
        run(() -> tapStage(stage(), 20, 20));
        rewardedOnce();

        rewardDialog();
        back();
        rewardedOnce();
    }
}
