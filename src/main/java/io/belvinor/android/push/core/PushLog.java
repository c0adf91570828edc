package io.belvinor.android.push.core;

import android.util.Log;

/**
 * All output goes to the Android log under the tag "ifpush".
 */
public final class PushLog {

  public static final PushLog instance = new PushLog();

  private PushLog() {
  }

  public final void debug(String msg) {
    Log.d("ifpush", msg);
  }

  public final void info(String msg) {
    Log.i("ifpush", msg);
  }

  public final void warn(String msg) {
    Log.w("ifpush", msg);
  }

  /**
   * Callers passing an empty message leave only the throwable's stack trace.
   */
  public final void error(String msg, Throwable throwable) {
    Log.e("ifpush", msg, throwable);
  }
}
