// Stand-in for the vivo push SDK's PushClient (not served by any registry here): turning push on
// registers this app, and the push service answers with a broadcast carrying the reg id.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public final class PushClient {
    private static PushClient instance;

    private final Context context;
    private boolean initialized;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.BRAND) || "iqoo".equalsIgnoreCase(Build.BRAND);
    }

    public String getRegId() {
        return regId;
    }

    public void checkManifest() throws VivoPushException {
        Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName());
        if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
            throw new VivoPushException("no receiver for " + OpenClientPushMessageReceiver.ACTION_RECEIVE);
        }
    }

    public void initialize() throws VivoPushException {
        if (!isSupport()) {
            throw new VivoPushException("push is not supported on this device");
        }
        initialized = true;
    }

    /**
     * The reg id is made locally, and the listener is called at once, before the broadcast; the
     * real client gets both from vivo's push service.
     */
    public void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            listener.onStateChanged(1);
            return;
        }
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        listener.onStateChanged(0);
        context.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE)
                .setPackage(context.getPackageName())
                .putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, regId));
    }

    /**
     * Changes nothing here, so the reg id stays; the real client turns push off.
     */
    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(initialized ? 0 : 1);
    }
}
