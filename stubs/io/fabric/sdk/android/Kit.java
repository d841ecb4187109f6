/*
 * Stand-in for Fabric's Kit (the retired Fabric SDK is not served): a service module that Fabric
 * starts.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void onStart(Context context);
}
