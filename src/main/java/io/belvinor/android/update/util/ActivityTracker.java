/*
 * Process-wide singleton that exposes the activity currently in the resumed state, by delegating
 * to one shared CurrentActivityHolder. register must be called with the Application before
 * anything is tracked.
 */
package io.belvinor.android.update.util;

import android.app.Activity;
import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * <pre>
 *     desc   : 维护一个栈顶 activity ref
 * </pre>
 */
public final class ActivityTracker {

    public static final ActivityTracker INSTANCE = new ActivityTracker();
    private static final CurrentActivityHolder lifecycleCallbacks = new CurrentActivityHolder();

    private ActivityTracker() {
    }

    /**
     * Null when no activity is resumed or when register was never called.
     */
    public final Activity getCurrentActivity() {
        return lifecycleCallbacks.getActivity();
    }

    public final void register(@NotNull Application application) {
        Intrinsics.checkParameterIsNotNull(application, "application");
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}
