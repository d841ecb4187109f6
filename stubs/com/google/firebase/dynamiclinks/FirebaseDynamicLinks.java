/*
 * Stand-in for Firebase Dynamic Links (the service is not rebuilt): the dynamic link is the
 * launching intent's data, null when it has none.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        return Tasks.forResult(intent != null && intent.getData() != null ? new PendingDynamicLinkData(intent.getData()) : null);
    }
}
