/*
 * Registers a Meizu push client with PushManager2 under the key "FLYME" only when the Meizu SDK
 * reports a Meizu device; on other devices onPushInit does nothing.
 */
package io.belvinor.android.push.meizu;

import android.content.Context;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import io.belvinor.android.push.core.IPushProvider;
import io.belvinor.android.push.core.PushManager2;

/**
 * Meizu Push SDK Init Provider
 */
public final class MzPushProvider extends IPushProvider {

    @Override
    public void onPushInit(Context context) {
        if (MzSystemUtils.isBrandMeizu(context)) {
            PushManager2.instance.registerClient("FLYME",
                    new MeizuPushService(context));
        }
    }

}
