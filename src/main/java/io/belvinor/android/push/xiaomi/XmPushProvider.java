/*
 * On push init, registers a XiaomiPush client built from the given context with PushManager2 under
 * the key "XIAOMI".
 */
package io.belvinor.android.push.xiaomi;

import android.content.Context;

import io.belvinor.android.push.core.IPushProvider;
import io.belvinor.android.push.core.PushManager2;

public final class XmPushProvider extends IPushProvider {
    @Override
    public void onPushInit(Context context) {
        PushManager2.instance.registerClient("XIAOMI", new XiaomiPush(context));
    }
}
