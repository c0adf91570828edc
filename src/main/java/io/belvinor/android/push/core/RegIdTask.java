/*
 * A deferred task that start posts for each enabled vendor with a non-empty id. On the main thread
 * it re-enters PushManager2.onRegIdReceived, which logs the id and forwards it to the listener.
 */
package io.belvinor.android.push.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RegIdTask extends Lambda implements Function0 {

  final String regId;
  final String vendor;

  RegIdTask(String regId, String vendor) {
    super(0);
    this.regId = regId;
    this.vendor = vendor;
  }

  @Override
  public Object invoke() {
    this.dispatch();
    return Unit.INSTANCE;
  }

  public final void dispatch() {
    // The constructor takes (regId, vendor), but the callback expects (vendor, regId), so the
    // order is swapped here.
    PushManager2.instance.onRegIdReceived(this.vendor, this.regId);
  }
}
