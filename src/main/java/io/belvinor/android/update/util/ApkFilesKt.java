/*
 * File helpers for the downloaded update APK, which lives at upgrade.apk inside an update folder
 * under the app's external Downloads files directory. getApkFile runs the folder through
 * FileKt.ensure and returns the file path. getValidApkUri returns a file Uri only when the stored
 * file's MD5 matches the Upgrade, and deletes the file otherwise. isValidApk runs the same MD5
 * check on a given file Uri, and cleanApkDir deletes the whole folder. Each path helper returns
 * null when there is no external files directory.
 */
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

  /**
   * getExternalFilesDir returns null when shared storage is unavailable, and that null is where
   * every null result in these helpers comes from.
   */
  private static final File getApkDir(Context context) {
    File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    return downloadDir != null ? FileKt.child(downloadDir, "/update") : null;
  }

  @Nullable
  public static final File getApkFile(@NotNull Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    File updateDir = getApkDir(context);
    if (updateDir != null) {
      FileKt.ensure(updateDir);
      return FileKt.child(updateDir, "/upgrade.apk");
    }
    return null;
  }

  /**
   * An Upgrade without an MD5 never matches, so its APK is never treated as already downloaded.
   */
  private static final boolean matchesMd5(Upgrade upgrade, File file) {
    String md5 = upgrade.getMd5();
    return md5 != null ? Md5Checker.INSTANCE.verifyMd5(md5, file) : false;
  }

  public static final boolean isValidApk(@NotNull Upgrade upgrade, @NotNull Uri uri) {
    Intrinsics.checkParameterIsNotNull(upgrade, "upgrade");
    Intrinsics.checkParameterIsNotNull(uri, "uri");
    // toFile accepts only file-scheme Uris, so a content Uri here throws instead of returning
    // false.
    return matchesMd5(upgrade, UriKt.toFile(uri));
  }

  @Nullable
  public static final Boolean cleanApkDir(@NotNull Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    File apkDir = getApkDir(context);
    // Returns null when there is no directory; otherwise returns whether the recursive delete
    // fully succeeded.
    return apkDir != null ? FilesKt.deleteRecursively(apkDir) : null;
  }

  @Nullable
  public static final Uri getValidApkUri(@NotNull Context context, @NotNull Upgrade upgrade) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(upgrade, "upgrade");
    File apkFile = getApkFile(context);
    Uri uri;
    if (apkFile != null) {
      boolean match = matchesMd5(upgrade, apkFile);
      if (!match) {
        // A mismatching or partial file is removed, so the path is empty for the next download.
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
