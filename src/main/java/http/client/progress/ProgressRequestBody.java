/*
 * Request body decorator that forwards length and type to the wrapped body and reports upload
 * progress while writing. writeTo routes the inner body's bytes through a counting sink that calls
 * onUploadProgress after each chunk with the running total and the content length. The length is
 * read once, on the first chunk, through a Kotlin lazy value.
 */
package http.client.progress;

import java.io.IOException;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

import okhttp3.MediaType;
import okhttp3.RequestBody;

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

  @Override public void writeTo(BufferedSink sink) throws IOException {
    // Buffering over the counting sink means counts arrive as buffered segments are emitted, not
    // for each small write by the inner body.
    BufferedSink bufferedSink = Okio.buffer(this.countingSink(sink));
    this.requestBody.writeTo(bufferedSink);
    // Flushing pushes the last buffered bytes through the counting sink so the final total is
    // reported; the outer sink is not closed here.
    bufferedSink.flush();
  }

  private final Sink countingSink(final BufferedSink sink) {
    return new okio.ForwardingSink(sink) {

      private final kotlin.Lazy totalLength;

      {
        // Reads the body length lazily, on the first write.
        final class TotalLength extends Lambda implements Function0 {

          TotalLength() {
            super(0);
          }

          public final long lengthValue() {
            try {
              return ProgressRequestBody.this.contentLength();
            } catch (IOException e) {
              // contentLength declares IOException but Function0.invoke cannot, so the exception
              // is rethrown unchecked.
              throw ProgressRequestBody.<RuntimeException>rethrow(e);
            }
          }

          @Override
          public Object invoke() {
            return lengthValue();
          }
        }
        // A new sink and counter are created on each writeTo call, so a repeated write counts from
        // zero again.
        totalLength = kotlin.LazyKt.lazy(new TotalLength());
      }

      private long bytesWritten;

      private final long getTotalLength() {
        return ((Number) totalLength.getValue()).longValue();
      }

      @Override
      public void write(okio.Buffer source, long byteCount) throws IOException {
        // Bytes are passed on before counting, so a failing write throws without a progress
        // report.
        super.write(source, byteCount);
        // A 1000-byte body written as 600 then 400 bytes reports 600/1000, then 1000/1000.
        bytesWritten += byteCount;
        ProgressRequestBody.this.progressUpdater
            .onUploadProgress(ProgressRequestBody.this.progressKey, bytesWritten, getTotalLength());
      }
    };
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is unchecked and erased, so the original exception is thrown unchanged; the
    // declared return type lets callers write throw rethrow(e).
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
