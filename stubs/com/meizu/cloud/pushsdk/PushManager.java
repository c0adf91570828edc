// Stand-in for the Meizu push SDK's PushManager (not served by any registry here): register keeps
// the app id and key, and the push service answers with a REGISTER.FEEDBACK broadcast.
package com.meizu.cloud.pushsdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class PushManager {
    private static String pushId;
    private static String appId;
    private static String appKey;

    private PushManager() {
    }

    public static String getPushId(Context context) {
        return pushId;
    }

    public static void register(Context context, String id, String key) {
        appId = id;
        appKey = key;
        if (pushId == null) {
            pushId = UUID.randomUUID().toString().replace("-", "");
        }
        context.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK)
                .setPackage(context.getPackageName())
                .addCategory(context.getPackageName())
                .putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, pushId));
    }

    public static void unRegister(Context context, String id, String key) {
        if (id.equals(appId) && key.equals(appKey)) {
            pushId = null;
        }
    }

    public static void clearNotification(Context context, int notifyId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
    }
}
