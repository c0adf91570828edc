/*
 * Singleton that reports whether the active network is a connected Wi-Fi network, using
 * ConnectivityManager and NetworkInfo. Any exception, such as a missing network-state permission,
 * yields false.
 */
package io.belvinor.android.update.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * <pre>
 *     desc   : 网络检测工具
 * </pre>
 */
public final class NetworkChecker {

  public static final NetworkChecker INSTANCE = new NetworkChecker();

  public final boolean isWifiConnected(@NotNull Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    boolean connected = false;

    try {
      ConnectivityManager cm = (ConnectivityManager) ContextCompat.getSystemService(context, ConnectivityManager.class);
      NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
      // Mobile data, no active network, or Wi-Fi that is still connecting all give false.
      if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
        connected = true;
      }
    } catch (Exception e) {
      connected = false;
    }

    return connected;
  }

  private NetworkChecker() {
  }
}
