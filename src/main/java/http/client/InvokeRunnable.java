/*
 * Adapts a Kotlin Function0 to Runnable so it can be posted to an Android Handler; run discards
 * the function's result.
 */
package http.client;

import kotlin.jvm.functions.Function0;

final class InvokeRunnable implements Runnable {

  private final Function0 function;

  InvokeRunnable(Function0 function) {
    this.function = function;
  }

  @Override public final void run() {
    this.function.invoke();
  }
}
