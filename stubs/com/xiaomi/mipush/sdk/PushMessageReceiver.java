// Stand-in for the Xiaomi push SDK's PushMessageReceiver: turns the command broadcast into b().
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_ARGUMENT = "argument";
    public static final String EXTRA_RESULT_CODE = "result_code";

    /**
     * Only command broadcasts reach b() in this stub, and the message callbacks below never run,
     * unlike the Xiaomi SDK, which delivers pass-through and notification messages to them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra(EXTRA_COMMAND);
        if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction()) && command != null) {
            String argument = intent.getStringExtra(EXTRA_ARGUMENT);
            b(context, new MiPushCommandMessage(command,
                    argument == null ? Collections.<String>emptyList() : Collections.singletonList(argument),
                    intent.getLongExtra(EXTRA_RESULT_CODE, -1L)));
        }
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    /** onReceiveRegisterResult */
    public void b(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}
