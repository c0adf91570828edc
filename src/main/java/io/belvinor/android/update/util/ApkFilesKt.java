package io.belvinor.android.update.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.net.UriKt;

import io.belvinor.android.sdk.ktx.file.FileKt;
import io.belvinor.android.update.model.Upgrade;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <pre>
 *     desc   : update 中所有和 apk 文件相关的工具
 * </pre>
 */
public final class ApkFilesKt {

  private static final File getApkDir(Context $this$apkDir) {
    File downloadDir = $this$apkDir.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    return downloadDir != null ? FileKt.child(downloadDir, "/update") : null;
  }

  @Nullable
  public static final File getApkFile(@NotNull Context $this$getApkFile) {
    Intrinsics.checkParameterIsNotNull($this$getApkFile, "$this$getApkFile");
    File updateDir = getApkDir($this$getApkFile);
    if (updateDir != null) {
      FileKt.ensure(updateDir);
      return FileKt.child(updateDir, "/upgrade.apk");
    }
    return null;
  }

  private static final boolean matchesMd5(Upgrade $this$matchesMd5, File file) {
    String md5 = $this$matchesMd5.getMd5();
    return md5 != null ? Md5Checker.INSTANCE.verifyMd5(md5, file) : false;
  }

  public static final boolean isValidApk(@NotNull Upgrade upgrade, @NotNull Uri uri) {
    Intrinsics.checkParameterIsNotNull(upgrade, "upgrade");
    Intrinsics.checkParameterIsNotNull(uri, "uri");
    return matchesMd5(upgrade, UriKt.toFile(uri));
  }

  @Nullable
  public static final Boolean cleanApkDir(@NotNull Context $this$cleanApkDir) {
    Intrinsics.checkParameterIsNotNull($this$cleanApkDir, "$this$cleanApkDir");
    File apkDir = getApkDir($this$cleanApkDir);
    return apkDir != null ? FilesKt.deleteRecursively(apkDir) : null;
  }

  @Nullable
  public static final Uri getValidApkUri(@NotNull Context $this$getValidApkUri, @NotNull Upgrade upgrade) {
    Intrinsics.checkParameterIsNotNull($this$getValidApkUri, "$this$getValidApkUri");
    Intrinsics.checkParameterIsNotNull(upgrade, "upgrade");
    File apkFile = getApkFile($this$getValidApkUri);
    Uri uri;
    if (apkFile != null) {
      boolean match = matchesMd5(upgrade, apkFile);
      if (!match) {
        FilesKt.deleteRecursively(apkFile);
      }

      uri = match ? Uri.fromFile(apkFile) : null;
      if (uri != null) {
        Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.fromFile(this)");
        return uri;
      }
    }

    uri = null;
    return uri;
  }
}
