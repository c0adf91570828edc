// Stand-in for the Xiaomi push SDK's Logger, under the shortened name the code calls (the Xiaomi
// push SDK is not served by any registry here): the SDK logs through the logger that is set.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class f_2 {
    private static h.j.a.a.a.a logger;

    private f_2() {
    }

    /** setLogger */
    public static void a(Context context, h.j.a.a.a.a newLogger) {
        logger = newLogger;
    }

    /** disablePushFileLog: no logger */
    public static void a(Context context) {
        logger = null;
    }

    static void log(String content) {
        if (logger != null) {
            logger.log(content);
        }
    }
}
