package http.client.progress;

import java.io.IOException;

import k.b0.c.a;
import k.b0.d.k_2;

import n.g_2;
import n.p;
import n.y;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Passes length and type through unchanged and reports bytes written as upload progress under
 * progressKey.
 */
public final class ProgressRequestBody extends RequestBody {

  private final Object progressKey;

  private final RequestBody requestBody;

  private final ProgressUpdater progressUpdater;

  @Override public long contentLength() throws IOException {
    return this.requestBody.contentLength();
  }

  @Override public MediaType contentType() {
    return this.requestBody.contentType();
  }

  @Override public void writeTo(g_2 sink) throws IOException {
    // Bytes pass through a buffer, then the counting sink, then the real sink.
    g_2 bufferedSink = p.a((y) this.countingSink(sink));
    this.requestBody.writeTo(bufferedSink);
    // Without this flush, bytes still in the buffer would never reach the real sink nor be
    // counted.
    bufferedSink.flush();
  }

  private final y countingSink(final g_2 sink) {
    return (y) (new n.j_2(sink) {

      private final k.f_2 totalLength$delegate;

      {
        // Reads the body length lazily, on the first write.
        final class TotalLength extends k_2 implements a {

          TotalLength() {
            super(0);
          }

          public final long lengthValue() {
            try {
              return ProgressRequestBody.this.contentLength();
            } catch (IOException e) {
              // invoke cannot declare IOException, so it is thrown on unchanged and unchecked.
              throw ProgressRequestBody.<RuntimeException>rethrow(e);
            }
          }

          @Override
          public Object invoke() {
            return lengthValue();
          }
        }
        totalLength$delegate = k.g_2.a(new TotalLength());
      }

      private long bytesWritten;

      private final long getTotalLength() {
        return ((Number) totalLength$delegate.getValue()).longValue();
      }

      @Override
      public void write(n.f_2 source, long byteCount) throws IOException {
        // Counts only after the write returns, so a failed write reports nothing.
        super.write(source, byteCount);
        bytesWritten += byteCount;
        // Called once per chunk; with an unknown length of -1 the notifier drops every call.
        ProgressRequestBody.this.progressUpdater
            .onUploadProgress(ProgressRequestBody.this.progressKey, bytesWritten, getTotalLength());
      }
    });
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  public ProgressRequestBody(Object progressKey, RequestBody requestBody,
      ProgressUpdater progressUpdater) {
    super();
    this.progressKey = progressKey;
    this.requestBody = requestBody;
    this.progressUpdater = progressUpdater;
  }
}
