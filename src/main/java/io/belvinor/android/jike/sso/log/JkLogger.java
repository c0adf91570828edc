/*
 * Writes debug, info and error messages to the Android log under the fixed tag "jksso" through one
 * shared instance. Error also logs the throwable's stack trace.
 */
package io.belvinor.android.jike.sso.log;

import android.util.Log;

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

  public final void error(String msg, Throwable throwable) {
    Log.e("jksso", msg, throwable);
  }
}
