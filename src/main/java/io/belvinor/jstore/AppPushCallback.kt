package io.belvinor.jstore

import android.content.Context
import android.content.Intent
import android.net.Uri
import io.belvinor.android.push.core.PushLog
import io.belvinor.android.push.notification.NotificationPushCallback
import io.belvinor.android.push.notification.PushMessage

/**
 * Shows the app's push messages as notifications; a click opens the message's link in this app.
 */
class AppPushCallback : NotificationPushCallback(R.drawable.ic_push_small) {

    override fun buildIntent(context: Context, pushContent: PushMessage): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(pushContent.link.orEmpty())).setPackage(context.packageName)

    override fun onRegIdReceived(vendor: String, regId: String) {
        PushLog.instance.info("app push vendor $vendor reg id: $regId")
    }
}
