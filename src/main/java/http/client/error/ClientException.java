/*
 * A NetworkException, and so a checked IOException, built from a message alone.
 */
package http.client.error;

public final class ClientException extends NetworkException {

  public ClientException(String message) {
    super(message);
  }
}
