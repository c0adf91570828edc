// Stand-in for the JPush SDK's WakedResultReceiver: tells how the app was woken.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class WakedResultReceiver extends BroadcastReceiver {
    public static final String EXTRA_WAKE_TYPE = "1";

    @Override
    public void onReceive(Context context, Intent intent) {
        onWake(context, intent.getIntExtra(EXTRA_WAKE_TYPE, 0));
    }

    public void onWake(Context context, int type) {
    }
}
