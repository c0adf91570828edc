/*
 * Client that keeps one ClientConfig and builds GET requests from it.
 */
package http.client.core;

import app.request.GetRequest;

public final class ApiClient {

  private ClientConfig clientConfig;

  // Only the first config passed in is kept.
  public final void init(ClientConfig clientConfig) {
    if (this.clientConfig == null) {
      this.clientConfig = clientConfig;
    }
  }

  public final <T> GetRequest<T> request(String url, Class<T> clazz) {
    // The stored config is passed as is, so it is null if init was never called.
    return new GetRequest<>(this.clientConfig, url, clazz);
  }
}
