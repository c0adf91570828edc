package http.client.progress;

import java.io.IOException;

import k.b0.c.a;
import k.b0.d.k_2;
import k.g_2;

import n.a0;
import n.h_2;
import n.p;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * Passes length and type through unchanged and reports bytes read as download progress under
 * progressKey.
 */
public final class ProgressResponseBody extends ResponseBody {

  private final Object progressKey;

  private final ResponseBody responseBody;

  private final ProgressUpdater progressUpdater;

  /**
   * Built once, so every source() call returns the same counting source and no byte is counted
   * twice.
   */
  private final k.f_2 lazySource$delegate = g_2.a(new SourceLoader());

  // Wraps the body's source in a counting source on first use.
  private final class SourceLoader extends k_2<h_2> implements a<h_2> {

    SourceLoader() {
      super(0);
    }

    @Override
    public final h_2 invoke() {
      return p.a(ProgressResponseBody.this.createCountingSource(ProgressResponseBody.this.responseBody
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
  public h_2 source() {
    return (h_2) lazySource$delegate.getValue();
  }

  private final a0 createCountingSource(a0 source) {
    return (a0) (new n.k_2(source) {

      private final k.f_2 totalLength$delegate;

      {
        // Reads the body length lazily, on the first read.
        final class TotalLength extends k_2 implements a {

          TotalLength() {
            super(0);
          }

          public final long lengthValue() {
            // May be -1 when the length is unknown.
            return ProgressResponseBody.this.contentLength();
          }

          @Override
          public Object invoke() {
            return lengthValue();
          }
        }
        totalLength$delegate = g_2.a(new TotalLength());
      }

      private long totalBytesRead;

      private final long getTotalLength() {
        return ((Number) totalLength$delegate.getValue()).longValue();
      }

      @Override
      public long read(n.f_2 sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // At end of stream the count jumps to the full length. Example: with 1000 bytes, reads of
        // 600 and 400 then -1 give 600, 1000, 1000; with length -1 the final update is -1 of -1,
        // which the notifier shows as 100.
        totalBytesRead = bytesRead == -1L ? getTotalLength() : totalBytesRead + bytesRead;
        ProgressResponseBody.this.progressUpdater
            .onDownloadProgress(ProgressResponseBody.this.progressKey, totalBytesRead,
                getTotalLength());
        // Returns the real count, so callers still see -1 at end of stream.
        return bytesRead;
      }
    });
  }

  public ProgressResponseBody(Object progressKey, ResponseBody responseBody,
      ProgressUpdater progressUpdater) {
    super();
    this.progressKey = progressKey;
    this.responseBody = responseBody;
    this.progressUpdater = progressUpdater;
  }
}
