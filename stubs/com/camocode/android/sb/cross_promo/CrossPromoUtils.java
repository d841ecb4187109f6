/*
 * Stand-in for the camocode cross-promotion helper (outside code that no registry serves): the
 * rewarded flags are kept in preferences, and the reward message goes through the messaging
 * stand-in.
 */
package com.camocode.android.sb.cross_promo;

import android.content.Context;
import android.content.SharedPreferences;

import com.camocode.android.messaging.CMMessaging;

import java.util.HashMap;

public final class CrossPromoUtils {
    /** The message data's key that names the promoted app. */
    private static final String PROMO_APP = "cross_promo_app";

    private CrossPromoUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cross_promo", Context.MODE_PRIVATE);
    }

    public static boolean isAppRewarded(Context context, String promoApp) {
        return prefs(context).getBoolean(promoApp, false);
    }

    public static void setAppRewarded(Context context, String promoApp) {
        prefs(context).edit().putBoolean(promoApp, true).apply();
    }

    /** Sends the app the message that the promoted app was installed from its link. */
    public static void sendRewardNotification(Context context, String ownPackage, String promoApp) {
        HashMap<String, String> data = new HashMap<>();
        data.put(PROMO_APP, promoApp);
        CMMessaging.onMessage(context, ownPackage, data);
    }
}
