/*
 * OkHttp network interceptor that wraps request and response bodies so the bytes moved are
 * reported to a ProgressUpdater. Uploads are tracked only when the request has both a body and a
 * tag, and the tag becomes the progress key. Downloads are tracked for successful responses with a
 * body, keyed by the request URL instead.
 */
package http.client.progress;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ProgressInterceptor implements Interceptor {

  private final ProgressUpdater progressUpdater;

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
    Request request = chain.request();
    Object tag = request.tag();
    Request newRequest;
    // tag() gives the request's Object-class tag; untagged or bodiless requests pass through
    // unchanged.
    if (request.body() != null && tag != null) {
      Request.Builder requestBuilder = request.newBuilder();
      RequestBody requestBody = request.body();

      // The request keeps its own method; only the body is wrapped.
      newRequest = requestBuilder.method(request.method(), new ProgressRequestBody(tag, requestBody, this.progressUpdater)).build();
    } else {
      newRequest = request;
    }

    // The network sees the wrapped body, so upload counts reflect the bytes actually written.
    Response response = chain.proceed(newRequest);
    if (response.isSuccessful() && response.body() != null) {
      Response.Builder newBuilder = response.newBuilder();
      // The download key is this HttpUrl, not the tag, so only a listener stored under the URL
      // receives download percents.
      HttpUrl url = newRequest.url();
      ResponseBody responseBody = response.body();

      return newBuilder.body(new ProgressResponseBody(url, responseBody, this.progressUpdater)).build();
    } else {
      return response;
    }
  }

  public ProgressInterceptor(ProgressUpdater progressUpdater) {
    super();
    this.progressUpdater = progressUpdater;
  }
}
