package http.client.core;

import app.request.GetRequest;

public final class ApiClient {

  private ClientConfig clientConfig;

  /**
   * Bit 0 of mask means no config was passed, so a default one is built.
   */
  public static void init$default(ApiClient client, ClientConfig config, int mask, Object marker) {
    if ((mask & 1) != 0) {
      config = ClientConfig.factory.createDefault();
    }

    client.init(config);
  }

  // Only the first config passed in is kept.
  public final void init(ClientConfig clientConfig) {
    if (this.clientConfig == null) {
      this.clientConfig = clientConfig;
    }
  }

  /**
   * Uses whatever config init kept; before any init call it is null.
   */
  public final <T> GetRequest<T> request(String url, Class<T> clazz) {
    return new GetRequest<>(this.clientConfig, url, clazz);
  }
}
