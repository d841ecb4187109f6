package com.jalnetor.game.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Spaces out the online content checks: one is due once the given hours have passed since the
 * last successful check, or when none has been made.
 */
public final class ContentCacheChecker {
    private static final String CHECK_TIME = "content_check_time";

    private ContentCacheChecker() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PrefsHelper.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isCheckDue(long intervalHours, Context context) {
        long last = prefs(context).getLong(CHECK_TIME, -1);
        return last < 0 || System.currentTimeMillis() - last >= intervalHours * 3600000L;
    }

    public static void saveCheckTime(Context context) {
        prefs(context).edit().putLong(CHECK_TIME, System.currentTimeMillis()).apply();
    }
}
