/*
 * Shows the same reminder as NotificationIntentService, driven by JobScheduler instead. onStartJob
 * reads text and requestCode from the job's PersistableBundle and records NOTIFICATION_FIRED. It
 * shows the notification only when NOTIFICATIONS_ENABLED is true, then posts
 * EventGalleryAnimation. Each path calls jobFinished without rescheduling before onStartJob
 * returns.
 */
package com.jalnetor.game.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.camocode.android.cm_libs.R;
import com.jalnetor.game.SplashActivity;
import com.jalnetor.game.events.EventGalleryAnimation;
import com.jalnetor.game.utils.PrefsHelper;

import org.greenrobot.eventbus.EventBus;

public class NotificationJobService extends JobService {

    /**
     * Posts the notification with requestCode as its ID, then ends the job. Callers must therefore
     * not call jobFinished again for these params.
     */
    private void showNotification(String text, int requestCode,JobParameters params) {
        Intent notificationIntent = new Intent(getBaseContext(), SplashActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent resultIntent = PendingIntent.getActivity(getApplicationContext(), requestCode,
                notificationIntent, 0);

        Bitmap icon = BitmapFactory.decodeResource(getApplication().getResources(),
                R.drawable.ic_launcher);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getBaseContext(), "my_channel_id_01");

        notificationBuilder.setSmallIcon(getNotificationIcon());
        notificationBuilder.setLargeIcon(icon);

        notificationBuilder.setContentTitle(getString(com.vungle.warren.R.string.app_name));
        notificationBuilder.setContentText(text);
        notificationBuilder.setContentIntent(resultIntent);
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        notificationBuilder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            //Create the channel for the notification
            String groupName = "group_one_name";
            // Uses default importance here, while NotificationIntentService asks for high on the
            // same ID "my_channel_id_01". Whichever service creates the channel first fixes its
            // importance.
            NotificationChannel myChannel = new NotificationChannel("my_channel_id_01", groupName, NotificationManager.IMPORTANCE_DEFAULT);

            //Set the created channel to the notification builder
            notificationManager.createNotificationChannel(myChannel);
            notificationBuilder.setChannelId(myChannel.getId());
        }

        if (notificationManager != null)
            notificationManager.notify(requestCode, notificationBuilder.build());
        // Reached even when notificationManager is null, so the job still ends. The false argument
        // means no reschedule.
        jobFinished(params, false);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle extras = params.getExtras();
        String text         = "";
        int requestCode     = 0;
        // These defaults apply when keys are absent: empty text and request code 0.
        if (extras != null) {
            if (extras.containsKey("text"))
                text = extras.getString("text");

            if (extras.containsKey("requestCode"))
                requestCode = extras.getInt("requestCode");
        }

        Log.d("NotificationService", "NotificationJobService "+params.getJobId() );

        // Set before the enabled check, so it becomes true even when notifications are off.
        PrefsHelper.putBoolean(getApplicationContext(), PrefsHelper.PrefKey.NOTIFICATION_FIRED, true);
        if (PrefsHelper.getBoolean(getApplicationContext(), PrefsHelper.PrefKey.NOTIFICATIONS_ENABLED, false))
            showNotification(text, requestCode,params);
        else
            jobFinished(params, false);

        EventGalleryAnimation eventGalleryAnimation = new EventGalleryAnimation();
        EventBus.getDefault().post(eventGalleryAnimation);

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d("NotificationService", "onStopJob " +params.getJobId());
        // Returning true asks the system to reschedule the job if it is stopped before finishing.
        return true;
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
