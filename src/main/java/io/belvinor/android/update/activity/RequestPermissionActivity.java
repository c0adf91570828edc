/*
 * A transient activity that asks the user to allow installing packages from this app and then
 * installs an APK. onCreate opens the system setting at once. When that screen returns, the APK
 * Uri and force-update flag from the launching intent go to installApk if permission was granted,
 * and the activity finishes in every case.
 */
package io.belvinor.android.update.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import io.belvinor.android.update.util.ApkInstallerKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RequestPermissionActivity extends Activity {
    static {
        new Companion(null);
    }

    // Opens the system screen where installing packages from this app can be allowed
    private final void requestInstallPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        this.startActivityForResult(intent, 233);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isForceUpdate = this.getIntent().getBooleanExtra("key_is_force_update", false);
        // Only the 233 request started in requestInstallPermission is handled. Both RESULT_OK and
        // canRequestPackageInstalls must hold, and a missing key_apk_uri extra skips the install.
        if (requestCode == 233)
            if (resultCode == RESULT_OK && this.getPackageManager().canRequestPackageInstalls()) {
                Uri apkUri = this.getIntent().getParcelableExtra("key_apk_uri");
                if (apkUri != null)
                    ApkInstallerKt.installApk(this, apkUri, isForceUpdate);
            }

        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestInstallPermission();
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
