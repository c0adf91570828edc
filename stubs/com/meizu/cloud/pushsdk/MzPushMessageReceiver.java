// Stand-in for the Meizu push SDK's MzPushMessageReceiver: turns the service's broadcasts into calls.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTER_FEEDBACK = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
    public static final String EXTRA_PUSH_ID = "registration_id";

    /**
     * Only REGISTER.FEEDBACK is dispatched here, so the notification callbacks and every status
     * callback but onRegisterStatus never fire; the real receiver dispatches all of them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REGISTER_FEEDBACK.equals(intent.getAction())) {
            onRegisterStatus(context, new RegisterStatus(intent.getStringExtra(EXTRA_PUSH_ID)));
        }
    }

    public void onNotificationArrived(Context context, MzPushMessage message) {
    }

    public void onNotificationClicked(Context context, MzPushMessage message) {
    }

    public void onNotificationDeleted(Context context, MzPushMessage message) {
    }

    public abstract void onPushStatus(Context context, PushSwitchStatus status);

    public abstract void onRegisterStatus(Context context, RegisterStatus status);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus status);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus status);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus status);

    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
    }
}
