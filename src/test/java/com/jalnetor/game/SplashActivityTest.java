/*
 * Runs SplashActivity under Robolectric to check its startup path: storage permission, the consent
 * screen, the delayed start of the game launcher, storing the remote config, the content cache
 * check and cross-promo reward links. Each test first starts the local ContentServer and reports
 * an OpenGL ES 2.0 device. Started activities are read from the shadow activity. Work that
 * finishes on other threads is awaited by sleeping and idling the main looper.
 */
package com.jalnetor.game;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.camocode.android.ads.gdpr.GdprActivity;
import com.camocode.android.sb.cross_promo.CrossPromoUtils;
import com.jalnetor.game.platform.ContentServer;
import com.jalnetor.game.utils.ContentCacheChecker;
import com.jalnetor.game.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The Robolectric application, reset for each test and shared by permissions, preferences and
     * system services.
     */
    private Application app;

    @Before
    public void device() throws Exception {
        ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        // 0x20000 is the OpenGL ES version code for 2.0, major in the high 16 bits.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds (the stand-ins answer from other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about five seconds. Each idle runs the callbacks that
        // other threads have posted to the main looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the condition is still false after the last try.
        assertTrue(condition.getAsBoolean());
    }

    private Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * With storage already granted, nothing starts during setup. After one second of looper time
     * the launcher starts and the splash finishes.
     */
    @Test
    public void withStorageGrantedTheConsentCheckOpensTheLauncherAfterTheDelay() {
        grantStorage();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(AndroidLauncher.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * The de-DE qualifier puts the device in the EEA. The consent screen starts first, and an OK
     * result from it leads on to the launcher.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEeaWithUnknownConsentTheConsentScreenComesFirst() {
        grantStorage();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent consent = nextStarted(splash);
        assertEquals(GdprActivity.class.getName(), consent.getComponent().getClassName());
        shadowOf(splash).receiveResult(consent, Activity.RESULT_OK, null);
        assertEquals(AndroidLauncher.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void aDeniedPermissionShowsTheToastAndCloses() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without a grant, a denied result for request code 1 shows the toast and finishes the
        // activity.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theRemoteConfigIsStoredInTheGamePreferences() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits for inapp_01 to be stored, then checks the other remote values that arrive with
        // it.
        await(() -> PrefsHelper.getInt(app, "inapp_01", 0) == 100);
        assertEquals(5, PrefsHelper.getInt(app, "inapp_reward", 0));
        assertEquals(50, PrefsHelper.getInt(app, "cross_promo_reward", 0));
        assertTrue(PrefsHelper.getString(app, "crosspromo_reward_text", "").contains("50 gems"));
    }

    @Test
    public void aDueContentCheckStoresTheContentSavesTheTimeAndClearsThePendingFlag() throws Exception {
        // A pending update flag forces the content check.
        PrefsHelper.put(app, PrefsHelper.PrefKey.PENDING_CONTENT_UPDATE, "pending");
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> PrefsHelper.get(app, PrefsHelper.PrefKey.ONLINE_CONTENT, null) != null);
        assertTrue(PrefsHelper.get(app, PrefsHelper.PrefKey.ONLINE_CONTENT, null).contains("First Steps"));
        assertNull(PrefsHelper.get(app, PrefsHelper.PrefKey.PENDING_CONTENT_UPDATE, null));
        // The check time was saved, so a check with interval 1 is not due yet.
        assertFalse(ContentCacheChecker.isCheckDue(1, app));
    }

    @Test
    public void noCheckRunsBeforeTheIntervalAndAFailedCheckChangesNothing() throws Exception {
        // A fresh check time makes the check not due, so no content is stored.
        ContentCacheChecker.saveCheckTime(app);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PrefsHelper.get(app, PrefsHelper.PrefKey.ONLINE_CONTENT, null));

        PrefsHelper.put(app, PrefsHelper.PrefKey.PENDING_CONTENT_UPDATE, "pending");
        // Points the content request at port 9, which it cannot reach, so the check fails.
        System.setProperty("content.port", "9");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Cleared in finally so that later tests use the normal port.
            System.clearProperty("content.port");
        }
        // A failed check stores no content and leaves the pending flag in place.
        assertNull(PrefsHelper.get(app, PrefsHelper.PrefKey.ONLINE_CONTENT, null));
        assertEquals("pending", PrefsHelper.get(app, PrefsHelper.PrefKey.PENDING_CONTENT_UPDATE, null));
    }

    @Test
    public void aCrossPromoLinkSendsTheRewardNotificationForThatApp() throws Exception {
        // The link's last path segment is the other app's package followed by _crosspromo.
        Intent link = new Intent(app, SplashActivity.class).setData(Uri.parse("https://promo.example/com.other.game_crosspromo"));
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        await(() -> CrossPromoUtils.isAppRewarded(app, "com.other.game"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reward notification is posted with id 1.
        assertNotNull(shadowOf(notifications).getNotification(1));
    }
}
