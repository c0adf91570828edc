/*
 * Coordinates vendor push clients as one process-wide singleton whose state lives in static
 * fields. Clients are registered under vendor names. The enabled subset is cached in memory and
 * persisted as a comma-joined "push_vendors" preference. start starts the enabled clients, posts
 * their registration ids and stops the rest. Incoming events are logged and posted as tasks to the
 * main thread, where they reach the registered listener. init must run first, because until prefs
 * is set, reads return "" and writes and removals are skipped. registerClient must also come
 * before enableVendors and getVendors, which drop unregistered names.
 */
package io.belvinor.android.push.core;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class PushManager2 implements PushLifecycle, PushListener {

  public static final PushManager2 instance = new PushManager2();
  /**
   * Bound to the main looper, so every posted task runs on the main thread.
   */
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Insertion order is kept, so stop and the disabled pass visit clients in registration order.
   * Registering a vendor again replaces its client.
   */
  private static final Map<String, PushClientBase> clients = new LinkedHashMap<>();
  private static SharedPreferences prefs;
  private static PushListener listener;
  /**
   * Cache of enabled vendors. When it is empty, getVendors refills it from preferences.
   */
  private static HashSet<String> vendors = new HashSet<>();
  private static HashSet<Integer> notificationIds = new HashSet<>();

  private PushManager2() {
  }

  /**
   * Stops every registered client and clears both the cache and the stored list. Until
   * enableVendors runs again, getVendors finds nothing.
   */
  public void reset() {
    this.stop();
    vendors.clear();
    this.removeString("push_vendors");
  }

  /**
   * Only enabled vendors that also have a registered client are notified.
   */
  public void notifyState(int state) {
    Iterator<String> iterator = this.getVendors().iterator();

    while (iterator.hasNext()) {
      String vendor = iterator.next();
      PushClientBase client = clients.get(vendor);
      if (client != null) {
        client.notifyState(state);
      }
    }

  }

  public final void postDelayed(long delay, Function0<Unit> runnable) {
    // The delay is in milliseconds. Even 0 defers the task to a later main-loop turn, so callbacks
    // never run inside the caller's stack.
    mainHandler.postDelayed(new InvokeRunnable(runnable), delay);
  }

  public final void init(Context context) {
    SharedPreferences preferences = context.getSharedPreferences("ifpush", Context.MODE_PRIVATE);
    // Stored before the service check, so preferences stay usable even when init throws.
    prefs = preferences;
    // Fails when the notification service is unavailable.
    Object manager = ContextCompat.getSystemService(context, NotificationManager.class);
    // By now prefs is already assigned, so the preference helpers work even after this throws.
    if (manager == null) {
      throw new NullPointerException();
    }

  }

  @Override
  public void onMessage(Context context, String content) {
    PushLog.instance.info("push message content: " + content);
    postDelayed(0L, new MessageTask(context, content));
  }

  @Override
  public void onNotification(Context context, String content, int notificationId, boolean flag) {
    PushLog.instance.info("push notification content: " + content);
    postDelayed(0L, new NotificationTask(context, content, notificationId, flag));
  }

  @Override
  public void onNotificationClick(Context context, String content, int notificationId) {
    // Unlike the other event methods, clicks are posted without being logged.
    postDelayed(0L, new ClickTask(context, content, notificationId));
  }

  @Override
  public void onRegIdReceived(String vendor, String regId) {
    // This calls the listener synchronously on the caller's thread. Ids found by start arrive
    // through RegIdTask and so run on the main thread.
    PushLog.instance.info("push vendor " + vendor + " red id: " + regId);
    PushListener current = listener;
    if (current != null) {
      current.onRegIdReceived(vendor, regId);
    }

  }

  /**
   * The argument is ignored, because the listener is static.
   */
  public static final PushListener getListener(PushManager2 manager) {
    return listener;
  }

  public final void setListener(PushListener pushListener) {
    listener = pushListener;
  }

  public final void registerClient(String vendor, PushClientBase pushClient) {
    clients.put(vendor, pushClient);
  }

  /**
   * Each name is kept only if a client is registered under it, and unknown names are dropped
   * silently. After each accepted name, the whole set is re-saved. For example, with clients "a"
   * and "b", enableVendors("a", "c") enables {a} and stores "a". HashSet order is unspecified, so
   * the stored order may vary.
   */
  public void enableVendors(String... vendors) {
    for (String vendor : vendors) {
      Map<String, PushClientBase> registered = clients;
      boolean known = false;
      if (!registered.isEmpty()) {
        Iterator<Map.Entry<String, PushClientBase>> iterator = registered.entrySet().iterator();

        while (iterator.hasNext()) {
          if (Objects.equals(iterator.next().getKey(), vendor)) {
            known = true;
            break;
          }
        }
      }

      if (known) {
        PushManager2.vendors.add(vendor);
        instance.putString("push_vendors", CollectionsKt.joinToString(PushManager2.vendors, ",", "", "", -1, "...", null));
      }
    }

  }

  /**
   * True for any registered vendor, whether or not it is enabled.
   */
  public boolean isSupported(String vendor) {
    return clients.containsKey(vendor);
  }

  /**
   * Returns "" both before init and when the key is absent, so callers cannot tell the two cases
   * apart.
   */
  public final String getString(String key) {
    if (prefs == null) {
      return "";
    }

    String value = prefs.getString(key, null);
    return value != null ? value : "";
  }

  public final HashSet<Integer> getNotificationIds() {
    return notificationIds;
  }

  public final void putString(String key, String value) {
    if (prefs == null) {
      return;
    }

    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, value);
    editor.apply();
  }

  /**
   * Returns "" for an unregistered vendor or a client that has no id.
   */
  public final String getRegId(String vendor) {
    RegIdProvider provider = clients.get(vendor);
    String regId = provider != null ? provider.getRegId() : null;
    return regId != null ? regId : "";
  }

  /**
   * The cache is reloaded only while it is empty. Stored "a,b" with only "a" registered yields
   * {a}. The live set is returned, so callers that modify it change the manager's state.
   */
  public Set<String> getVendors() {
    if (vendors.isEmpty()) {
      String saved = this.getString("push_vendors");
      PushLog.instance.debug(saved);
      // The split is case-sensitive and limit 0 means no limit on the number of pieces.
      List<String> names = StringsKt.split(saved, new String[]{","}, false, 0);

      for (String name : names) {
        Map<String, PushClientBase> registered = clients;
        boolean known = false;
        if (!registered.isEmpty()) {
          Iterator<Map.Entry<String, PushClientBase>> iterator = registered.entrySet().iterator();

          while (iterator.hasNext()) {
            if (Objects.equals(iterator.next().getKey(), name)) {
              known = true;
              break;
            }
          }
        }

        if (known) {
          vendors.add(name);
        }
      }
    }

    return vendors;
  }

  public final void removeString(String key) {
    if (prefs == null) {
      return;
    }

    SharedPreferences.Editor editor = prefs.edit();
    editor.remove(key);
    editor.apply();
  }

  /**
   * Resets, then enables one vendor without starting it. start must be called afterwards.
   */
  public void enableOnly(String vendor) {
    this.reset();
    this.enableVendors(vendor);
  }

  @Override
  public void start() {
    Iterator<String> vendorIterator = this.getVendors().iterator();

    while (vendorIterator.hasNext()) {
      String vendor = vendorIterator.next();
      PushClientBase client = clients.get(vendor);
      if (client != null) {
        client.start();
      }

      String regId = instance.getRegId(vendor);
      // An empty id means no callback. Each non-empty id is posted as a RegIdTask for its vendor.
      if (regId.length() <= 0) {
        regId = null;
      }

      if (regId != null) {
        postDelayed(0L, new RegIdTask(regId, vendor));
      }
    }

    // Clients whose vendor is not enabled are stopped.
    Map<String, PushClientBase> registered = clients;
    LinkedHashMap<String, PushClientBase> disabled = new LinkedHashMap<>();
    Iterator<Map.Entry<String, PushClientBase>> entryIterator = registered.entrySet().iterator();

    while (entryIterator.hasNext()) {
      Map.Entry<String, PushClientBase> entry = entryIterator.next();
      // getVendors runs per entry. If no vendors are enabled, this re-reads preferences each time
      // and every client ends up stopped.
      if (!instance.getVendors().contains(entry.getKey())) {
        disabled.put(entry.getKey(), entry.getValue());
      }
    }

    Iterator<Map.Entry<String, PushClientBase>> disabledIterator = disabled.entrySet().iterator();

    while (disabledIterator.hasNext()) {
      disabledIterator.next().getValue().stop();
    }

  }

  @Override
  public void stop() {
    Iterator<Map.Entry<String, PushClientBase>> iterator = clients.entrySet().iterator();

    while (iterator.hasNext()) {
      iterator.next().getValue().stop();
    }

  }
}
