/*
 * Abstract broadcast receiver that reacts to the DownloadManager completion broadcast. It checks
 * whether the finished download can be opened and reports the result to a subclass. onReceive
 * reads the download id from the intent and calls verifyDownload only for the completion action.
 * verifyDownload then calls exactly one of onDownloadSucceeded or onDownloadFailed, or rethrows an
 * I/O error.
 */
package io.belvinor.android.update.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.belvinor.android.update.exception.UpdateException;

import java.io.FileNotFoundException;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class UpgradeReceiver extends BroadcastReceiver {

  private final DownloadManager downloadManager;

  protected abstract void onDownloadFailed(long downloadId, Throwable t);

  protected abstract void onDownloadSucceeded(long downloadId);

  private final void verifyDownload(long downloadId) {
    Throwable throwable;
    try {
      // Opening the file shows that the download left readable output; the descriptor is closed at
      // once because only the check matters. FileNotFoundException is reported as a uri error and
      // SecurityException as a user cancel, both through onDownloadFailed.
      downloadManager.openDownloadedFile(downloadId).close();
      onDownloadSucceeded(downloadId);
    } catch (FileNotFoundException e) {
      throwable = new UpdateException("download apk uri error");
      onDownloadFailed(downloadId, throwable);
    } catch (SecurityException e) {
      throwable = new UpdateException("download fail, user cancel");
      onDownloadFailed(downloadId, throwable);
    } catch (IOException e) {
      // Any other IOException reaches neither callback and propagates out of onReceive unchecked.
      throw sneakyThrow(e);
    }
  }

  @Override
  public void onReceive(@NotNull Context context, @NotNull Intent intent) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(intent, "intent");
    // -1 stands in when the extra is absent, and it is still passed on, so subclasses must compare
    // ids themselves.
    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
    if (Intrinsics.areEqual(intent.getAction(), DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
      verifyDownload(downloadId);
    }
  }

  public UpgradeReceiver(@NotNull DownloadManager downloadManager) {
    Intrinsics.checkParameterIsNotNull(downloadManager, "downloadManager");
    this.downloadManager = downloadManager;
  }

  // Rethrows a checked exception without wrapping or declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
