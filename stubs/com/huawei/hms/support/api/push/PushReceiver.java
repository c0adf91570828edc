// Stand-in for Huawei HMS push's PushReceiver: turns the REGISTRATION broadcast into onToken.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;

public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String EXTRA_TOKEN = "device_token";

    /**
     * Handles only REGISTRATION; the real receiver also passes on push messages and events.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        byte[] token = intent.getByteArrayExtra(EXTRA_TOKEN);
        if (ACTION_REGISTRATION.equals(intent.getAction()) && token != null) {
            onToken(context, new String(token, StandardCharsets.UTF_8));
        }
    }

    public void onToken(Context context, String token) {
    }
}
