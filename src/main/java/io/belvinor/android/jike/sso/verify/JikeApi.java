/*
 * Implements the exchange with one fixed external package. send proceeds only if that package is
 * installed and passes the signature check; it then stamps the app id on the request, validates
 * it, serializes it to a Bundle and, for type 1, hands it to SenderKt. handleIntent runs the
 * reverse path: it reads the sender package, content and version from the extras, computes the
 * checksum again and compares it with the received one. It then uses the command type to rebuild a
 * request or response and passes that to the handler.
 */
package io.belvinor.android.jike.sso.verify;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Arrays;

import io.belvinor.android.jike.sso.auth.SendAuthReq;
import io.belvinor.android.jike.sso.auth.SendAuthResp;
import io.belvinor.android.jike.sso.base.BaseReq;
import io.belvinor.android.jike.sso.keys.ExtraKeys;
import io.belvinor.android.jike.sso.log.JkLogger;
import io.belvinor.android.jike.sso.send.SenderKt;
import io.belvinor.android.jike.sso.send.SenderKt.SendParams;
import io.belvinor.android.jike.sso.signing.SsoSigner;

/**
 * Api implementation.
 */
public final class JikeApi implements Api {
    private final Context context;
    private final String appId;
    private final boolean checkSignature;

    static {
        new Companion();
    }

    // Installed means the package exists and reports a non-empty versionName.
    private final boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            // A missing package throws NameNotFoundException, which the catch below turns into
            // false.
            return !((packageInfo != null ? packageInfo.versionName : null) == null || packageInfo.versionName.length() <= 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private final boolean checksumMatches(byte[] received, byte[] computed) {
        // A missing array on either side fails the check, so two nulls do not count as equal,
        // which Arrays.equals alone would allow.
        return received != null && computed != null && Arrays.equals(received, computed);
    }

    @Override
    public void send(BaseReq req) {
        if (!this.isAppInstalled())
            return;

        // The app id is set before isValid because BaseReq.isValid requires it, and this
        // instance's id replaces any id the caller set.
        req.setAppId(this.appId);
        if(!req.isValid())
            return;

        Bundle bdl = new Bundle();
        req.toBundle(bdl);
        // Only type 1 is sent; any other type is serialized and then dropped without a log.
        switch(req.getType()) {
            case 1:
                SendParams params = new SendParams();
                params.setBundle(bdl);
                params.setTargetPkgName("com.ruguoapp.jike");
                params.setContent("jike://sendreq");
                SenderKt.send(this.context, params);

            default:
        }
    }

    @Override
    public boolean isAppInstalled() {
        return this.isPackageInstalled(this.context, "com.ruguoapp.jike")
                && SignatureVerifier.verifySignature(this.context, "com.ruguoapp.jike", this.checkSignature);
    }

    @Override
    public boolean handleIntent(Intent intent, ResponseHandler eventHandler) {
        String appPackage = intent.getStringExtra(ExtraKeys.INSTANCE.getAppPackageKey());
        if (appPackage == null || appPackage.length() == 0) {
            JkLogger.instance.error("app package invalid", null);
            return false;
        } else {
            String content = intent.getStringExtra(ExtraKeys.INSTANCE.getContentKey());
            int sdkVersion = intent.getIntExtra(ExtraKeys.INSTANCE.getSdkVersionKey(), 0);
            byte[] receivedChecksum = intent.getByteArrayExtra(ExtraKeys.INSTANCE.getChecksumKey());
            // Computed from the received content, version and package with the same signer call
            // the sender used; a missing version defaults to 0.
            byte[] computedChecksum = SsoSigner.INSTANCE.computeSign(content, sdkVersion, appPackage);
            if (!this.checksumMatches(receivedChecksum, computedChecksum)) {
                JkLogger.instance.error("checksum invalid", null);
                return false;
            }

            // 0 is the default when the key is absent, so a missing command type is rejected.
            int cmd = intent.getIntExtra("_jkapi_command_type", 0);
            if(cmd == 0) {
                JkLogger.instance.error("type invalid", null);
                return false;
            }

            JkLogger.instance.debug("handle intent, cmd = " + cmd);
            // Type 1 is rebuilt as an auth request and type 2 as an auth response; any other
            // non-zero type returns false without calling the handler.
            switch(cmd) {
                case 1: {
                    Bundle extra = intent.getExtras();
                    // An intent with no extras raises a NullPointerException out of handleIntent
                    // instead of returning false.
                    if (extra == null) {
                        throw new NullPointerException();
                    }
                    eventHandler.onRequest(new SendAuthReq(extra));
                    break;
                }
                case 2: {
                    Bundle extra = intent.getExtras();
                    if (extra == null) {
                        throw new NullPointerException();
                    }
                    eventHandler.onResponse(new SendAuthResp(extra));
                    break;
                }
                default:
                    return false;
            }

            return true;
        }
    }

    public JikeApi(Context context, String appId, boolean checkSignature) {
        super();
        this.context = context;
        this.appId = appId;
        this.checkSignature = checkSignature;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
