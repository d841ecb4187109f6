/*
 * Shows a scheduled reminder notification from an IntentService and signals the game.
 * onHandleIntent reads optional text and requestCode extras and always records NOTIFICATION_FIRED.
 * It calls showNotification only when NOTIFICATIONS_ENABLED is true, and always posts an
 * EventGalleryAnimation on the default EventBus. showNotification uses requestCode both as the
 * PendingIntent request code and as the notification ID.
 */
package com.jalnetor.game.notifications;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.camocode.android.cm_libs.R;
import com.jalnetor.game.SplashActivity;
import com.jalnetor.game.events.EventGalleryAnimation;
import com.jalnetor.game.utils.PrefsHelper;

import org.greenrobot.eventbus.EventBus;

public class NotificationIntentService extends IntentService {

    /**
     * IntentService needs a no-argument constructor; the name passed up labels its worker thread.
     */
    public NotificationIntentService() {
        super("NotificationIntentService");
    }

    private void showNotification(String text, int requestCode) {
        Intent notificationIntent = new Intent(getBaseContext(), SplashActivity.class);
        // NEW_TASK plus CLEAR_TASK makes a tap start SplashActivity in a fresh task, clearing the
        // app's existing activities.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent resultIntent = PendingIntent.getActivity(getApplicationContext(), requestCode,
                notificationIntent, 0);

        Bitmap icon = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.ic_launcher);
        // The channel ID is given to the builder up front. On API 26 and later it must match the
        // channel created below.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getBaseContext(), "my_channel_id_01");

        notificationBuilder.setSmallIcon(getNotificationIcon());
        notificationBuilder.setLargeIcon(icon);

        notificationBuilder.setContentTitle(getString(com.vungle.warren.R.string.app_name));
        notificationBuilder.setContentText(text);
        notificationBuilder.setContentIntent(resultIntent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            //Create the channel for the notification
            String groupName = "group_one_name";
            // Created with high importance. NotificationJobService uses the same ID, and once a
            // channel exists a later create call does not change its importance.
            NotificationChannel myChannel = new NotificationChannel("my_channel_id_01", groupName, NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(myChannel);
        }

        // A repeated requestCode replaces the earlier notification. For example, two calls with
        // code 0 leave one notification, while codes 1 and 2 leave two.
        if (notificationManager != null)
            notificationManager.notify(requestCode, notificationBuilder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras       = intent.getExtras();
        // These defaults apply when the extras or keys are absent: empty text and request code 0.
        String text         = "";
        int requestCode     = 0;
        if (extras != null) {
            if (extras.containsKey("text"))
                text = extras.getString("text");

            if (extras.containsKey("requestCode"))
                requestCode = extras.getInt("requestCode");
        }

        Log.d("NotificationService", "NotificationIntentService");

        // Set before the enabled check, so it becomes true even when no notification is shown.
        PrefsHelper.putBoolean(getApplicationContext(), PrefsHelper.PrefKey.NOTIFICATION_FIRED, true);
        if (PrefsHelper.getBoolean(getApplicationContext(), PrefsHelper.PrefKey.NOTIFICATIONS_ENABLED, false))
            showNotification(text, requestCode);

        // Posted whether or not a notification was shown.
        EventGalleryAnimation eventGalleryAnimation = new EventGalleryAnimation();
        EventBus.getDefault().post(eventGalleryAnimation);
    }

    /**
     * Returns the silhouette icon from API 21 up and the launcher icon before that.
     */
    private int getNotificationIcon()
    {
        boolean api21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return api21 ? com.smoothbytes.app.coloring.pixel.art.tycoon.R.drawable.ic_silhouette : R.drawable.ic_launcher;
    }
}
