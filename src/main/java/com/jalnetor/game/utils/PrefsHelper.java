package com.jalnetor.game.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Android side's access to the game's preferences file, the one behind GameConstants.prefs,
 * so both sides read and write the same keys. Ints are stored as ints, since libGDX reads them
 * with getInt.
 */
public final class PrefsHelper {
    static final String PREFS_NAME = "arttycoon-prefs";

    /**
     * Keys written on the Android side. Several are the game's own keys under another name.
     */
    public interface PrefKey {
        String APP_IN_BACKGROUND = "app_in_background";
        /** A notification shows only while the app is in the background. */
        String NOTIFICATIONS_ENABLED = APP_IN_BACKGROUND;
        String PENDING_CONTENT_UPDATE = "pending_content_update";
        /** The content list that GameAssets.loadArtists reads. */
        String ONLINE_CONTENT = "json_list_preference";
        /** The flag behind the gallery button's pulse on the artist list. */
        String NOTIFICATION_FIRED = "new_gallery_event";
        /** A key of the cross-promo message's data, not a preference. */
        String CROSS_PROMO_APP = "cross_promo_app";
        /** The pending reward that the artist list shows at start. */
        String CROSS_PROMO_REWARD_VALUE = "free_diamonds";
    }

    private PrefsHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A null value removes the key. */
    public static void put(Context context, String key, String value) {
        if (value == null) {
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static void put(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static String get(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }
}
