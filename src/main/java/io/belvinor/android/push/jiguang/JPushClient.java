/*
 * Drives the JPush SDK. start sets debug mode, initialises and resumes push, and marks the client
 * started. stop halts push only after a start and only while the JPush process is found. getRegId
 * prefers the SDK's current id and keeps a stored copy as a fallback.
 */
package io.belvinor.android.push.jiguang;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import io.belvinor.android.push.core.PushClientBase;
import io.belvinor.android.push.core.PushManager2;
import io.belvinor.android.push.core.PushUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class JPushClient extends PushClientBase {
  private boolean started;

  static {
    new Companion(null);
  }

  public JPushClient(Context ctx) {
    super(ctx);
  }

  @Override
  public String getRegId() {
    String regId = JPushInterface.getRegistrationID(getContext());
    // An empty SDK id falls back to the last stored id. A non-empty one overwrites the stored
    // copy, so getRegId returns the newest id it knows.
    if (regId.length() == 0) {
      regId = PushManager2.instance.getString("reg_id_jiguang");
    } else {
      PushManager2.instance.putString("reg_id_jiguang", regId);
    }
    return regId;
  }

  @Override
  public void notifyState(int notificationId) {
    JPushInterface.clearNotificationById(getContext(), notificationId);
  }

  @Override
  public void start() {
    // Debug logging follows whether the app is debuggable.
    JPushInterface.setDebugMode(PushUtils.isDebuggable(getContext()));
    JPushInterface.init(getContext());
    JPushInterface.resumePush(getContext());
    this.started = true;
  }

  @Override
  public void stop() {
    if (started) {
      // only stop when the JPush process is running
      Context context = getContext();
      // The process name comes from a string resource. A pid below 0 skips stopPush.
      String processName = getContext().getString(R.string.push_jiguang_process_name);
      if (PushUtils.getPidByProcessName(context, processName) >= 0) {
        JPushInterface.stopPush(getContext());
      }
    }
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
