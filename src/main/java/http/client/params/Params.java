/*
 * Ordered store of request parameters plus a separate file map, with chainable adders and a
 * query-style toString. Values keep their insertion order, and toString prints files after the
 * plain params, using only the file name.
 */
package http.client.params;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import okhttp3.MediaType;

public final class Params {

  /**
   * Values are any Object and are printed through string conversion, so a null value appears as
   * "null".
   */
  private final Map<String, Object> params;

  private final Map<String, File> files;

  static {
    new ParamsCompanion();
    MediaType.Companion.get("text/plain;charset=utf-8");
    MediaType.Companion.get("application/json;charset=utf-8");
    MediaType.Companion.get("application/octet-stream");
  }

  public final Params add(String key, Object value) {
    params.put(key, value);
    return this;
  }

  public final Params addParams(Map<String, ? extends Object> map) {
    // Existing keys are overwritten in place; a null map throws NullPointerException.
    params.putAll(map);
    return this;
  }

  public final Map<String, Object> getParams() {
    // Returns the live map, so a caller's edits change these params.
    return params;
  }

  public Params() {
    super();
    params = new LinkedHashMap<>();
    files = new LinkedHashMap<>();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    Iterator iterator = params.entrySet().iterator();

    while (iterator.hasNext()) {
      Entry item = (Entry) iterator.next();
      if (builder.length() > 0) {
        builder.append("&");
      }

      builder.append(item.getKey() + "=" + item.getValue());
    }

    // Files follow the params, so param a=1 and file f for /tmp/x.png give a=1&f=x.png.
    iterator = files.entrySet().iterator();

    while (iterator.hasNext()) {
      Entry item = (Entry) iterator.next();
      // The length check covers both loops, so a Params holding only files starts without a
      // leading ampersand.
      if (builder.length() > 0) {
        builder.append("&");
      }

      builder.append(item.getKey() + "=" + ((File) item.getValue()).getName());
    }

    return builder.toString();
  }

  public static final class ParamsCompanion {

    private ParamsCompanion() {
    }
  }
}
