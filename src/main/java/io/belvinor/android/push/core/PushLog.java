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

  // Bit 1 of mask replaces msg with "", bit 2 replaces throwable with null.
  public static void error(PushLog log, String msg, Throwable throwable, int mask, Object marker) {
    String message = msg;
    if ((mask & 1) != 0) {
      message = "";
    }

    Throwable cause = throwable;
    if ((mask & 2) != 0) {
      cause = null;
    }

    log.error(message, cause);
  }

  /**
   * Callers using mask bit 1 log an empty message, leaving only the throwable's stack trace.
   */
  public final void error(String msg, Throwable throwable) {
    Log.e("ifpush", msg, throwable);
  }
}
