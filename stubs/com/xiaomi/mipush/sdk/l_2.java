// Stand-in for the Xiaomi push SDK's MiPushClient, under the shortened name the code calls: register
// keeps the app id and key, and the push service answers with a register command broadcast.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class l_2 {
    private static String regId;
    private static String appId;
    private static String appKey;

    private l_2() {
    }

    /** getRegId */
    public static String q(Context context) {
        return regId;
    }

    /** clearNotification */
    public static void a(Context context, int notifyId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
    }

    /** registerPush */
    public static void c(Context context, String id, String key) {
        appId = id;
        appKey = key;
        long resultCode = id.isEmpty() || key.isEmpty() ? 70000001L : 0L;
        if (resultCode == 0L && regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        f_2.log("register " + appId + " result " + resultCode);
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, "register")
                .putExtra(PushMessageReceiver.EXTRA_ARGUMENT, resultCode == 0L ? regId : null)
                .putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, resultCode));
    }

    /** unregisterPush */
    public static void G(Context context) {
        f_2.log("unregister " + appId);
        regId = null;
    }
}
