/*
 * Ordered header map that chains additions and prints as key=value pairs joined by ampersands.
 */
package http.client.params;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public final class Headers2 {

  private final Map<String, String> headers = new LinkedHashMap<>();

  public final Headers2 addHeaders(Map<String, String> map) {
    // A repeated key takes the new value but keeps the position of its first insertion.
    headers.putAll(map);
    return this;
  }

  public final Map<String, String> getHeaders() {
    // Returns the live map, so a caller's edits change these headers.
    return headers;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    Iterator iterator = headers.entrySet().iterator();

    while (iterator.hasNext()) {
      Entry item = (Entry) iterator.next();
      // The ampersand goes before each pair but the first, so {a=1, b=2} prints a=1&b=2.
      if (builder.length() > 0) {
        builder.append("&");
      }

      builder.append(item.getKey() + "=" + item.getValue());
    }

    return builder.toString();
  }
}
