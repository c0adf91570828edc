/*
 * Turns a byte array into a 32-character lowercase hex MD5 string by mapping each digest byte to
 * two characters from a lookup table.
 */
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
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte[] buffer = digest.digest();

            char[] chars = new char[buffer.length * 2];
            int k = 0;
            int m = 0;

            while (m < buffer.length) {
                // The byte is sign-extended to int before the shift, and & 15 keeps only the high
                // nibble: byte 0xAB becomes 0xFFFFFFAB, and >>> 4 then & 15 gives 10, which is
                // 'a'; the next line gives 11, which is 'b'.
                chars[k++] = hex[buffer[m] >>> 4 & 15];
                chars[k++] = hex[buffer[m] & 15];
                ++m;
            }

            return new String(chars);
        } catch (Exception e) {
            return null;
        }
    }

    public static final Md5Helper INSTANCE;

    static {
        INSTANCE = new Md5Helper();
    }
}
