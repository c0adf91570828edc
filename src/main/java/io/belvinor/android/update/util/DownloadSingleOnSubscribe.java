/*
 * RxJava Completable source that downloads a url with the system DownloadManager to a given local
 * Uri and completes when that download finishes. subscribe builds the request and registers an
 * UpgradeReceiver for the completion broadcast. It then installs a cancellable that unregisters
 * the receiver, and only after that enqueues the request and stores the returned id. The receiver
 * ignores broadcasts for other ids and turns the verifyDownload outcome into onComplete or
 * onError.
 */
package io.belvinor.android.update.util;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;

import io.belvinor.android.update.exception.UpdateException;
import io.belvinor.android.update.receiver.UpgradeReceiver;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Cancellable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * <pre>
 *     desc   : 下载 apk，下载完成时调用回调
 * </pre>
 */
public final class DownloadSingleOnSubscribe implements CompletableOnSubscribe {

  private final Context context;
  private final Uri localUri;
  private final String url;
  private final String downloadTitle;
  /**
   * -1 until enqueue returns; both receiver callbacks compare against this value to pick out this
   * download.
   */
  private long downloadId;

  @Override
  public void subscribe(@NonNull CompletableEmitter emitter) {
    Request request;
    try {
      // Request throws for malformed or non-HTTP(S) urls; that error is reported as an
      // UpdateException and nothing is registered.
      request = new Request(Uri.parse(this.url));
    } catch (Exception e) {
      emitter.onError(new UpdateException(e));
      return;
    }

    request
        .setDestinationUri(this.localUri)
        .setNotificationVisibility(Request.VISIBILITY_VISIBLE)
        .setTitle(this.downloadTitle);

    DownloadManager downloadManager = DownloadHelper.INSTANCE.getDownloadManager(this.context);
    UpgradeReceiver receiver = new UpgradeReceiver(downloadManager) {
      @Override
      protected void onDownloadSucceeded(long downloadId) {
        if (downloadId == DownloadSingleOnSubscribe.this.downloadId) {
          emitter.onComplete();
        }
      }

      @Override
      protected void onDownloadFailed(long downloadId, @NotNull Throwable t) {
        Intrinsics.checkParameterIsNotNull(t, "t");
        if (downloadId == DownloadSingleOnSubscribe.this.downloadId) {
          emitter.onError(t);
        }
      }
    };
    IntentFilter filter = new IntentFilter();
    filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    // Registered before enqueue, so a completion broadcast that arrives quickly is not missed.
    this.context.registerReceiver(receiver, filter);

    // The receiver is unregistered only here. RxJava runs this cancellable on dispose and after
    // onComplete or onError.
    emitter.setCancellable(new Cancellable() {
      @Override
      public final void cancel() {
        DownloadSingleOnSubscribe.this.context.unregisterReceiver(receiver);
      }
    });

    this.downloadId = downloadManager.enqueue(request);
  }

  public DownloadSingleOnSubscribe(@NotNull Context context,
      @NotNull Uri localUri,
      @NotNull String url,
      @NotNull String downloadTitle) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(localUri, "localUri");
    Intrinsics.checkParameterIsNotNull(url, "url");
    Intrinsics.checkParameterIsNotNull(downloadTitle, "downloadTitle");

    this.context = context;
    this.localUri = localUri;
    this.url = url;
    this.downloadTitle = downloadTitle;
    this.downloadId = -1L;
  }

  public static final long getDownloadId(DownloadSingleOnSubscribe subscribe) {
    return subscribe.downloadId;
  }

  public static final Context getContext(DownloadSingleOnSubscribe subscribe) {
    return subscribe.context;
  }
}
