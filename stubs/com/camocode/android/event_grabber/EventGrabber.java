/*
 * Stand-in for the camocode EventGrabber (an analytics service, not rebuilt): it logs what it is
 * told.
 */
package com.camocode.android.event_grabber;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class EventGrabber {
    private static final EventGrabber INSTANCE = new EventGrabber();

    private EventGrabber() {
    }

    public static EventGrabber getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String version, boolean testDevice) {
        Log.d("EventGrabber", "init " + version + (testDevice ? " (test device)" : ""));
    }

    public void resume(Activity activity) {
        Log.d("EventGrabber", "resume " + activity.getClass().getSimpleName());
    }
}
