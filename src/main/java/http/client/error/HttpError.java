/*
 * Throwable whose message is taken from an HttpResult; since the constructor is private, outside
 * code creates it through the shared factory.
 */
package http.client.error;

import app.result.HttpResult;

public final class HttpError extends Throwable {

  public static final HttpError.HttpErrorFactory factory = new HttpError.HttpErrorFactory();

  private HttpError(HttpResult<?> response) {
    // A null response throws NullPointerException here.
    super(response.getMessage());
  }

  public static final class HttpErrorFactory {

    public final HttpError create(HttpResult<?> response) {
      return new HttpError(response);
    }

    private HttpErrorFactory() {
    }
  }
}
