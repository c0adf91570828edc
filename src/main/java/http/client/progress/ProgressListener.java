/*
 * Receives progress percents for a tag; when isCancelled returns true, ProgressTask skips
 * delivery.
 */
package http.client.progress;

public interface ProgressListener {

  boolean isCancelled();

  void onDownloadPercent(Object tag, int progress);

  void onUploadPercent(Object tag, int progress);
}
