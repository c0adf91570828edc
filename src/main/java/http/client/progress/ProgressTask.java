/*
 * Deferred delivery of one progress percent to a listener, run on the main thread through
 * HttpManager.runDelayed. Cancellation is checked when the task runs, not when it is queued, so a
 * listener cancelled in between receives nothing.
 */
package http.client.progress;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class ProgressTask extends Lambda implements Function0 {

  private final Object tag;

  private final ProgressListener listener;

  private final int progress;

  private final boolean isUpload;

  public final void invokeTask() {
    if (!this.listener.isCancelled()) {
      // The flag chosen by ProgressNotifier decides between the upload and download callbacks.
      if (this.isUpload) {
        this.listener.onUploadPercent(this.tag, this.progress);
      } else {
        this.listener.onDownloadPercent(this.tag, this.progress);
      }

    }
  }

  @Override
  public Object invoke() {
    this.invokeTask();
    // Returns Unit to satisfy the Function0 contract that runDelayed expects.
    return Unit.INSTANCE;
  }

  ProgressTask(ProgressListener listener, Object tag, int progress, boolean isUpload) {
    super(0);
    this.listener = listener;
    this.tag = tag;
    this.progress = progress;
    this.isUpload = isUpload;
  }
}
