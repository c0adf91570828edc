/*
 * Receives JPush wake callbacks and only logs the wake type. Nothing else in this code reacts to
 * it.
 */
package io.belvinor.android.push.jiguang;

import android.content.Context;

import cn.jpush.android.service.WakedResultReceiver;

import io.belvinor.android.push.core.PushLog;

public final class JPushWakeReceiver extends WakedResultReceiver {
  @Override
  public void onWake(Context context, int type) {
    PushLog.instance.info("wake type " + type);
  }
}
