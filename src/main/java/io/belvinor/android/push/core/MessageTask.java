/*
 * A deferred callback that PushManager2 posts for a pushed message. When invoked, it hands the
 * context and content to the listener registered at that moment.
 */
package io.belvinor.android.push.core;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MessageTask extends Lambda implements Function0 {

  final Context context;
  final String content;

  MessageTask(Context context, String content) {
    super(0);
    this.context = context;
    this.content = content;
  }

  @Override
  public Object invoke() {
    this.dispatch();
    return Unit.INSTANCE;
  }

  public final void dispatch() {
    // With no listener set when the task runs, the message is dropped silently.
    PushListener listener = PushManager2.getListener(PushManager2.instance);
    if (listener != null) {
      listener.onMessage(this.context, this.content);
    }
  }
}
