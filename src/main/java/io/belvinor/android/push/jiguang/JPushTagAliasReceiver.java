/*
 * Receives JPush tag, alias, tag-check and mobile number operation results. All four handlers are
 * empty, so every result is dropped.
 */
package io.belvinor.android.push.jiguang;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public final class JPushTagAliasReceiver extends JPushMessageReceiver {
  @Override
  public void onAliasOperatorResult(Context context, JPushMessage msg) {
  }

  @Override
  public void onCheckTagOperatorResult(Context context, JPushMessage msg) {
  }

  @Override
  public void onMobileNumberOperatorResult(Context context, JPushMessage msg) {
  }

  @Override
  public void onTagOperatorResult(Context context, JPushMessage msg) {
  }
}
