package io.belvinor.android.jike.sso.log;

import android.util.Log;

/**
 * Every message goes to the Android log under the tag "jksso".
 */
public final class JkLogger {

  public static final JkLogger instance = new JkLogger();

  private JkLogger() {
  }

  public final void debug(String msg) {
    Log.d("jksso", msg);
  }

  public final void info(String msg) {
    Log.i("jksso", msg);
  }

  // Bit 1 of mask replaces msg with "", bit 2 replaces throwable with null.
  public static void error(JkLogger logger, String msg, Throwable throwable, int mask, Object marker) {
    String message = msg;
    if ((mask & 1) != 0) {
      message = "";
    }

    Throwable cause = throwable;
    if ((mask & 2) != 0) {
      cause = null;
    }

    logger.error(message, cause);
  }

  /**
   * Passes the throwable to Log.e so its stack trace is logged too.
   */
  public final void error(String msg, Throwable throwable) {
    Log.e("jksso", msg, throwable);
  }
}
