/*
 * Landing activity for notification clicks. onCreate builds the expected action from the package
 * name. onResume validates the intent, logs its extras keys and data URI, extracts a payload and
 * hands it to PushManager2.onNotification with id 0 and flag true. The activity then always
 * finishes, whether it succeeded or failed.
 */
package io.belvinor.android.push.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class PushLandActivity extends AppCompatActivity {

  private String expectedAction;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Application application = this.getApplication();
    StringBuilder action = new StringBuilder();
    action.append(application.getPackageName());
    action.append(".action.NOTIFICATION_CLICKED");
    // Package "x.y" gives the expected action "x.y.action.NOTIFICATION_CLICKED".
    this.expectedAction = action.toString();
  }

  @Override
  protected void onResume() {
    super.onResume();

    try {
      Intent intent = this.getIntent();
      Uri data = intent.getData();
      // The intent is rejected only when it has no data URI and also has a different action. When
      // a data URI is present, the action is not checked.
      if (data == null) {
        if (!this.expectedAction.equals(intent.getAction())) {
          // This is caught below, logged, and the activity finishes without notifying.
          throw new IllegalArgumentException("push data null or action is not valid");
        }
      }

      PushLog log = PushLog.instance;
      StringBuilder extrasMessage = new StringBuilder();
      extrasMessage.append("intent extras: ");
      Intent currentIntent = this.getIntent();
      Bundle extras = currentIntent.getExtras();
      String keys = null;
      if (extras != null) {
        Set<String> keySet = extras.keySet();
        if (keySet != null) {
          // Keys are comma-joined with no limit, so extras "payload" and "id" log as something
          // like "payload,id".
          keys = CollectionsKt.joinToString(keySet, ",", "", "", -1, "...", null);
        }
      }

      extrasMessage.append(keys != null ? keys : "");
      log.debug(extrasMessage.toString());
      StringBuilder dataMessage = new StringBuilder();
      dataMessage.append("data uri: ");
      // A missing URI is appended as "null".
      dataMessage.append(data);
      log.debug(dataMessage.toString());
      String payload = this.getIntent().getStringExtra("payload");
      if (payload == null) {
        payload = "";
      }

      // Without an extra, the payload is taken from the data URI's query.
      if (payload.length() == 0) {
        String queryPayload;
        if (data != null) {
          queryPayload = data.getQueryParameter("payload");
        } else {
          queryPayload = null;
        }

        if (queryPayload != null) {
          payload = queryPayload;
        } else {
          // When neither the extra nor the query holds a payload, an empty string is still
          // delivered.
          payload = "";
        }
      }

      Context applicationContext = this.getApplicationContext();
      // The click goes through onNotification, which logs and posts a NotificationTask to the main
      // thread, rather than through onNotificationClick.
      PushManager2.instance.onNotification(applicationContext, payload, 0, true);
    } catch (Exception e) {
      PushLog.instance.error("", e);
    } finally {
      // Finishing in finally closes the activity on every path, including rejected intents.
      this.finish();
    }
  }
}
