/*
 * Declares an empty final class in the cookie package.
 */
package io.belvinor.android.network.cookie;

public final class CookieUtils {
}
