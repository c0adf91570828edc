/*
 * Declares the start and stop contract shared by PushManager2 and the vendor clients. DefaultImpls
 * provides a notifyState that implementers delegate to and that does nothing. A constant whose
 * initializer references the holder singleton ties the holder's creation to the interface's
 * initialization.
 */
package io.belvinor.android.push.core;

public interface PushLifecycle {

  boolean initialized = initialize();

  // Loads the holder together with the interface.
  static boolean initialize() {
    PushLifecycle.PushLifecycleHolder holder = PushLifecycle.PushLifecycleHolder.instance;
    return true;
  }

  void start();

  void stop();

  final class DefaultImpls {

    public static void notifyState(PushLifecycle lifecycle, int state) {
    }
  }

  final class PushLifecycleHolder {

    static final PushLifecycle.PushLifecycleHolder instance = new PushLifecycle.PushLifecycleHolder();

    private PushLifecycleHolder() {
    }
  }
}
