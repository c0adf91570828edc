// Stand-in for the Meizu push SDK's PushNotificationBuilder: how the push service shows notifications.
package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

public final class PushNotificationBuilder {
    private final Context context;
    private long[] vibratePattern;
    private String notificationSound;
    private int statusBarIcon;

    public PushNotificationBuilder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * These setters only store values; unlike the real SDK, nothing here applies them to a
     * notification.
     */
    public void setVibratePattern(long[] pattern) {
        this.vibratePattern = pattern;
    }

    public void setNotificationSound(String sound) {
        this.notificationSound = sound;
    }

    public void setStatusBarIcon(int icon) {
        this.statusBarIcon = icon;
    }
}
