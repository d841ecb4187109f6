/*
 * Stand-in for Fabric (the retired Fabric SDK is not served): with starts each kit.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            kit.onStart(context);
        }
    }
}
