/*
 * A deferred action holding one HMS registration id. When invoked, it stores the id under
 * reg_id_huawei, then reports it to PushManager2 under "HMS".
 */
package io.belvinor.android.push.huawei;

import io.belvinor.android.push.core.PushManager2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class HwRegIdSaver extends Lambda implements Function0 {
  final String regId;

  HwRegIdSaver(String regId) {
    super(0);
    this.regId = regId;
  }

  @Override
  public Object invoke() {
    save();
    return Unit.INSTANCE;
  }

  public final void save() {
    // This is the key HwPushClient.getRegId reads, so the id stays available after the report.
    PushManager2.instance.putString("reg_id_huawei", regId);
    PushManager2.instance.onRegIdReceived("HMS", regId);
  }
}
