/*
 * Lifecycle callbacks that remember the activity currently resumed. onActivityResumed stores the
 * activity, and onActivityPaused clears it only when the pausing activity is the one stored.
 * Because of that identity check, a pause for some other activity cannot wipe the current
 * reference. The other callbacks only check their arguments.
 */
package io.belvinor.android.update.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <pre>
 *     desc   : resume 时保存当前 activity ref，pause 时清除
 * </pre>
 */
public final class CurrentActivityHolder implements Application.ActivityLifecycleCallbacks {

  /**
   * A plain strong reference. It is null before the first resume and between a matching pause and
   * the next resume.
   */
  private Activity activity;

  public final Activity getActivity() {
    return this.activity;
  }

  @Override
  public void onActivityPaused(@NotNull Activity activity) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    if (Intrinsics.areEqual(this.activity, activity)) {
      this.activity = null;
    }
  }

  @Override
  public void onActivityCreated(@NotNull Activity activity, @Nullable Bundle savedInstanceState) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
  }

  @Override
  public void onActivityDestroyed(@NotNull Activity activity) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
  }

  @Override
  public void onActivityResumed(@NotNull Activity activity) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    this.activity = activity;
  }

  @Override
  public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle outState) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    Intrinsics.checkParameterIsNotNull(outState, "outState");
  }

  @Override
  public void onActivityStarted(@NotNull Activity activity) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
  }

  @Override
  public void onActivityStopped(@NotNull Activity activity) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
  }
}
