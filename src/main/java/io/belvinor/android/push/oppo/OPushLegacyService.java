/*
 * Receives data messages through the heytap SDK's compatible callback service. It only writes the
 * value of the message's c() to the debug log and forwards nothing to PushManager2.
 */
package io.belvinor.android.push.oppo;

import android.content.Context;

import androidx.annotation.Keep;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import h.d.a.a.c.b;

import io.belvinor.android.push.core.PushLog;

/**
 * 透传消息
 */
@Keep
public final class OPushLegacyService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, b appMessage) {
        PushLog.instance.debug("data message " + appMessage.c());
    }

}
