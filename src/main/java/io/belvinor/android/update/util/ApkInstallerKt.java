/*
 * Starts installation of a downloaded APK. On Android 8.0 and later, installApk first checks
 * whether the app may install packages. If it may not, it hands the Uri and the force-update flag
 * to RequestPermissionActivity under key_apk_uri and key_is_force_update. Otherwise it launches
 * the system installer straight away. From Android 7.0 on, startInstallIntent turns file Uris into
 * FileProvider content Uris, because file Uris cannot be shared with other apps there.
 */
package io.belvinor.android.update.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;

import androidx.core.content.FileProvider;
import androidx.core.net.UriKt;

import io.belvinor.android.update.activity.RequestPermissionActivity;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * <pre>
 *     desc   : update 中所有和 apk 安装相关的工具
 * </pre>
 */
public final class ApkInstallerKt {

  private static final Uri toContentUri(Context context, File apkFile) {
    Uri uri;
    // The authority is the package name plus ".fileprovider". It must match a provider declared in
    // the manifest, or getUriForFile throws.
    if (VERSION.SDK_INT >= VERSION_CODES.N) {
      uri = FileProvider.getUriForFile(context, context.getPackageName()
          + ".fileprovider", apkFile);
    } else {
      uri = Uri.fromFile(apkFile);
    }

    return uri;
  }

  private static final void startInstallIntent(Context context, Uri apkUri) {
    Intent installIntent = new Intent(Intent.ACTION_VIEW);
    // NEW_TASK is required because the context passed in need not be an Activity.
    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (VERSION.SDK_INT >= VERSION_CODES.N) {
      // Lets the installer app read the content Uri it is handed.
      installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    Uri dataUri = Intrinsics.areEqual(apkUri.getScheme(), "file") ? toContentUri(context, UriKt.toFile(apkUri)) : apkUri;
    installIntent.setDataAndType(dataUri, "application/vnd.android.package-archive");
    context.startActivity(installIntent);
  }

  public static final void installApk(@NotNull Context context, @NotNull Uri apkUri, boolean forceUpdate) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(apkUri, "apkUri");
    if (VERSION.SDK_INT >= VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
      Intent permissionIntent = new Intent(context, RequestPermissionActivity.class);
      permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      permissionIntent.putExtra("key_apk_uri", apkUri);
      permissionIntent.putExtra("key_is_force_update", forceUpdate);
      context.startActivity(permissionIntent);
    } else {
      startInstallIntent(context, apkUri);
    }
  }
}
