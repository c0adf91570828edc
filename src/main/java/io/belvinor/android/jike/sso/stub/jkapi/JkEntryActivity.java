/*
 * Relays its launch to an activity in the host package by copying the launching intent's extras
 * into a new explicit intent, then finishes itself. Any failure, including a launch without
 * extras, is logged, and nothing is started.
 */
package io.belvinor.android.jike.sso.stub.jkapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.belvinor.android.jike.sso.log.JkLogger;

public final class JkEntryActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    try {
      String packageName = this.getPackageName();

      // Forwards the extras to the host app's own jkapi entry activity.
      Intent target = new Intent();
      StringBuilder className = new StringBuilder();
      className.append(this.getPackageName());
      className.append(".jkapi.JkEntryActivity");
      // The target class is the package name plus ".jkapi.JkEntryActivity", so package "x.y"
      // resolves to "x.y.jkapi.JkEntryActivity".
      target.setClassName(packageName, className.toString());
      Intent intent = this.getIntent();
      Bundle extras = intent.getExtras();
      if (extras != null) {
        target.putExtras(extras);
        this.startActivity(target);
      } else {
        // Missing extras are turned into an exception so they reach the same catch block and log
        // path as a failed launch.
        throw new NullPointerException();
      }
    } catch (Exception e) {
      JkLogger.instance.error("", e);
    }

    // This runs after the try/catch, so the activity closes whether the forward succeeded or not.
    this.finish();
  }
}
