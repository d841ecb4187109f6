/*
 * Stand-in for the Crashlytics NDK kit (crash reporting is a service, not rebuilt): it only logs
 * that it started.
 */
package com.crashlytics.android.ndk;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
    @Override
    protected void onStart(Context context) {
        Log.i("CrashlyticsNdk", "started");
    }
}
