// Stand-in for Huawei HMS Core's HuaweiApiClient: connects only when the HMS package is installed.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class HuaweiApiClient {
    public static final String HMS_PACKAGE = "com.huawei.hwid";

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int reason);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<Api> apis;
    private ConnectionCallbacks connectionCallbacks;
    private OnConnectionFailedListener failedListener;
    private boolean connected;

    private HuaweiApiClient(Context context, List<Api> apis) {
        this.context = context;
        this.apis = apis;
    }

    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnectionCallbacks(ConnectionCallbacks callbacks) {
        this.connectionCallbacks = callbacks;
    }

    public void setConnectionFailedListener(OnConnectionFailedListener listener) {
        this.failedListener = listener;
    }

    /**
     * The activity is ignored, and the callbacks run at once inside connect; the real client
     * connects to HMS Core asynchronously.
     */
    public void connect(Activity activity) {
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(HMS_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if (installed && !apis.isEmpty()) {
            connected = true;
            if (connectionCallbacks != null) {
                connectionCallbacks.onConnected();
            }
        } else if (failedListener != null) {
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        }
    }

    public void disconnect() {
        connected = false;
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(context, apis);
        }
    }
}
