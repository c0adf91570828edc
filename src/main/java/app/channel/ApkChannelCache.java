package app.channel;

import android.content.Context;

import java.io.File;

/**
 * Singleton that reads and caches the channel info.
 */
public final class ApkChannelCache {
  public static final ApkChannelCache instance = new ApkChannelCache();

  private static ChannelInfo cachedInfo;

  private ApkChannelCache() {}

  private String getSourceDir(Context context) {
    return context.getApplicationInfo().sourceDir;
  }

  /**
   * Gets the channel from this context's apk. The channel info will be cached after the call.
   *
   * @return Channel info from this context's APK.
   * @param context Context with the APK the channel info to be read from.
   */
  public String getChannel(Context context) {
    ChannelInfo info = loadChannelInfo(context);
    return info != null ? info.getChannel() : null;
  }

  /**
   * Reads the whole channel info from the specified context. The channel info will be cached after the call.
   *
   * @param context Context with the APK the channel info to be read from.
   * @return channel info or `null` if it's not available.
   */
  public ChannelInfo loadChannelInfo(Context context) {
    // Only a non-null result is reused. If no channel was found, every call reads the APK again.
    if (cachedInfo != null) {
      return cachedInfo;
    }

    ChannelInfo info;

    // sourceDir is the path of the installed base APK, which carries the signing block.
    String sourceDir = getSourceDir(context);
    if (sourceDir != null) {
      info = ApkChannelReader.readChannel(new File(sourceDir));
    } else {
      info = null;
    }
    cachedInfo = info;
    return info;
  }
}
