/*
 * Sets up the Android process before any screen runs: multidex, crash reporting, a static
 * application context and messaging. A process-wide lifecycle observer records in shared
 * preferences whether the app is in the background. It also clears notifications when the app
 * returns to the foreground. getAppContext returns null until onCreate has stored the context, so
 * the observer and other static callers rely on onCreate having run first.
 */
package com.jalnetor.game;

import androidx.multidex.MultiDex;

import android.app.NotificationManager;
import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.camocode.android.messaging.CMMessaging;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.jalnetor.game.messaging.MessagingReceiver;
import com.jalnetor.game.utils.PrefsHelper;

import io.fabric.sdk.android.Fabric;

public class Application extends android.app.Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // attachBaseContext runs before onCreate, so the secondary dex files are installed before
        // any class from them is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        // Stored statically so code that has no Context of its own can reach one through
        // getAppContext.
        appContext = getApplicationContext();
        // ProcessLifecycleOwner reports for the whole process, not for one activity, so ON_STOP
        // fires only when the app as a whole leaves the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
        // Initialise Messaging
        CMMessaging.initialise(this, new String[] {"com.smoothbytes.app.coloring.pixel.art.tycoon"}, MessagingReceiver.class);

    }

    public static class AppLifecycleObserver implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void onResume() {
            Log.d("Observer", ": onResume");
            PrefsHelper.put(getAppContext(), PrefsHelper.PrefKey.APP_IN_BACKGROUND, false);
            NotificationManager notificationManager = (NotificationManager)getAppContext().getSystemService(NOTIFICATION_SERVICE);
            // Removes every notification this app posted while it was in the background.
            notificationManager.cancelAll();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        void onStop() {
            Log.d("Observer", ": onStop");
            PrefsHelper.put(getAppContext(), PrefsHelper.PrefKey.APP_IN_BACKGROUND, true);
        }
    }
}
