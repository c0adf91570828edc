/*
 * Records onRegIdReceived calls in a LinkedHashMap keyed by vendor and ignores the message,
 * notification and click callbacks. A later id for the same vendor overwrites the earlier one, and
 * the order in which vendors first arrived is kept.
 */
package io.belvinor.android.push;

import android.content.Context;

import io.belvinor.android.push.core.PushListener;

import java.util.LinkedHashMap;
import java.util.Map;

/** A push listener that keeps the registration ids it is told, by vendor. */
final class RegIdRecorder implements PushListener {
    final Map<String, String> received = new LinkedHashMap<>();

    @Override
    public void onMessage(Context context, String content) {
    }

    @Override
    public void onNotification(Context context, String content, int notificationId, boolean flag) {
    }

    @Override
    public void onNotificationClick(Context context, String content, int notificationId) {
    }

    @Override
    public void onRegIdReceived(String vendor, String regId) {
        received.put(vendor, regId);
    }
}
