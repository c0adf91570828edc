/*
 * Checks IfCookie's Set-Cookie style text and its value and expiry checks, on cookies that share
 * name, domain and path.
 */
package io.belvinor.android.network.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IfCookieTest {

    private static IfCookie cookie(String value, boolean persistent, long expiresAt) {
        IfCookie cookie = new IfCookie();
        cookie.setName("sid");
        cookie.setValue(value);
        cookie.setDomain("example.org");
        cookie.setPath("/");
        cookie.setPersistent(persistent);
        cookie.setExpiresAt(expiresAt);
        return cookie;
    }

    @Test
    public void setCookieText() {
        IfCookie cookie = cookie("x", true, 1000L);
        cookie.setSecure(true);
        cookie.setHttpOnly(true);
        // expiresAt is in milliseconds, so 1000 prints as one second after the epoch.
        assertEquals("sid=x; expires=Thu, 01 Jan 1970 00:00:01 GMT; domain=example.org; path=/; secure; httponly",
                cookie.toString());
        // An expiry of Long.MIN_VALUE prints max-age=0 instead of a date.
        assertEquals("sid=x; max-age=0; domain=example.org; path=/", cookie("x", true, Long.MIN_VALUE).toString());
        IfCookie session = cookie("x", false, 1000L);
        session.setHostOnly(true);
        // Not persistent and host-only: no expires and no domain, only name, value and path.
        assertEquals("sid=x; path=/", session.toString());
    }

    @Test
    public void valueAndExpiry() {
        assertTrue(cookie("x", false, 0).hasValue());
        // An empty value and a null value both count as no value.
        assertFalse(cookie("", false, 0).hasValue());
        assertFalse(cookie(null, false, 0).hasValue());
        // Expiry is compared with the current time: 0 and one second ago are expired, a minute
        // ahead is not.
        assertFalse(cookie("x", true, 0).isNotExpired());
        assertFalse(cookie("x", false, System.currentTimeMillis() - 1000).isNotExpired());
        assertTrue(cookie("x", false, System.currentTimeMillis() + 60_000).isNotExpired());
    }
}
