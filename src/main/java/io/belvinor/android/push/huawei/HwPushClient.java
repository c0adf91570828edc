/*
 * Connects to Huawei Mobile Services for push and asks for a token once the connection is up.
 * start builds the HuaweiApiClient on first use, attaches a connection callback and a failure
 * listener, then connects. onConnected calls getToken on the same client field. stop disconnects,
 * detaches both listeners and drops the client, so a later start builds a fresh one.
 */
package io.belvinor.android.push.huawei;

import android.content.Context;
import android.widget.Toast;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;

import io.belvinor.android.push.core.PushClientBase;
import io.belvinor.android.push.core.PushLog;
import io.belvinor.android.push.core.PushManager2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HwPushClient extends PushClientBase {
  /**
   * Null until start and again after stop. start, stop and the connection callback all use it.
   */
  private HuaweiApiClient client;

  static {
    new Companion(null);
  }

  /**
   * An inner class, so onConnected reads the client field as it is when the callback fires.
   */
  private final class ConnectionCallback implements HuaweiApiClient.ConnectionCallbacks {
    @Override
    public void onConnected() {
      PushLog.instance.info("onConnected");
      HuaweiPush.HuaweiPushApi.getToken(client).setResultCallback(
          TokenResultCallback.INSTANCE);
    }

    @Override
    public void onConnectionSuspended(int reason) {
      PushLog.instance.warn("onConnectionSuspended " + reason);
    }
  }

  public HwPushClient(Context ctx) {
    super(ctx);
  }

  @Override
  public String getRegId() {
    // Does not query HMS. It returns whatever HwRegIdSaver last stored under this key.
    return PushManager2.instance.getString("reg_id_huawei");
  }

  @Override
  public void start() {
    // An existing client is reused, so a second start keeps one client but replaces its listeners.
    if (client == null) {
      client = new HuaweiApiClient.Builder(getContext())
          .addApi(HuaweiPush.PUSH_API)
          .build();
    }
    if (client != null) {
      client.setConnectionCallbacks(new ConnectionCallback());
    }
    if (client != null) {
      client.setConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
          int errorCode = result.getErrorCode();
          PushLog.instance.warn("onConnectionFailed " + errorCode);
          // hint shown to the user for the HMS error code, none on success
          String tip;
          // Each listed code maps to a specific hint, and any other code gets a generic one.
          switch (errorCode) {
            case 0:
              tip = null;
              break;
            case 1:
              tip = "去应用商店安装“华为移动服务”";
              break;
            case 2:
              tip = "去应用商店升级“华为移动服务”";
              break;
            case 3:
              tip = "启用“华为移动服务”";
              break;
            case 4:
              tip = "登录“华为移动服务”帐号";
              break;
            case 19:
              tip = "授权“华为移动服务”";
              break;
            case 907122031:
              tip = "当前网络不可用，请检查网络连接情况";
              break;
            case 907122036:
              tip = "没有开通Push权益。请在AppGallery Connect网站打开服务开关与配置推送服务参数";
              break;
            case 907135702:
              tip = "AppGallery Connect上没有配置证书指纹";
              break;
            case 907135703:
              tip = "AppGallery Connect上没有配置Permission";
              break;
            default:
              tip = "没有配置成功";
              break;
          }
          if (tip != null) {
            // The hint gets a fixed prefix and is shown as a short toast on the client's context.
            Toast.makeText(getContext(), "华为推送" + tip, Toast.LENGTH_SHORT).show();
          }
        }
      });
    }
    if (client != null) {
      // Connects without an Activity. The outcome arrives through the callback or listener set
      // above.
      client.connect(null);
    }
  }

  @Override
  public void stop() {
    // A local copy, so the cleanup below works on the client that existed when stop began.
    HuaweiApiClient apiClient = client;
    if (apiClient != null) {
      try {
        apiClient.disconnect();
      } catch (Exception e) {
        // disconnect failures are ignored
      }
      // Listeners are still cleared when disconnect threw, because that exception is swallowed
      // above.
      apiClient.setConnectionCallbacks(null);
      apiClient.setConnectionFailedListener(null);
      client = null;
    }
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * The marker argument is ignored; this only delegates to the private constructor.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
