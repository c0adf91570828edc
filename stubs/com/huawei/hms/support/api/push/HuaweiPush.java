// Stand-in for Huawei HMS push's HuaweiPush: a token request on a connected client answers with
// this device's token, and HMS sends it to the app's PushReceiver as a REGISTRATION broadcast.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class HuaweiPush {
    public static final Api PUSH_API = new Api("HuaweiPush.API");
    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    private static String token;

    private HuaweiPush() {
    }

    public static final class HuaweiPushApi {
        private HuaweiPushApi() {
        }

        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            if (!client.isConnected()) {
                return new PendingResult<>(new TokenResult(null));
            }
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
            }
            Context context = client.getContext();
            Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION)
                    .setPackage(context.getPackageName())
                    .putExtra(PushReceiver.EXTRA_TOKEN, token.getBytes(StandardCharsets.UTF_8));
            context.sendBroadcast(intent);
            return new PendingResult<>(new TokenResult(token));
        }
    }
}
