/*
 * Receives the token HMS delivers, logs it, and passes it to PushManager2 wrapped in an
 * HwRegIdSaver. The saver stores the token and reports it.
 */
package io.belvinor.android.push.huawei;

import android.content.Context;

import com.huawei.hms.support.api.push.PushReceiver;

import io.belvinor.android.push.core.PushLog;
import io.belvinor.android.push.core.PushManager2;

public final class HwPushReceiver extends PushReceiver {
  @Override
  public void onToken(Context ctx, String regId) {
    PushLog.instance.debug("huawei push reg id: " + regId);
    // The save runs through PushManager2.postDelayed with zero delay rather than directly inside
    // onToken.
    PushManager2.instance.postDelayed(0L, new HwRegIdSaver(regId));
  }
}
