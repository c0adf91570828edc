/*
 * Settings for an ApiClient: global params and headers, the endpoint prefix, a configured
 * OkHttpClient, a converter, a cookie jar and request and response hooks. Instances come from
 * Builder.build, since the constructor is private; ConfigFactory.createDefault builds from a fresh
 * Builder. build applies one timeout to connect, read and write and can add a progress network
 * interceptor before building the OkHttpClient. Getters return the stored objects themselves, so
 * edits to a returned Params or Headers2 change the config.
 */
package http.client.core;

import java.util.concurrent.TimeUnit;

import http.client.converter.Converter;
import http.client.params.Headers2;
import http.client.params.Params;
import http.client.progress.ProgressInterceptor;
import http.client.progress.ProgressNotifier;
import app.result.HttpResult;
import io.belvinor.android.network.cookie.CookieUtils;

import kotlin.jvm.functions.Function2;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class ClientConfig {

  /**
   * The factory's constructor is private, so outside code reaches createDefault through this
   * field.
   */
  public static final ConfigFactory factory = new ConfigFactory();

  /**
   * 请求需要用到的参数
   */
  private Params globalParams;

  /**
   * 需要添加的请求头参数
   */
  private Headers2 globalHeaders;

  /**
   * 请求API前缀
   */
  private String endpoint;

  /**
   * OkHttp Client
   */
  private OkHttpClient okClient;

  private Converter converter;

  /**
   * Cookie
   */
  private CookieUtils cookieJar;

  private Function1<? super HttpResult<?>, Unit> onResponse;

  private Function2<? super Headers2, ? super Params, Unit> onRequest;

  /**
   * 是否开启上传/下载进度回调
   */
  private boolean progressEnabled;

  private Pair<String, String> keyValues;

  private ClientConfig() {
  }

  public final Function2<Headers2, Params, Unit> getOnRequest() {
    // The stored hook accepts supertypes of Headers2 and Params, so passing those exact types
    // through this unchecked cast is valid.
    return (Function2<Headers2, Params, Unit>) onRequest;
  }

  public final String getEndpoint() {
    return endpoint;
  }

  public final Headers2 getGlobalHeaders() {
    return globalHeaders;
  }

  public final Params getGlobalParams() {
    return globalParams;
  }

  public final Function1<HttpResult<?>, Unit> getOnResponse() {
    // The cast goes through the raw Function1 type to drop the wildcard from the stored hook's
    // type.
    return (Function1<HttpResult<?>, Unit>) (Function1) onResponse;
  }

  public final OkHttpClient getOkClient() {
    return okClient;
  }

  public static final class Builder {

    private final Params params;

    private final Headers2 headers;

    private OkHttpClient.Builder clientBuilder;

    private Function1<? super HttpResult<?>, Unit> onResponse;

    private Function2<? super Headers2, ? super Params, Unit> onRequest;

    private Pair<String, String> keyValues;

    private String endpoint;

    private Converter converter;

    private CookieUtils cookieJar;

    /**
     * Default of 10 seconds, which build applies to connect, read and write alike.
     */
    private long timeoutMillis = 10000L;

    private boolean progressEnabled;

    public final ClientConfig build() {
      ClientConfig config = new ClientConfig();
      // The builder's own Params and Headers2 objects are stored rather than copied, so configs
      // built from one builder share them.
      config.globalHeaders = headers;
      config.globalParams = params;
      config.keyValues = keyValues;
      String apiEndpoint = endpoint;
      // A null endpoint becomes the empty string, so getEndpoint returns a non-null value.
      if (apiEndpoint == null) {
        apiEndpoint = "";
      }
      config.endpoint = apiEndpoint;
      // The same OkHttpClient.Builder is reused, so its timeouts and interceptors carry over to
      // later build calls on this builder.
      OkHttpClient.Builder conn = clientBuilder;
      conn.connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
      conn.readTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
      conn.writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
      // The interceptor reports to the shared ProgressNotifier singleton.
      if (progressEnabled) {
        Interceptor progressInterceptor = new ProgressInterceptor(ProgressNotifier.instance);
        conn.addNetworkInterceptor(progressInterceptor);
      }

      // The client is built after the timeouts and interceptor are set; later changes to the
      // OkHttp builder do not reach this client.
      config.okClient = conn.build();
      config.converter = converter;
      config.cookieJar = cookieJar;
      config.onResponse = onResponse;
      config.onRequest = onRequest;
      config.progressEnabled = progressEnabled;
      return config;
    }

    /**
     * A new builder starts with empty params and headers and a fresh OkHttp builder; the other
     * fields stay null or false.
     */
    public Builder() {
      super();
      params = new Params();
      headers = new Headers2();
      clientBuilder = new OkHttpClient.Builder();
    }
  }

  public static final class ConfigFactory {

    /**
     * Builds with every default: empty params and headers, an empty endpoint, 10-second timeouts
     * and no progress interceptor.
     */
    public final ClientConfig createDefault() {
      return (new Builder()).build();
    }

    private ConfigFactory() {
    }
  }
}
