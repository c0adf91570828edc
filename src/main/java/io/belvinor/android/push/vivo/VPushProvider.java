/*
 * Registers a VivoPushService with PushManager2 under the key "VIVO" only when the vivo PushClient
 * reports support; otherwise onPushInit does nothing.
 */
package io.belvinor.android.push.vivo;

import android.content.Context;

import com.vivo.push.PushClient;

import io.belvinor.android.push.core.IPushProvider;
import io.belvinor.android.push.core.PushManager2;

/**
 * Vivo Push Init Provider
 *
 */
public final class VPushProvider extends IPushProvider {

    @Override
    public void onPushInit(Context context) {
        PushClient pushClient = PushClient.getInstance(context);
        if (pushClient.isSupport()) {
            PushManager2.instance.registerClient("VIVO",
                    new VivoPushService(context));
        }
    }

}
