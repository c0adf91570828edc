/*
 * Content provider used as an init hook. When the system creates it, it runs the subclass's
 * onPushInit only in the process that PushUtils matches against the package, then logs the
 * concrete class name.
 */
package io.belvinor.android.push.core;

import android.content.Context;

public abstract class IPushProvider extends BaseProvider {

  public abstract void onPushInit(Context context);

  @Override
  public boolean onCreate() {
    Context context = this.getContext();
    if (context != null) {
      String processName = PushUtils.getCurrentProcessName(context);
      // Other processes of the app create the provider too, but they skip init.
      if (PushUtils.isCurrentPackage(context, processName)) {
        this.onPushInit(context);
        PushLog log = PushLog.instance;
        StringBuilder message = new StringBuilder();
        message.append("init ");
        message.append(this.getClass().getName());
        log.debug(message.toString());
      }
    }

    // It returns true even when the context is null or init was skipped, so the provider always
    // counts as created.
    return true;
  }
}
