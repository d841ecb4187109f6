/*
 * Stand-in for the games service (sign-in, achievements and cloud save; not rebuilt): it keeps
 * what it is told on the device. Signing in always succeeds.
 */
package com.jalnetor.game.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class GamesService {
    private GamesService() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("games_service", Context.MODE_PRIVATE);
    }

    /** Signs in (true) or out (false); returns the resulting state. */
    public static boolean setSignedIn(Context context, boolean signIn) {
        prefs(context).edit().putBoolean("signed_in", signIn).apply();
        return signIn;
    }

    public static boolean isSignedIn(Context context) {
        return prefs(context).getBoolean("signed_in", false);
    }

    /** Counts one more report of the achievement. */
    public static void report(Context context, String achievement) {
        prefs(context).edit().putInt("achievement_" + achievement, reported(context, achievement) + 1).apply();
    }

    public static int reported(Context context, String achievement) {
        return prefs(context).getInt("achievement_" + achievement, 0);
    }

    public static void showAchievements(Context context) {
        for (String key : prefs(context).getAll().keySet()) {
            if (key.startsWith("achievement_")) {
                Log.i("GamesService", key.substring(12) + ": " + prefs(context).getInt(key, 0));
            }
        }
    }

    public static void saveGame(Context context, String json) {
        prefs(context).edit().putString("cloud_save", json).apply();
    }

    /** The saved game, or null when there is none. */
    public static String loadGame(Context context) {
        return prefs(context).getString("cloud_save", null);
    }
}
