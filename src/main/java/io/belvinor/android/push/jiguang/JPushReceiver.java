/*
 * Dispatches on the JPush intent action. Registration ids go to PushManager2 through
 * JPushRegIdSaver, and message payloads go to PushManager2.onMessage. Connection changes are only
 * logged, and any other action is ignored.
 */
package io.belvinor.android.push.jiguang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.belvinor.android.push.core.PushLog;
import io.belvinor.android.push.core.PushManager2;

import kotlin.jvm.internal.Intrinsics;

public final class JPushReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    // Intrinsics.areEqual accepts null, so an intent without an action matches no branch.
    if (Intrinsics.areEqual("cn.jpush.android.intent.REGISTRATION", intent.getAction())) {
      String regId;
      if (bundle != null) {
        regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
      } else {
        regId = null;
      }
      // A missing bundle or extra becomes an empty string, so the saver never holds null.
      if (regId == null) {
        regId = "";
      }
      PushLog.instance.debug("jiguang push reg id: " + regId);
      PushManager2.instance.postDelayed(0L, new JPushRegIdSaver(regId));
    } else if (Intrinsics.areEqual("cn.jpush.android.intent.MESSAGE_RECEIVED", intent.getAction())) {
      String jmessage;
      if (bundle != null) {
        jmessage = bundle.getString("cn.jpush.android.EXTRA");
      } else {
        jmessage = null;
      }
      // Same rule for the payload: onMessage always receives a non-null string.
      if (jmessage == null) {
        jmessage = "";
      }
      PushLog.instance.debug("receive data: " + jmessage);
      PushManager2.instance.onMessage(context, jmessage);
    } else if (Intrinsics.areEqual("cn.jpush.android.intent.CONNECTION", intent.getAction())) {
      // Defaults to false when the extra is absent.
      boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
      PushLog.instance.info("connected state change to " + connected);
    }
  }
}
