// Stand-in for the JPush SDK's JPushInterface (JPush is not served by any registry here): init
// registers this app and JPush answers with a REGISTRATION broadcast carrying the id.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static String registrationId = "";
    private static boolean debugMode;
    private static boolean stopped;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (registrationId.isEmpty()) {
            // The id is made locally at the first init; the real JPush gets it from its server,
            // and getRegistrationID returns an empty string until registration succeeds.
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        }
        stopped = false;
        context.sendBroadcast(new Intent(ACTION_REGISTRATION_ID)
                .setPackage(context.getPackageName())
                .addCategory(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, registrationId));
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }
}
