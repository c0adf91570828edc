/*
 * Callbacks for push events: raw messages, notifications with an id and flag, notification clicks,
 * and registration ids per vendor. PushManager2 implements this and relays each event to the
 * listener set on it.
 */
package io.belvinor.android.push.core;

import android.content.Context;

public interface PushListener {

  void onMessage(Context context, String content);

  void onNotification(Context context, String content, int notificationId, boolean flag);

  void onNotificationClick(Context context, String content, int notificationId);

  void onRegIdReceived(String vendor, String regId);
}
