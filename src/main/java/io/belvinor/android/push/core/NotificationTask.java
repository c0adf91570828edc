/*
 * A deferred callback that PushManager2 posts for a received notification. When invoked, it
 * forwards context, content, id and flag to the current listener.
 */
package io.belvinor.android.push.core;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NotificationTask extends Lambda implements Function0 {

  final Context context;
  final boolean flag;
  final String content;
  final int notificationId;

  /**
   * The constructor takes the flag last, matching the argument order of onNotification in
   * PushListener.
   */
  NotificationTask(Context context, String content, int notificationId, boolean flag) {
    super(0);
    this.context = context;
    this.content = content;
    this.notificationId = notificationId;
    this.flag = flag;
  }

  @Override
  public Object invoke() {
    this.dispatch();
    return Unit.INSTANCE;
  }

  public final void dispatch() {
    PushListener listener = PushManager2.getListener(PushManager2.instance);
    // The listener is looked up at run time. If none is set, nothing is delivered.
    if (listener != null) {
      listener.onNotification(this.context, this.content, this.notificationId, this.flag);
    }
  }
}
