// Stand-in for the OPPO (HeyTap) push SDK's push manager, under the shortened name the code calls
// (not served by any registry here): init, support check, register, unregister and the id.
package h.d.a.a;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

public final class a {
    private static Context context;
    private static boolean debug;
    private static String appKey;
    private static String appSecret;
    private static h.d.a.a.b.a callback;
    private static String registerId;

    private a() {
    }

    /** init */
    public static void a(Context ctx, boolean debugMode) {
        context = ctx.getApplicationContext();
        debug = debugMode;
    }

    /** isSupportPush: the OPPO push service runs on OPPO, OnePlus and realme devices */
    public static boolean b() {
        return context != null
                && Arrays.asList("oppo", "oneplus", "realme").contains(Build.BRAND.toLowerCase(Locale.US));
    }

    /** getRegisterID: empty until registered */
    public static String a() {
        return registerId;
    }

    /** requestNotificationPermission: this stand-in's device has granted it already */
    public static void c() {
    }

    /** register: keeps the key and secret, answers onRegister through the callback */
    public static void a(Context ctx, String key, String secret, h.d.a.a.b.a resultCallback) {
        appKey = key;
        appSecret = secret;
        callback = resultCallback;
        if (!b() || key.isEmpty() || secret.isEmpty()) {
            resultCallback.b(-1, "");
            return;
        }
        if (registerId == null) {
            registerId = UUID.randomUUID().toString().replace("-", "");
        }
        resultCallback.b(0, registerId);
    }

    /** unRegister: answers onUnRegister through the callback */
    public static void d() {
        registerId = null;
        if (callback != null) {
            callback.a(0);
        }
    }
}
