/*
 * On push init, registers a new HwPushClient with PushManager2 under "HMS". HwRegIdSaver reports
 * ids under the same key.
 */
package io.belvinor.android.push.huawei;

import android.content.Context;

import io.belvinor.android.push.core.IPushProvider;
import io.belvinor.android.push.core.PushManager2;

public final class HwPushProvider extends IPushProvider {
  @Override
  public void onPushInit(Context ctx) {
    PushManager2.instance.registerClient("HMS", new HwPushClient(ctx));
  }
}
