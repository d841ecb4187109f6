/*
 * Robolectric tests that start the launcher as SplashActivity would, then drive it through
 * EventBus posts and direct GameCallback calls and check what it starts, schedules, stores or
 * answers. The test class subscribes on EventBus itself and collects the launcher's answers in
 * order. No render thread runs, so renderFrame drains the runnables the launcher posts, and await
 * repeats that together with idling the main looper until a condition holds. Each test launches a
 * fresh activity in start, and stop tears it down and resets the billing answer.
 */
package com.jalnetor.game;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.os.Looper;

import com.badlogic.gdx.utils.Array;
import com.google.gson.Gson;
import com.jalnetor.game.callbacks.ConfirmationListener;
import com.jalnetor.game.data.GsonData;
import com.jalnetor.game.platform.ContentServer;
import com.camocode.android.ads.gdpr.GdprActivity;
import com.jalnetor.game.events.EventAchievement;
import com.jalnetor.game.events.EventAction;
import com.jalnetor.game.events.EventAddCash;
import com.jalnetor.game.events.EventCancelAlarm;
import com.jalnetor.game.events.EventConsumePayment;
import com.jalnetor.game.events.EventLoadSave;
import com.jalnetor.game.events.EventPayment;
import com.jalnetor.game.events.EventRemoveLoading;
import com.jalnetor.game.events.EventSetAlarm;
import com.jalnetor.game.events.EventShareDiamonds;
import com.jalnetor.game.events.EventShowAdCash;
import com.jalnetor.game.events.EventSignIn;
import com.jalnetor.game.events.EventSignInChecked;
import com.jalnetor.game.notifications.NotificationIntentService;
import com.jalnetor.game.platform.Billing;
import com.jalnetor.game.platform.GamesService;
import com.jalnetor.game.rate.event.FeedbackEvent;
import com.jalnetor.game.utils.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric applies shadows only to instrumented classes, and the libGDX backend is not part of
 * the SDK, so its package must be listed for ShadowAndroidGraphics to take effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.badlogic.gdx.backends.android", shadows = AndroidLauncherTest.ShadowAndroidGraphics.class)
public class AndroidLauncherTest {

    /** The phone's GL device is not rebuilt: the GL check passes, and no surface is created. */
    @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            // Passing the GL check lets initialize go on without a real GLES device.
            return true;
        }
    }

    /**
     * Answers are added by subscribers in the default posting mode, which run on the test thread
     * inside renderFrame.
     */
    private final List<Object> answers = new ArrayList<>();
    private Application app;
    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher launcher;

    @Subscribe
    public void onRemoveLoading(EventRemoveLoading event) {
        answers.add(event);
    }

    @Subscribe
    public void onConsumePayment(EventConsumePayment event) {
        answers.add(event);
    }

    @Subscribe
    public void onAddCash(EventAddCash event) {
        answers.add(event);
    }

    @Subscribe
    public void onSignInChecked(EventSignInChecked event) {
        answers.add(event);
    }

    @Subscribe
    public void onLoadSave(EventLoadSave event) {
        answers.add(event);
    }

    /**
     * As a player starts the app: SplashActivity's intent opens the launcher. The game's
     * preferences (GameConstants.prefs, one per process as on a phone) start empty.
     */
    @Before
    public void start() throws Exception {
        ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        // This value encodes GLES 2.0, major version in the high 16 bits; the device then reports
        // the version the libGDX backend asks for.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // Granted because downloads are written under the external storage root.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs up to one second of the splash's pending main-looper work, so that it has started
        // the launcher by the time the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        controller = Robolectric.buildActivity(AndroidLauncher.class, intent).setup();
        launcher = controller.get();
        // Cleared after launch, so every test starts with empty game state, for example 0 gems.
        GameConstants.prefs.clear();
        GameConstants.prefs.flush();
        // Registered only after launch, so answers hold nothing but responses to the test's own
        // posts.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        // destroy unregisters this launcher from EventBus, so the next test's launcher is the only
        // subscriber; pause also runs onPause's cloud save.
        controller.pause().stop().destroy();
        EventBus.getDefault().unregister(this);
        // Purchases go back to unpaid so that a paid answer cannot leak into the next test.
        Billing.answerPaid(false);
    }

    /** What the game's render thread does each frame with the runnables posted to it. */
    private void renderFrame() {
        Array<Runnable> runnables = new Array<>();
        // Locked on the same array that postRunnable appends to from the download thread; copying
        // and then clearing means runnables posted while these run wait for the next frame.
        synchronized (launcher.getRunnables()) {
            runnables.addAll(launcher.getRunnables());
            launcher.getRunnables().clear();
        }
        for (Runnable runnable : runnables) {
            runnable.run();
        }
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times 25 ms, about five seconds; each round runs main-thread subscribers
        // and UI runnables, then one frame of render runnables.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            renderFrame();
        }
        // On failure the message lists the answers received so far.
        assertTrue(answers.toString(), condition.getAsBoolean());
    }

    @Test
    public void theLauncherCreatesTheGameWithItselfAsTheCallback() throws Exception {
        assertTrue(launcher.getApplicationListener() instanceof ArtTycoonGame);
        Field callback = ArtTycoonGame.class.getDeclaredField("callback");
        callback.setAccessible(true);
        assertSame(launcher, callback.get(launcher.getApplicationListener()));
        // The Robolectric device is not a test device, so no artists are unlocked and no gems are
        // given.
        assertFalse(launcher.isReady());
    }

    @Test
    public void theAlarmSchedulesTheJobServiceWithItsExtrasAndIsCancelled() {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The test thread is Robolectric's main thread, so the MAIN-mode subscriber runs during
        // post and the job is pending at once.
        EventBus.getDefault().post(new EventSetAlarm(5000, "Gallery cash ready to collect!", 1));
        JobInfo job = scheduler.getPendingJob(1);
        assertEquals("com.jalnetor.game.notifications.NotificationJobService", job.getService().getClassName());
        // The minimum latency equals the requested 5000 ms delay.
        assertEquals(5000, job.getMinLatencyMillis());
        assertEquals("Gallery cash ready to collect!", job.getExtras().getString("text"));
        assertEquals(1, job.getExtras().getInt("requestCode"));
        EventBus.getDefault().post(new EventCancelAlarm(1));
        assertNull(scheduler.getPendingJob(1));
    }

    @Test
    public void beforeOTheAlarmStartsTheIntentServiceThatNotifiesAndIsCancelled() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Forcing N_MR1 takes the AlarmManager branch; the finally block restores the real value
        // so other tests keep the job path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            long now = System.currentTimeMillis();
            EventBus.getDefault().post(new EventSetAlarm(5000, "Gallery cash ready to collect!", 1));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            // The launcher reads the clock after now was taken, so the trigger is at least now +
            // 5000.
            assertTrue(alarm.getTriggerAtMs() >= now + 5000);
            // Firing the PendingIntent records the service start that the alarm would cause.
            alarm.operation.send();
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(NotificationIntentService.class.getName(), service.getComponent().getClassName());
            assertEquals("Gallery cash ready to collect!", service.getStringExtra("text"));
            assertEquals(1, service.getIntExtra("requestCode", 0));
            // The notification is only shown while this flag says the app is in the background.
            PrefsHelper.put(app, PrefsHelper.PrefKey.APP_IN_BACKGROUND, true);
            Robolectric.buildIntentService(NotificationIntentService.class, service).create().startCommand(0, 1);
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification is posted under the requestCode, here 1.
            Notification shown = shadowOf(notifications).getNotification(1);
            assertEquals("Gallery cash ready to collect!", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            EventBus.getDefault().post(new EventCancelAlarm(1));
            assertNull(alarms.getNextScheduledAlarm());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aPurchaseIsRefusedWhileUnpaidAndAddsThePackWhenPaid() throws Exception {
        // The pack size is stored under the key that "gems_01" maps to, so a paid purchase adds
        // 100 gems.
        PrefsHelper.putInt(app, "inapp_01", 100);
        EventBus.getDefault().post(new EventPayment("gems_01"));
        // Billing answers unpaid by default, so the first purchase only removes the loading state
        // and leaves gems at 0.
        await(() -> answers.size() == 1);
        assertTrue(answers.get(0) instanceof EventRemoveLoading);
        assertEquals(0, GameConstants.prefs.getInteger("gems", 0));

        Billing.answerPaid(true);
        EventBus.getDefault().post(new EventPayment("gems_01"));
        await(() -> answers.size() == 2);
        assertTrue(answers.get(1) instanceof EventConsumePayment);
        assertEquals(100, GameConstants.prefs.getInteger("gems", 0));
        // SKU_bag_price is PRICE_KEYS[0], written in onCreate from the first gem's price.
        assertEquals("$0.99", PrefsHelper.getString(app, "SKU_bag_price", null));
    }

    @Test
    public void theAdRewardGivesTheGameItsCash() throws Exception {
        EventBus.getDefault().post(new EventShowAdCash(40, true));
        await(() -> answers.size() == 1);
        EventAddCash cash = (EventAddCash) answers.get(0);
        assertEquals(40, cash.getCash());
        // The cash and the picture-done flag come back unchanged in EventAddCash.
        assertTrue(cash.isPictureIsDone());
    }

    @Test
    public void signingInAnswersAndBringsBackTheCloudSave() throws Exception {
        GsonData save = new GsonData();
        save.setDiamonds(77);
        save.setCoins(1234);
        save.setUnlockedArtists(2);
        save.setUnlockedFrames(8);
        // Written before signing in, so loadGame finds this save when EventSignIn is handled.
        GamesService.saveGame(app, new Gson().toJson(save));
        EventBus.getDefault().post(new EventSignIn(true));
        // The check comes first and the load second, the order in which the launcher queued them.
        await(() -> answers.size() == 2);
        assertTrue(((EventSignInChecked) answers.get(0)).isSignedIn());
        assertTrue(answers.get(1) instanceof EventLoadSave);
        assertEquals(77, GameConstants.prefs.getInteger("gems", 0));
        assertEquals(1234, GameConstants.prefs.getInteger("money", 0));
        assertEquals(2, GameConstants.prefs.getInteger("unlocked_artists", 0));
    }

    @Test
    public void aDownloadLandsInTheDownloadPathAndAFailedOneConfirms() throws Exception {
        List<String> calls = new ArrayList<>();
        class Listener implements ConfirmationListener {
            public void onConfirm() {
                calls.add("confirm");
            }

            public void onDismiss() {
                calls.add("dismiss");
            }
        }
        // A full address is used as given, and the file is named after its last segment.
        launcher.download(ContentServer.address() + "templates/picture101.png", new Listener());
        await(() -> calls.size() == 1);
        assertEquals("dismiss", calls.get(0));
        assertTrue(new File(ContentConstants.downloadPath, "picture101.png").length() > 0);

        // A bare name is resolved through the content server; this file is absent there, so the
        // download fails and onConfirm is called.
        launcher.download("missing_ico.png", new Listener());
        await(() -> calls.size() == 2);
        assertEquals("confirm", calls.get(1));
    }

    private Intent started() {
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // Mail, feedback and share go through a chooser, so the inner intent is unwrapped; other
        // intents are returned as started.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void settingsActionsAchievementsAndSharingReachTheirServices() {
        // Each post runs synchronously on the main thread, so the started activity can be read
        // right after it.
        EventBus.getDefault().post(new EventAction(EventAction.Action.CONTACT));
        assertEquals(Intent.ACTION_SENDTO, started().getAction());
        EventBus.getDefault().post(new EventAction(EventAction.Action.RATE));
        assertEquals("market://details?id=" + app.getPackageName(), started().getDataString());
        EventBus.getDefault().post(new EventAction(EventAction.Action.PRIVACY_SETTINGS));
        assertEquals(GdprActivity.class.getName(), started().getComponent().getClassName());
        EventBus.getDefault().post(new FeedbackEvent(2, "too slow"));
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).contains("too slow"));

        EventBus.getDefault().post(new EventAchievement(EventAchievement.AchievementType.LEVEL_5));
        // Exactly one report is recorded under the enum name.
        assertEquals(1, GamesService.reported(app, "LEVEL_5"));

        EventBus.getDefault().post(new EventShareDiamonds());
        // The shared text ends with the package name followed by "_crosspromo".
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName() + "_crosspromo"));
    }
}
