/*
 * Grants a one-time cross-promotion reward when a messaging broadcast arrives, then tells the user
 * about it. onReceive reads a string map from the intent. Only when that map names a cross-promo
 * app that CrossPromoUtils has not yet marked as rewarded does it continue. It then marks that
 * app, stores the reward value and posts a notification through showRewardNotification. Last, it
 * posts an EventShowRewardDialog on the default EventBus.
 */
package com.jalnetor.game.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.camocode.android.common.tools.CMLog;
import com.camocode.android.messaging.Const;
import com.camocode.android.sb.cross_promo.CrossPromoUtils;
import com.jalnetor.game.SplashActivity;
import com.jalnetor.game.events.EventShowRewardDialog;
import com.jalnetor.game.utils.PrefsHelper;
import com.smoothbytes.app.coloring.pixel.art.tycoon.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MessagingReceiver extends BroadcastReceiver implements Const {

    /**
     * Builds and posts a high-priority, auto-cancelling notification whose body is rewardText.
     * Tapping it opens SplashActivity with the extra notification=showNotification. The
     * PendingIntent request code and the notification ID are both fixed at 1, so a later reward
     * notification replaces one that is still shown.
     */
    private void showRewardNotification(Context context, String rewardText)
    {
        Intent splashIntent = new Intent(context, SplashActivity.class);
        splashIntent.putExtra("notification", "showNotification");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, splashIntent, 0);
        boolean api21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Uses the silhouette icon from API 21 up and the launcher icon below that.
        builder.setSmallIcon(api21 ? R.drawable.ic_silhouette : com.camocode.android.cm_libs.R.drawable.ic_launcher);
        builder.setContentTitle(context.getString(com.vungle.warren.R.string.app_name));
        builder.setContentText(rewardText);
        builder.setContentIntent(pendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Channel "group" is created with high importance on
        // every call, and creating an existing channel ID again does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            //Create the channel for the notification
            String groupName = "NC";
            NotificationChannel myChannel = new NotificationChannel("group", groupName, NotificationManager.IMPORTANCE_HIGH);

            //Set the created channel to the notification builder
            notificationManager.createNotificationChannel(myChannel);
            builder.setChannelId(myChannel.getId());
        }

        if (notificationManager != null)
            notificationManager.notify(1, builder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CMLog.d("CMMessaging", "intent action: " + intent.getAction());
        if (intent.getAction().equals("cm_messaging_action")) {
            try {
                // If this extra is missing or is not a HashMap, the cast or the containsKey call
                // below throws. The catch only logs it, so nothing is rewarded.
                HashMap<String, String> messageData = (HashMap<String, String>) intent.getSerializableExtra("remote_message_data");

                if (messageData.containsKey(PrefsHelper.PrefKey.CROSS_PROMO_APP)) {

                    // The rewarded flag is set before anything else, so a repeat message for the
                    // same app value does nothing.
                    if (!CrossPromoUtils.isAppRewarded(context, messageData.get(PrefsHelper.PrefKey.CROSS_PROMO_APP))) {
                        CrossPromoUtils.setAppRewarded(context, messageData.get(PrefsHelper.PrefKey.CROSS_PROMO_APP));
                        // The message carries no amount of its own. The value is copied from the
                        // int stored under "cross_promo_reward", which is 0 if unset.
                        PrefsHelper.putInt(context, PrefsHelper.PrefKey.CROSS_PROMO_REWARD_VALUE,
                                PrefsHelper.getInt(context, "cross_promo_reward", 0));

                        // The body text comes from the preference "crosspromo_reward_text", and is
                        // empty if unset.
                        showRewardNotification(context, PrefsHelper.getString(context, "crosspromo_reward_text", ""));

                        // Posted after the prefs are written, so a subscriber that reads
                        // CROSS_PROMO_REWARD_VALUE sees the new value.
                        EventShowRewardDialog eventShowRewardDialog = new EventShowRewardDialog();
                        EventBus.getDefault().post(eventShowRewardDialog);
                    }
                }
            } catch (Exception e) {
                Log.d("FCM", "error", e);
            }
        }
    }
}
