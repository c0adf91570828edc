/*
 * Holds process-wide shared state for the client: one lazily created Gson, a main-looper Handler
 * and a map of ApiClient instances by key. getClient creates and stores a client for an unknown
 * key, and the static block registers "default" when the class loads. runDelayed posts a Kotlin
 * function to the main thread through InvokeRunnable.
 */
package http.client;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import http.client.core.ApiClient;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Entry of the http client library.
 */
public final class HttpManager {

  private static Gson gson;

  private static final Handler handler = new Handler(Looper.getMainLooper());

  private static final Map<String, ApiClient> clients = new LinkedHashMap<>();

  static {
    getClient("default");
  }

  private HttpManager() {
  }

  public static final Gson getGson() {
    if (gson == null) {
      gson = new Gson();
    }

    return gson;
  }

  public static final ApiClient getClient(String key) {
    // Keys are matched by equals, so after the first call the same key returns the same stored
    // instance.
    ApiClient client = clients.get(key);
    if (client == null) {
      client = new ApiClient();
      clients.put(key, client);
    }

    return client;
  }

  public static final void runDelayed(long delay, Function0<Unit> runnable) {
    handler.postDelayed(new InvokeRunnable(runnable), delay);
  }
}
