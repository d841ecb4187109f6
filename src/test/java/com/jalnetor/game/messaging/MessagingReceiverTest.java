/*
 * Runs MessagingReceiver under Robolectric with broadcasts shaped like the cross-promotion
 * message. It checks what the receiver leaves in preferences, in the shadow notification manager
 * and in the EventShowRewardDialog events this test collects as an EventBus subscriber. A first
 * message for a promoted app rewards it, while a repeat or a message without data adds no
 * notification or event.
 */
package com.jalnetor.game.messaging;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.camocode.android.sb.cross_promo.CrossPromoUtils;
import com.jalnetor.game.events.EventShowRewardDialog;
import com.jalnetor.game.utils.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagingReceiverTest {
    private final List<Object> posted = new ArrayList<>();
    private Application app;
    private NotificationManager notifications;

    @Subscribe
    public void onShowRewardDialog(EventShowRewardDialog event) {
        posted.add(event);
    }

    @Before
    public void listen() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The default EventBus is shared across the process, so each test instance registers here
        // and unregisters after; otherwise an earlier instance would keep collecting events.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    private static Intent message(HashMap<String, String> data) {
        Intent intent = new Intent("cm_messaging_action");
        // With null data the extra is left out, giving a broadcast with no payload.
        if (data != null) {
            intent.putExtra("remote_message_data", data);
        }
        return intent;
    }

    @Test
    public void theFirstMessageForAPromotedAppRewardsOnceAndARepeatDoesNothing() {
        // Seeded under literal key strings before the first delivery.
        PrefsHelper.putInt(app, "cross_promo_reward", 50);
        PrefsHelper.put(app, "crosspromo_reward_text", "Here are 50 gems.");
        HashMap<String, String> data = new HashMap<>();
        data.put(PrefsHelper.PrefKey.CROSS_PROMO_APP, "com.other.game");

        new MessagingReceiver().onReceive(app, message(data));
        assertTrue(CrossPromoUtils.isAppRewarded(app, "com.other.game"));
        assertEquals(50, PrefsHelper.getInt(app, PrefsHelper.PrefKey.CROSS_PROMO_REWARD_VALUE, 0));
        assertNotNull(shadowOf(notifications).getNotification(1));
        assertEquals(1, posted.size());

        // Clearing notifications and zeroing the value leaves the repeat's assertions seeing only
        // what the second delivery does.
        notifications.cancelAll();
        PrefsHelper.putInt(app, PrefsHelper.PrefKey.CROSS_PROMO_REWARD_VALUE, 0);
        new MessagingReceiver().onReceive(app, message(data));
        assertEquals(0, PrefsHelper.getInt(app, PrefsHelper.PrefKey.CROSS_PROMO_REWARD_VALUE, 0));
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(1, posted.size());
    }

    @Test
    public void aMessageWithoutDataIsDropped() {
        new MessagingReceiver().onReceive(app, message(null));
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(posted.isEmpty());
    }
}
