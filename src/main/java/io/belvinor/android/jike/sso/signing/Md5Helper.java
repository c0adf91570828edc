package io.belvinor.android.jike.sso.signing;

import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of a byte array; null if hashing fails.
 */
public final class Md5Helper {
    private Md5Helper() {
    }

    public final String md5Hex(byte[] bytes) {
        char hex[] = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
                'd', 'e', 'f'};
        String result;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte[] buffer = digest.digest();
            int j = buffer.length;

            char[] chars = new char[j * 2];
            int k = 0;
            int m = 0;
            int len = j;

            while (m < len) {
                chars[k++] = hex[buffer[m] >>> 4 & 15];
                chars[k++] = hex[buffer[m] & 15];
                ++m;
            }

            result = new String(chars);
            return result;
        } catch (Exception e) {
            result = null;
            return result;
        }
    }

    public static final Md5Helper INSTANCE;

    static {
        INSTANCE = new Md5Helper();
    }
}
