/*
 * Adapts the vivo PushClient to PushClientBase. The pushEnabled flag is set after a start that
 * throws nothing and cleared by stop. Because of it, the manifest check runs only until a start
 * succeeds, and stop does nothing unless push was turned on. getRegId prefers the SDK's id and
 * falls back to the copy under "reg_id_vivo", which VPushReceiver also writes.
 */
package io.belvinor.android.push.vivo;

import android.content.Context;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

import io.belvinor.android.push.core.PushClientBase;
import io.belvinor.android.push.core.PushLog;
import io.belvinor.android.push.core.PushManager2;

public final class VivoPushService extends PushClientBase {

    private boolean pushEnabled;

    static {
        new Companion();
    }

    public VivoPushService(Context context) {
        super(context);
    }

    /**
     * State 0 is logged at debug level and any other state as an error.
     */
    private final void logState(boolean active, int state) {
        String msg = "vivo push turn " + (active ? "on" : "off") + ", new state: " + state;
        if (state == 0) {
            PushLog.instance.debug(msg);
        } else {
            PushLog.instance.error(msg, null);
        }
    }

    @Override
    public String getRegId() {
        PushClient pushClient = PushClient.getInstance(getContext());
        String regId = pushClient.getRegId();
        if (regId == null) {
            regId = "";
        }
        // A non-empty SDK id refreshes the stored copy. An empty or null one is replaced by the
        // stored value.
        if (regId.length() == 0) {
            regId = PushManager2.instance.getString("reg_id_vivo");
        } else {
            PushManager2.instance.putString("reg_id_vivo", regId);
        }
        return regId;
    }

    @Override
    public void start() {
        try {
            PushClient pushClient = PushClient.getInstance(getContext());
            if (!pushEnabled) {
                pushClient.checkManifest();
            }
            pushClient.initialize();
            pushClient.turnOnPush(new IPushActionListener() {

                @Override
                public final void onStateChanged(int state) {
                    logState(true, state);
                }
            });
            // Reached only when no VivoPushException was thrown. A failed start therefore leaves
            // pushEnabled false, and the next start repeats checkManifest.
            pushEnabled = true;
        } catch (VivoPushException e) {
            PushLog.instance.error(null, e);
        }
    }

    @Override
    public void stop() {
        if (!pushEnabled) {
            return;
        }
        PushClient pushClient = PushClient.getInstance(getContext());
        pushClient.turnOffPush(new IPushActionListener() {

            @Override
            public final void onStateChanged(int state) {
                logState(false, state);
            }
        });
        pushEnabled = false;
    }

    public static final class Companion {
        private Companion() {}
    }

}
