/*
 * Stand-in for the camocode push-messaging library (outside code and a push service that are not
 * rebuilt): initialise keeps the app's packages and receiver; a message for one of those packages
 * reaches the receiver as the "cm_messaging_action" broadcast with its data in
 * "remote_message_data".
 */
package com.camocode.android.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class CMMessaging {
    private static List<String> packages;
    private static Class<? extends BroadcastReceiver> receiver;

    private CMMessaging() {
    }

    public static void initialise(Context context, String[] appPackages, Class<? extends BroadcastReceiver> receiverClass) {
        packages = Arrays.asList(appPackages);
        receiver = receiverClass;
    }

    /** A push message arrives for the given package. */
    public static void onMessage(Context context, String targetPackage, HashMap<String, String> data) {
        if (packages != null && packages.contains(targetPackage)) {
            Intent intent = new Intent("cm_messaging_action");
            intent.setClass(context, receiver);
            intent.putExtra("remote_message_data", data);
            context.sendBroadcast(intent);
        }
    }
}
