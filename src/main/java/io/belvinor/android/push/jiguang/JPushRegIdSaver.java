/*
 * A deferred action holding one JPush registration id. When invoked, it stores the id under
 * reg_id_jiguang, the key JPushClient.getRegId falls back to, then reports it under "JPUSH".
 */
package io.belvinor.android.push.jiguang;

import io.belvinor.android.push.core.PushManager2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class JPushRegIdSaver extends Lambda implements Function0 {
  final String regId;

  JPushRegIdSaver(String regId) {
    super(0);
    this.regId = regId;
  }

  @Override
  public Object invoke() {
    save();
    return Unit.INSTANCE;
  }

  public final void save() {
    PushManager2.instance.putString("reg_id_jiguang", regId);
    PushManager2.instance.onRegIdReceived("JPUSH", regId);
  }
}
