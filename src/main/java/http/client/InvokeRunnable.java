package http.client;

import k.b0.c.a;

/**
 * Lets a Handler post the wrapped object; run only calls invoke on it.
 */
final class InvokeRunnable implements Runnable {

  private final a function;

  InvokeRunnable(a function) {
    this.function = function;
  }

  @Override public final void run() {
    this.function.invoke();
  }
}
