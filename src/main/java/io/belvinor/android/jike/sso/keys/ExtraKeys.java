/*
 * Singleton holding the four intent extra key names shared by sender and receiver: app package,
 * SDK version, content and checksum; both sides must use the same keys for the checksum comparison
 * to work.
 */
package io.belvinor.android.jike.sso.keys;

public final class ExtraKeys {
    public final String getAppPackageKey() {
        return APP_PACKAGE_KEY;
    }

    public final String getSdkVersionKey() {
        return SDK_VERSION_KEY;
    }

    public final String getContentKey() {
        return CONTENT_KEY;
    }

    public final String getChecksumKey() {
        return CHECKSUM_KEY;
    }

    private ExtraKeys() {
    }

    static {
        INSTANCE = new ExtraKeys();
    }
    public static final ExtraKeys INSTANCE;
    private static String APP_PACKAGE_KEY = "_jmessage_appPackage";
    private static String SDK_VERSION_KEY = "_jmessage_sdkVersion";
    private static String CONTENT_KEY = "_jmessage_content";
    private static String CHECKSUM_KEY = "_jmessage_checksum";
}
