/*
 * Holds one cookie's attributes in mutable fields set and read through plain accessors. hasValue
 * and isNotExpired answer the two checks that callers need, and toString renders the fields as a
 * Set-Cookie style header line. The Companion holds no state and only makes a shared static
 * instance.
 */
package io.belvinor.android.network.cookie;

import androidx.annotation.Keep;

import app.net.http.HttpUtilsKt;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class IfCookie {

  public static final IfCookie.Companion Companion = new IfCookie.Companion(null);
  private String domain;
  private long expiresAt;
  private boolean hostOnly;
  private boolean httpOnly;
  private String name;
  private String path;
  private boolean persistent;
  private boolean secure;
  private String value;

  public final String getDomain() {
    return this.domain;
  }

  public final long getExpiresAt() {
    return this.expiresAt;
  }

  public final boolean getHostOnly() {
    return this.hostOnly;
  }

  public final boolean getHttpOnly() {
    return this.httpOnly;
  }

  public final String getName() {
    return this.name;
  }

  public final String getPath() {
    return this.path;
  }

  public final boolean getPersistent() {
    return this.persistent;
  }

  public final boolean getSecure() {
    return this.secure;
  }

  public final String getValue() {
    return this.value;
  }

  /**
   * True only for a non-null, non-empty value. Both null and "" give false.
   */
  public final boolean hasValue() {
    CharSequence value = this.value;
    boolean empty = false;
    if (value != null) {
      if (value.length() == 0) {
        empty = true;
      }

      if (!empty) {
        return true;
      }
    }

    return false;
  }

  /**
   * A cookie counts as live only while expiresAt, in epoch milliseconds, is later than now.
   */
  public final boolean isNotExpired() {
    return this.expiresAt > System.currentTimeMillis();
  }

  public final void setDomain(String domain) {
    this.domain = domain;
  }

  public final void setExpiresAt(long expiresAt) {
    this.expiresAt = expiresAt;
  }

  public final void setHostOnly(boolean hostOnly) {
    this.hostOnly = hostOnly;
  }

  public final void setHttpOnly(boolean httpOnly) {
    this.httpOnly = httpOnly;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final void setPath(String path) {
    this.path = path;
  }

  public final void setPersistent(boolean persistent) {
    this.persistent = persistent;
  }

  public final void setSecure(boolean secure) {
    this.secure = secure;
  }

  public final void setValue(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(this.name);
    builder.append('=');
    builder.append(this.value);
    String text;
    // Only persistent cookies carry an expiry part. Non-persistent ones omit both expires and
    // max-age.
    if (this.persistent) {
      long expires = this.expiresAt;
      text = "; max-age=0";
      // Long.MIN_VALUE selects "; max-age=0". Any other value appends "; expires=" followed by the
      // date text from formatHttpDate, so expiresAt 0 renders the epoch date.
      if (expires != Long.MIN_VALUE) {
        builder.append("; expires=");
        Date expiresDate = new Date(this.expiresAt);
        text = HttpUtilsKt.formatHttpDate(expiresDate);
      }

      builder.append(text);
    }

    // A host-only cookie leaves out the domain attribute. Otherwise an unset domain is appended by
    // StringBuilder as the text "null".
    if (!this.hostOnly) {
      builder.append("; domain=");
      builder.append(this.domain);
    }

    // Path is always written. For example, name "a", value "b", not persistent, host-only, path
    // "/" and secure renders as "a=b; path=/; secure".
    builder.append("; path=");
    builder.append(this.path);
    if (this.secure) {
      builder.append("; secure");
    }

    if (this.httpOnly) {
      builder.append("; httponly");
    }

    text = builder.toString();
    return text;
  }

  public static final class Companion {

    private Companion() {
    }

    /**
     * The marker argument is ignored. This constructor only delegates to the private one.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
