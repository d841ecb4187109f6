/*
 * Stand-in for the camocode CMTools library class (outside code that no registry serves). The
 * maker's registry of test devices is not rebuilt: isCMTestDevice never confirms a device.
 */
package com.camocode.android.common.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public final class CMTools {
    private CMTools() {
    }

    /** True when the device reports OpenGL ES 2.0 or later. */
    public static boolean isGL20Available(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public static void init(Context context) {
        Log.d("CMTools", "init " + context.getPackageName());
    }

    public static boolean isCMTestDevice(Context context) {
        return false;
    }
}
