/*
 * Receives Meizu push SDK callbacks and forwards them to PushManager2. Both notification handlers
 * pass on the notify id and a payload read by getPayload. The registration id is stored and
 * reported from a task posted to PushManager2. The notification builder is adjusted before
 * display. The remaining status callbacks only write to the log.
 */
package io.belvinor.android.push.meizu;

import android.content.Context;
import android.net.Uri;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import io.belvinor.android.push.core.PushLog;
import io.belvinor.android.push.core.PushManager2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 接收和展示 PUSH 消息，以及响应 PUSH 消息
 */

public final class MzPushReceiver extends MzPushMessageReceiver {

    private String getPayload(MzPushMessage mzPushMessage) {
        String payload = Uri.parse(mzPushMessage.getSelfDefineContentString())
                .getQueryParameter("payload");
        return payload == null ? "" : payload;
    }

    @Override
    public void onNotificationArrived(
            Context context,
            MzPushMessage mzPushMessage) {
        PushLog.instance.info("onNotificationArrived " + mzPushMessage);
        PushManager2.instance.onNotificationClick(context, getPayload(mzPushMessage),
                mzPushMessage.getNotifyId());
    }

    @Override
    public void onNotificationClicked(
            Context context,
            MzPushMessage mzPushMessage) {
        PushLog.instance.info("onNotificationClicked " + mzPushMessage);
        // The final false fills the same PushManager2.onNotification parameter that the vivo
        // receiver sets to true.
        PushManager2.instance.onNotification(context, getPayload(mzPushMessage),
                mzPushMessage.getNotifyId(), false);
    }

    @Override
    public void onNotificationDeleted(
            Context context,
            MzPushMessage mzPushMessage) {
        PushLog.instance.info("onNotificationDeleted " + mzPushMessage);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        PushLog.instance.info("onPushStatus " + pushSwitchStatus);
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // A missing push id becomes an empty string. The final copy lets the anonymous task below
        // capture it.
        String pushId = registerStatus.getPushId();
        if (pushId == null) {
            pushId = "";
        }
        final String regId = pushId;
        PushLog.instance.info("meizu push reg id: " + regId);
        // Saving under "reg_id_meizu" and reporting under "FLYME" run as one task posted with a
        // delay of 0, not during this callback. The id is therefore stored before onRegIdReceived
        // sees it.
        PushManager2.instance.postDelayed(0, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                PushManager2.instance.putString("reg_id_meizu", regId);
                PushManager2.instance.onRegIdReceived("FLYME", regId);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        PushLog.instance.info("onSubAliasStatus " + subAliasStatus);
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        PushLog.instance.info("onSubTagsStatus " + subTagsStatus);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
        PushLog.instance.info("onUnRegisterStatus " + status);
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
        // Sets a vibrate pattern holding only a 0 and clears the sound.
        builder.setVibratePattern(new long[] {0});
        builder.setNotificationSound(null);
        // getIdentifier returns 0 when the app package has no drawable with this name. In that
        // case the builder's status bar icon is left unchanged.
        int id = builder.getContext().getResources().getIdentifier(
                "mz_push_notification_small_icon", "drawable",
                builder.getContext().getPackageName());
        if (id != 0) {
            builder.setStatusBarIcon(id);
        }
        PushLog.instance.info("onUpdateNotificationBuilder icon id " + id);
    }

}
