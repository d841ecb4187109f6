/*
 * Drives NotificationJobService through onStartJob and NotificationIntentService through
 * onHandleIntent with the same text and a request code, once with APP_IN_BACKGROUND false and once
 * with it true. Both runs are expected to set NOTIFICATION_FIRED and post an
 * EventGalleryAnimation. Only the background run is expected to show a notification, on channel
 * "my_channel_id_01". Events reach posted because the test registers on the default EventBus
 * around each test, and params builds the JobParameters reflectively.
 */
package com.jalnetor.game.notifications;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;

import androidx.core.app.NotificationCompat;

import com.jalnetor.game.events.EventGalleryAnimation;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobService;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServicesTest {
    private final List<Object> posted = new ArrayList<>();
    private Application app;
    private NotificationManager notifications;

    @Subscribe
    public void onGalleryAnimation(EventGalleryAnimation event) {
        posted.add(event);
    }

    @Before
    public void listen() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    /** The JobScheduler's parameters for a job: its id and extras (the rest left empty). */
    static JobParameters params(int id, PersistableBundle extras) throws Exception {
        // Picks the declared constructor with the most parameters, the earliest on a tie, and
        // fills each parameter by type. Every int gets id, every boolean false, a
        // PersistableBundle the extras, and anything else null. A primitive of another type, such
        // as long, would get null, and newInstance would then throw IllegalArgumentException.
        Constructor<?> constructor = JobParameters.class.getDeclaredConstructors()[0];
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (c.getParameterCount() > constructor.getParameterCount()) {
                constructor = c;
            }
        }
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = types[i] == int.class ? (Object) id : types[i] == boolean.class ? (Object) false
                    : types[i] == PersistableBundle.class ? extras : null;
        }
        // The chosen constructor need not be public; without this newInstance throws
        // IllegalAccessException.
        constructor.setAccessible(true);
        return (JobParameters) constructor.newInstance(args);
    }

    private void assertNotification(int id, String text, String channel) {
        Notification notification = shadowOf(notifications).getNotification(id);
        // The extra is a CharSequence, so it is turned into a String before comparing.
        assertEquals(text, notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
        assertEquals(channel, notification.getChannelId());
    }

    @Test
    public void theJobServiceNotifiesOnlyInTheBackgroundAndAlwaysFlagsAndPosts() throws Exception {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("text", "Gallery cash ready to collect!");
        extras.putInt("requestCode", 1);
        // setupService creates the service and runs its onCreate before onStartJob is called.
        NotificationJobService service = Robolectric.setupService(NotificationJobService.class);

        PrefsHelper.put(app, PrefsHelper.PrefKey.APP_IN_BACKGROUND, false);
        service.onStartJob(params(1, extras));
        assertEquals(0, shadowOf(notifications).size());
        // done without a notification too: the job does not stay active
        assertTrue(((ShadowJobService) Shadow.extract(service)).getIsJobFinished());
        // Set even though no notification was shown.
        assertTrue(PrefsHelper.getBoolean(app, PrefsHelper.PrefKey.NOTIFICATION_FIRED, false));
        assertEquals(1, posted.size());

        PrefsHelper.put(app, PrefsHelper.PrefKey.APP_IN_BACKGROUND, true);
        service.onStartJob(params(1, extras));
        // Id 1 is both the job id and the requestCode extra here, so this run does not show which
        // of the two sets the notification id.
        assertNotification(1, "Gallery cash ready to collect!", "my_channel_id_01");
        assertEquals(2, posted.size());
    }

    @Test
    public void theIntentServiceNotifiesOnlyInTheBackgroundAndAlwaysFlagsAndPosts() {
        Intent intent = new Intent(app, NotificationIntentService.class)
                .putExtra("text", "Gallery cash ready to collect!").putExtra("requestCode", 3);
        NotificationIntentService service = Robolectric.buildIntentService(NotificationIntentService.class).create().get();

        PrefsHelper.put(app, PrefsHelper.PrefKey.APP_IN_BACKGROUND, false);
        // Called directly on the test thread, so its work is done before the assertions run.
        service.onHandleIntent(intent);
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(PrefsHelper.getBoolean(app, PrefsHelper.PrefKey.NOTIFICATION_FIRED, false));
        assertEquals(1, posted.size());

        PrefsHelper.put(app, PrefsHelper.PrefKey.APP_IN_BACKGROUND, true);
        service.onHandleIntent(intent);
        // The notification id is 3, the requestCode extra.
        assertNotification(3, "Gallery cash ready to collect!", "my_channel_id_01");
        assertEquals(2, posted.size());
    }
}
