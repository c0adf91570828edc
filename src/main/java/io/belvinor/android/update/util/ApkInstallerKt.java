package io.belvinor.android.update.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build.VERSION;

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
    if (VERSION.SDK_INT >= 24) {
      uri = FileProvider.getUriForFile(context, context.getPackageName()
          + ".fileprovider", apkFile);
    } else {
      uri = Uri.fromFile(apkFile);
    }

    return uri;
  }

  private static final void startInstallIntent(Context context, Uri apkUri) {
    Intent installIntent = new Intent("android.intent.action.VIEW");
    installIntent.addFlags(268435456);
    if (VERSION.SDK_INT >= 24) {
      installIntent.addFlags(1);
    }

    Uri dataUri = Intrinsics.areEqual(apkUri.getScheme(), "file") ? toContentUri(context, UriKt.toFile(apkUri)) : apkUri;
    installIntent.setDataAndType(dataUri, "application/vnd.android.package-archive");
    context.startActivity(installIntent);
  }

  public static final void installApk(@NotNull Context context, @NotNull Uri apkUri, boolean forceUpdate) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(apkUri, "apkUri");
    if (VERSION.SDK_INT >= 26 && !context.getPackageManager().canRequestPackageInstalls()) {
      Intent permissionIntent = new Intent(context, RequestPermissionActivity.class);
      permissionIntent.addFlags(268435456);
      permissionIntent.putExtra("key_apk_uri", apkUri);
      permissionIntent.putExtra("key_is_force_update", forceUpdate);
      context.startActivity(permissionIntent);
    } else {
      startInstallIntent(context, apkUri);
    }
  }
}
