/*
 * Presents update events through the activity that ActivityTracker reports as current: short
 * toasts for the status notices and an alert dialog for an available upgrade. Each dialog button,
 * and the dialog's cancellation, feeds a UserChoice into the callback given to notifyUpgrade,
 * which continues the update flow. Every notice also writes a debug log line, and that log line is
 * all that happens when no activity is current.
 */
package io.belvinor.android.update.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.belvinor.android.update.R;
import io.belvinor.android.update.exception.MessageException;
import io.belvinor.android.update.exception.WrappedException;
import io.belvinor.android.update.model.Upgrade;
import io.belvinor.android.update.util.ActivityTracker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DefaultViewListener implements ViewListener {

  public DefaultViewListener() {

  }

  private void showToast(int strResId) {
    Activity activity = ActivityTracker.INSTANCE.getCurrentActivity();
    if (activity != null) {
      Toast.makeText(activity, strResId, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void notifyLatestVersion() {
    Log.d("DefaultViewListener", "notifyLatestVersion");
    showToast(R.string.update_already_latest_version);
  }

  @Override
  public void notifyMd5Invalid(MessageException e) {
    Log.d("DefaultViewListener", "notifyFileMD5Invalid error: " + e);
    showToast(R.string.update_md5_verify_fail);
  }

  @Override
  public void notifyDownloadFail(Throwable e) {
    Log.d("DefaultViewListener", "notifyDownloadFail error: " + e);
    showToast(R.string.update_download_fail);
  }

  @Override
  public void notifyCheckFail(boolean fromUser, WrappedException e) {
    Log.d("DefaultViewListener", "notifyCheckFail from User: " + fromUser + " error: " + e);
    showToast(R.string.update_check_fail);
  }

  @Override
  public void notifyUpgrade(boolean install, Upgrade upgrade,
      Function1<? super UserChoice, Unit> onUserProcess) {
    // The positive label depends on install. A forced update gets no negative button and cannot be
    // dismissed by back press or an outside touch, so its cancel listener never fires. For other
    // updates the negative button reports Ignore, while dismissing the dialog reports Cancel.
    Log.d("DefaultViewListener", "notifyDownloadOrInstall install? " + install);
    Activity activity = ActivityTracker.INSTANCE.getCurrentActivity();
    if (activity != null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle("有新版本可以更新");
      builder.setMessage(upgrade.getReleaseNotes());
      builder.setPositiveButton(install ? "安装" : "下载", new PositiveClickListener(upgrade, install,
          onUserProcess));
      if (!upgrade.getForceUpdate()) {
        builder.setNegativeButton("取消", new NegativeClickListener(upgrade, install, onUserProcess));
      } else {
        builder.setCancelable(false);
      }
      builder.setOnCancelListener(new CancelClickListener(upgrade, install, onUserProcess));
      // With no current activity no dialog appears and the callback is never invoked, so the
      // controller's upgrade stays pending.
      builder.show();
    }
  }

  /**
   * Keeps only the callback; the upgrade and install arguments are accepted but not stored, as in
   * the other two listeners.
   */
  private static final class PositiveClickListener implements DialogInterface.OnClickListener {
    final Function1 onUserProcess;

    PositiveClickListener(Upgrade upgrade, boolean install,
                          Function1 onUserProcess) {
      this.onUserProcess = onUserProcess;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(DialogInterface dialog, int which) {
      // Delivers the choice first, then records the click with the auto-track helper.
      this.onUserProcess.invoke(UserChoice.Update);

      SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
  }

  private static final class NegativeClickListener implements DialogInterface.OnClickListener {
    final Function1 onUserProcess;

    NegativeClickListener(Upgrade upgrade, boolean install,
                          Function1 onUserProcess) {
      this.onUserProcess = onUserProcess;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(DialogInterface dialog, int which) {
      this.onUserProcess.invoke(UserChoice.Ignore);

      SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
  }

  private static final class CancelClickListener implements DialogInterface.OnCancelListener {
    final Function1 onUserProcess;

    CancelClickListener(Upgrade upgrade, boolean install,
                        Function1 onUserProcess) {
      this.onUserProcess = onUserProcess;
    }

    @Override
    public final void onCancel(DialogInterface it) {
      // Reached by back press or an outside touch, and only on dialogs left cancelable.
      this.onUserProcess.invoke(UserChoice.Cancel);
    }
  }

  public static final class Companion {
    private Companion() {
    }
  }

  static {
    new Companion();
  }
}
