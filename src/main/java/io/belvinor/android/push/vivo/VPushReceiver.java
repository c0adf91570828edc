/*
 * Forwards a clicked vivo notification to PushManager2, using its skip content as the payload. A
 * new registration id is saved under "reg_id_vivo" and then reported under "VIVO", both in one
 * task posted with zero delay.
 */
package io.belvinor.android.push.vivo;

import android.content.Context;

import androidx.annotation.Keep;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import io.belvinor.android.push.core.PushLog;
import io.belvinor.android.push.core.PushManager2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * vivo push开放广播实现类
 */

@Keep
public final class VPushReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(final Context context, final UPSNotificationMessage msg) {
        PushLog.instance.debug("vivo push message: " + msg);
        // The long message id is cast to int, so ids outside the int range lose their high bits.
        PushManager2.instance.onNotification(context, msg.getSkipContent(), (int) msg.getMsgId(), true);
    }

    @Override
    public void onReceiveRegId(final Context context, final String regId) {
        PushLog.instance.debug("vivo push reg id: " + regId);
        PushManager2.instance.postDelayed(0, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                PushManager2.instance.putString("reg_id_vivo", regId);
                PushManager2.instance.onRegIdReceived("VIVO", regId);
                return Unit.INSTANCE;
            }
        });
    }
}
