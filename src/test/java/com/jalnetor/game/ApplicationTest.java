/*
 * Runs the Android application under Robolectric and checks that coming to the foreground clears
 * the background flag and posted notifications, and that the flag is set once the only activity
 * stops.
 */
package com.jalnetor.game;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.jalnetor.game.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void backgroundSetsTheFlagAndComingBackClearsItAndTheNotifications() {
        // on a device the manifest's provider starts ProcessLifecycleOwner before the app's onCreate
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted before the activity starts, so the later count of zero shows that coming forward
        // removed it.
        notifications.notify(1, new Notification());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The default of true makes a missing key fail; only a stored false passes.
        assertFalse(PrefsHelper.getBoolean(context, PrefsHelper.PrefKey.APP_IN_BACKGROUND, true));
        assertEquals(0, shadowOf(notifications).size());

        controller.pause().stop();
        // ProcessLifecycleOwner reports the process stop only after a short delay, so the main
        // looper is advanced by a second instead of just idled.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The default of false means only a stored true passes.
        assertTrue(PrefsHelper.getBoolean(context, PrefsHelper.PrefKey.APP_IN_BACKGROUND, false));
    }
}
