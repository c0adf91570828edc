/*
 * Receives Xiaomi push SDK callbacks and forwards them to PushManager2. When a notification
 * arrives or is clicked, the message content and the value of f() go to the core, while
 * pass-through messages are only logged. A command result named "register" with result code e() of
 * 0 schedules a RegIdTask, which stores and reports the registration id.
 */
package io.belvinor.android.push.xiaomi;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import io.belvinor.android.push.core.PushLog;
import io.belvinor.android.push.core.PushManager2;

import java.util.List;

public final class XmPushReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        PushLog.instance.debug("onNotificationMessageArrived " + miPushMessage);
        PushManager2.instance.onNotificationClick(context, miPushMessage.getContent(), miPushMessage.f());
    }

    @Override
    public void b(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.b();
        List<String> arguments = miPushCommandMessage.c();
        String regId = null;
        // An absent or empty argument list leaves regId null, and it is then replaced by an empty
        // string, so RegIdTask never receives null.
        if(!(arguments == null || arguments.isEmpty()))
            regId = arguments.get(0);
        if (regId == null)
            regId = "";
        // Only a successful registration carries a usable registration id
        if("register".equals(command)
                && miPushCommandMessage.e() == 0) {
            PushLog.instance.debug("xiaomi push reg id: " + regId);
            PushManager2.instance.postDelayed(0L, new RegIdTask(regId));
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        PushLog.instance.debug("onNotificationMessageClicked " + miPushMessage);
        PushManager2.instance.onNotification(context, miPushMessage.getContent(), miPushMessage.f(), true);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        PushLog.instance.debug("onReceivePassThroughMessage " + miPushMessage);
    }

}
