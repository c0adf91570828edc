/*
 * Checked IOException base for network failures, built either from a message or by wrapping a
 * cause.
 */
package http.client.error;

import java.io.IOException;

public class NetworkException extends IOException {

  public NetworkException(String message) {
    super(message);
  }

  public NetworkException(Throwable throwable) {
    super(throwable);
  }
}
