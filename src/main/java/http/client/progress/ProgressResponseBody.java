/*
 * Response body decorator that reports download progress as the caller reads it. source() lazily
 * wraps the inner body's source in a counting source and buffers it, so each call returns the same
 * BufferedSource. Each read adds the bytes read to a running total and calls onDownloadProgress
 * with the total and the content length; at end of stream the total is set to the content length.
 */
package http.client.progress;

import java.io.IOException;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;

import okio.Source;
import okio.BufferedSource;
import okio.Okio;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public final class ProgressResponseBody extends ResponseBody {

  private final Object progressKey;

  private final ResponseBody responseBody;

  private final ProgressUpdater progressUpdater;

  /**
   * Kotlin's default lazy synchronizes the first computation, so one wrapped source is made per
   * body.
   */
  private final Lazy lazySource = LazyKt.lazy(new SourceLoader());

  // Wraps the body's source in a counting source on first use.
  private final class SourceLoader extends Lambda<BufferedSource> implements Function0<BufferedSource> {

    SourceLoader() {
      super(0);
    }

    @Override
    public final BufferedSource invoke() {
      // The inner source is fetched when source() is first called, not at construction.
      return Okio.buffer(ProgressResponseBody.this.createCountingSource(ProgressResponseBody.this.responseBody
          .source()));
    }
  }

  @Override public long contentLength() {
    return this.responseBody.contentLength();
  }

  @Override public MediaType contentType() {
    return this.responseBody.contentType();
  }

  @Override
  public BufferedSource source() {
    return (BufferedSource) lazySource.getValue();
  }

  private final Source createCountingSource(Source source) {
    return new okio.ForwardingSource(source) {

      private final Lazy totalLength;

      {
        // Reads the body length lazily, on the first read.
        final class TotalLength extends Lambda implements Function0 {

          TotalLength() {
            super(0);
          }

          public final long lengthValue() {
            return ProgressResponseBody.this.contentLength();
          }

          @Override
          public Object invoke() {
            return lengthValue();
          }
        }
        // The length is read on the first read and then cached.
        totalLength = LazyKt.lazy(new TotalLength());
      }

      private long totalBytesRead;

      private final long getTotalLength() {
        return ((Number) totalLength.getValue()).longValue();
      }

      @Override
      public long read(okio.Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // At end of stream (-1) the total becomes the content length; with an unknown length of
        // -1, mid-stream totals exceed max and ProgressNotifier drops them, while the end sets
        // both to -1 and yields 100.
        totalBytesRead = bytesRead == -1L ? getTotalLength() : totalBytesRead + bytesRead;
        // A report is made on every read, including the final one that returns -1.
        ProgressResponseBody.this.progressUpdater
            .onDownloadProgress(ProgressResponseBody.this.progressKey, totalBytesRead,
                getTotalLength());
        // The raw count, -1 included, is returned so callers still see end of stream.
        return bytesRead;
      }
    };
  }

  public ProgressResponseBody(Object progressKey, ResponseBody responseBody,
      ProgressUpdater progressUpdater) {
    super();
    this.progressKey = progressKey;
    this.responseBody = responseBody;
    this.progressUpdater = progressUpdater;
  }
}
