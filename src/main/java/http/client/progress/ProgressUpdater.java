/*
 * Receives raw byte counts for a keyed transfer, with max as the body's total length.
 */
package http.client.progress;

public interface ProgressUpdater {

  void onDownloadProgress(Object tag, long progress, long max);

  void onUploadProgress(Object tag, long progress, long max);
}
