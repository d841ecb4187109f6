/*
 * Stand-in for the analytics service (not rebuilt): it logs each event.
 */
package com.jalnetor.game.platform;

import android.util.Log;

public final class Analytics {
    private Analytics() {
    }

    public static void log(String event, Object detail) {
        Log.i("Analytics", event + ": " + detail);
    }
}
