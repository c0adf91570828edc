/*
 * Singleton ProgressUpdater that turns byte counts into percents and delivers them on the main
 * thread. Listeners sit in a two-level map; every inner map is searched for the transfer's tag,
 * and each match gets its own ProgressTask.
 */
package http.client.progress;

import java.util.concurrent.ConcurrentHashMap;

import http.client.HttpManager;

public final class ProgressNotifier implements ProgressUpdater {

  public static final ProgressNotifier instance = new ProgressNotifier();

  /**
   * Outer keys group the inner maps, which map a tag to its listener; concurrent maps allow
   * network threads to read while other threads change them.
   */
  private static final ConcurrentHashMap<Object, ConcurrentHashMap<Object, ProgressListener>> listeners =
      new ConcurrentHashMap<>();

  private ProgressNotifier() {
  }

  @Override
  public void onDownloadProgress(Object tag, long progress, long max) {
    this.dispatch(tag, progress, max, false);
  }

  @Override
  public void onUploadProgress(Object tag, long progress, long max) {
    this.dispatch(tag, progress, max, true);
  }

  private final void dispatch(Object tag, long progress, long max, boolean isUpload) {
    // Counts past max are dropped, as when a length of -1 is reported for a body of unknown size.
    if (max >= progress) {
      // A zero or negative max gives 100; otherwise 250 of 1000 bytes gives 25, with the division
      // truncating.
      int percent = max > 0L ? (int) (100 * progress / max) : 100;

      for (ConcurrentHashMap<Object, ProgressListener> map : listeners.values()) {
        ProgressListener listener = map.get(tag);
        if (listener != null) {
          // A finished transfer no longer needs its listener.
          if (percent == 100) {
            // The listener is removed before the task is posted, so the final percent still
            // reaches it but later events for this tag do not.
            map.remove(tag);
          }

          HttpManager.runDelayed(0L, new ProgressTask(listener, tag, percent, isUpload));
        }
      }
    }

  }
}
