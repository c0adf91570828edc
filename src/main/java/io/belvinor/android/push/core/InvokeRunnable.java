/*
 * Wraps a Kotlin no-argument function as a Runnable so it can be posted to an Android Handler. The
 * function's return value is discarded.
 */
package io.belvinor.android.push.core;

import kotlin.jvm.functions.Function0;

final class InvokeRunnable implements Runnable {

  private final Function0 action;

  InvokeRunnable(Function0 action) {
    this.action = action;
  }

  @Override
  public final void run() {
    this.action.invoke();
  }
}
