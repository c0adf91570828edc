/*
 * A base for vendor push clients. It keeps the context given at construction for subclasses, and
 * its notifyState defers to the interface default, which does nothing. Subclasses supply start,
 * stop and getRegId.
 */
package io.belvinor.android.push.core;

import android.content.Context;

public abstract class PushClientBase implements PushLifecycle, RegIdProvider {

  private final Context appContext;

  public PushClientBase(Context context) {
    this.appContext = context;
  }

  public void notifyState(int state) {
    PushLifecycle.DefaultImpls.notifyState(this, state);
  }

  protected final Context getContext() {
    return this.appContext;
  }
}
