/*
 * Registers a JPushClient under "JPUSH" on push init, giving it a CondomContext wrapper tagged
 * "JPUSH_main".
 */
package io.belvinor.android.push.jiguang;

import android.content.Context;

import com.oasisfeng.condom.CondomContext;

import io.belvinor.android.push.core.IPushProvider;
import io.belvinor.android.push.core.PushManager2;

public final class JPushProvider extends IPushProvider {
  @Override
  public void onPushInit(Context ctx) {
    // Every getContext call inside JPushClient, including SDK init and stopPush, gets this wrapped
    // context.
    Context wrap = CondomContext.wrap(ctx, "JPUSH_main");
    PushManager2.instance.registerClient("JPUSH", new JPushClient(wrap));
  }
}
