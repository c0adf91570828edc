/*
 * Passes the context and the app's debuggable flag to h.d.a.a.a.a. Only if h.d.a.a.a.b() then
 * returns true does it create two notification channels and register an OppoPush client under the
 * key "OPPO".
 */
package io.belvinor.android.push.oppo;

import android.content.Context;

import io.belvinor.android.push.core.IPushProvider;
import io.belvinor.android.push.core.PushManager2;
import io.belvinor.android.push.core.PushUtils;

/**
 * OPush Init Provider
 *
 */
public final class OPushProvider extends IPushProvider {

    @Override
    public void onPushInit(Context context) {
        h.d.a.a.a.a(context, PushUtils.isDebuggable(context));
        if (h.d.a.a.a.b()) {
            PushUtils.createNotificationChannel(context, "oppo_notification", "消息提醒", null);
            PushUtils.createNotificationChannel(context, "oppo_news", "公告", null);
            PushManager2.instance.registerClient("OPPO",
                    new OppoPush(context));
        }
    }

}
