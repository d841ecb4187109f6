/*
 * Stand-in for the camocode CMLog library class (outside code that no registry serves): logs
 * through android.util.Log while enabled.
 */
package com.camocode.android.common.tools;

import android.util.Log;

public final class CMLog {
    private static boolean enabled = true;

    private CMLog() {
    }

    public static void setLoggerEnabled(boolean loggerEnabled) {
        enabled = loggerEnabled;
    }

    public static void d(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable error) {
        if (enabled) {
            Log.e(tag, message, error);
        }
    }
}
