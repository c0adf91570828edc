/*
 * A deferred callback that PushManager2 posts when a notification is clicked. When invoked, it
 * passes the stored context, content and id to whatever listener PushManager2 holds at that
 * moment.
 */
package io.belvinor.android.push.core;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ClickTask extends Lambda implements Function0 {

  final Context context;
  final String content;
  final int notificationId;

  ClickTask(Context context, String content, int notificationId) {
    super(0);
    this.context = context;
    this.content = content;
    this.notificationId = notificationId;
  }

  @Override
  public Object invoke() {
    this.dispatch();
    return Unit.INSTANCE;
  }

  public final void dispatch() {
    // The listener is read when the task runs, not when it was posted. With no listener set, the
    // click is dropped.
    PushListener listener = PushManager2.getListener(PushManager2.instance);
    if (listener != null) {
      listener.onNotificationClick(this.context, this.content, this.notificationId);
    }
  }
}
