/*
 * A provider whose init step sets up the shared PushManager2 with the provider's context.
 */
package io.belvinor.android.push.core;

import android.content.Context;

public final class IfPushProvider extends IPushProvider {

  @Override
  public void onPushInit(Context context) {
    PushManager2.instance.init(context);
  }
}
