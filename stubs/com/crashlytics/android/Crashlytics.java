/*
 * Stand-in for Crashlytics (crash reporting is a service, not rebuilt): a plain reporter that
 * logs what it records.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static boolean started;

    @Override
    protected void onStart(Context context) {
        started = true;
        Log.i("Crashlytics", "started for " + context.getPackageName());
    }

    public static void log(String message) {
        if (started) {
            Log.i("Crashlytics", message);
        }
    }

    public static void logException(Throwable error) {
        if (started) {
            Log.e("Crashlytics", "non-fatal", error);
        }
    }
}
