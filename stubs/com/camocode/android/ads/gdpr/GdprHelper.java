/*
 * Stand-in for the camocode GdprHelper (outside code that no registry serves): the consent state
 * is kept on the device, UNKNOWN until the consent screen records a choice; EEA territory is read
 * from the device's country.
 */
package com.camocode.android.ads.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.ads.consent.ConsentStatus;

import java.util.Arrays;
import java.util.List;

public final class GdprHelper {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU", "MT", "NL", "NO", "PL",
            "PT", "RO", "SK", "SI", "ES", "SE", "GB");

    public interface OnRequestConsentCallback {
        void onConsentInfoUpdated(ConsentStatus consentStatus);

        void onFailedToUpdateConsentInfo(String errorDescription);
    }

    private GdprHelper() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gdpr", Context.MODE_PRIVATE);
    }

    public static void updateConsentStatus(Activity activity, OnRequestConsentCallback callback) {
        callback.onConsentInfoUpdated(ConsentStatus.valueOf(
                prefs(activity).getString("consent_status", ConsentStatus.UNKNOWN.name())));
    }

    public static boolean isEEATeritory(Context context) {
        return EEA.contains(context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }
}
