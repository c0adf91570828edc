/*
 * Singleton that checks a file against an expected MD5 hex string. verifyMd5 rejects a missing
 * file or an empty expected value, hashes the file through computeFileMd5 and digestStream, and
 * compares the two ignoring case. Every I/O or digest failure becomes an empty string internally,
 * which verifyMd5 treats as no match.
 */
package io.belvinor.android.update.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

/**
 * <pre>
 *     desc   : Md5 校验工具
 * </pre>
 */
public final class Md5Checker {

  public static final Md5Checker INSTANCE = new Md5Checker();

  private final String computeFileMd5(File file) {
    try {
      Throwable throwable = null;
      Closeable closeable = new FileInputStream(file);

      String md5;
      try {
        FileInputStream it = (FileInputStream) closeable;

        md5 = INSTANCE.digestStream(it);
      } catch (Throwable e) {
        throwable = e;
        throw e;
      } finally {
        // Closes the stream whether or not hashing threw; any close failure is attached to the
        // original exception.
        CloseableKt.closeFinally(closeable, throwable);
      }

      return md5;
    } catch (Exception e) {
      return "";
    }
  }

  private final String digestStream(InputStream stream) {
    String digestStr;
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      byte[] buffer = new byte[8192];
      int read;
      // The loop ends on -1 at end of stream, and it would also end on a zero-length read.
      while ((read = stream.read(buffer)) > 0) {
        md5.update(buffer, 0, read);
      }

      // BigInteger drops leading zero digits, so the hex can be shorter than 32 characters. The
      // %32s format pads it on the left with spaces, which then become zeros: a 30-digit result
      // gains two leading zeros.
      digestStr = (new BigInteger(1, md5.digest())).toString(16);
      Intrinsics.checkExpressionValueIsNotNull(digestStr, "bigInt.toString(16)");
    } catch (Exception e) {
      return "";
    }

    try {
      String padded = String.format("%32s", digestStr);
      Intrinsics.checkExpressionValueIsNotNull(padded, "java.lang.String.format(format, *args)");
      return StringsKt.replace(padded, ' ', '0', false);
    } catch (Exception e) {
      return digestStr;
    }
  }

  public final boolean verifyMd5(@NotNull String srcMd5, @NotNull File file) {
    Intrinsics.checkParameterIsNotNull(srcMd5, "srcMd5");
    Intrinsics.checkParameterIsNotNull(file, "file");
    if (!file.exists()) {
      return false;
    } else if (srcMd5.length() == 0) {
      return false;
    } else {
      String fileMd5 = this.computeFileMd5(file);
      if (fileMd5.length() == 0) {
        return false;
      } else {
        // Compares ignoring case, so an upper-case expected hash still matches the lower-case
        // output.
        return StringsKt.equals(fileMd5, srcMd5, true);
      }
    }
  }

  private Md5Checker() {
  }
}
