package app.net.http;

import android.net.Uri;

import http.client.params.Headers2;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.internal.Util;

public final class HttpUtilsKt {

/**
 * Retrieves an object of the specified type from input stream.
 *
 * @param gson Instance of [Gson].
 * @param inputStream Stream to read json from.
 * @param clazz Type of output object.
 * @return Parsed object.
 */
public static final <T> T fromJsonStream(Gson gson, InputStream inputStream, Class<T> clazz)
        throws JsonSyntaxException, JsonIOException {
    // The reader is not closed here, so the caller keeps ownership of the stream and must close
    // it.
    return gson.fromJson(new InputStreamReader(inputStream), clazz);
}

/**
 * Adds query parameters to specified [url]. Values of [params] that are `null`
 * will not be added to query string.
 *
 * @param url base url
 * @param params query parameters to add
 */
public static final String buildUrlWithParams(String url, Map<String, ? extends Object> params) {
    Uri.Builder buildUpon = Uri.parse(url).buildUpon();
    Iterable<? extends Map.Entry<String, ? extends Object>> entrySet = params.entrySet();
    // Nulls are filtered first, so no entry ever becomes the literal text "null" in the query.
    ArrayList<Map.Entry<String, ? extends Object>> nonNullValues = new ArrayList<>();
    for (Map.Entry<String, ? extends Object> element : entrySet) {
        if (element.getValue() != null) {
            nonNullValues.add(element);
        }
    }
    for (Map.Entry<String, ? extends Object> entry : nonNullValues) {
        // Parameters already in url are kept, so a repeated key is appended rather than replaced.
        buildUpon.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
    }
    return buildUpon.build().toString();
}

/**
 * @return [String] representation of this [Date] in HTTP date format.
 */
public static final String formatHttpDate(Date receiver) {
    // Locale.US keeps day and month names English whatever the device locale is.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    simpleDateFormat.setLenient(false);
    // Formatting in UTC makes the literal 'GMT' suffix correct.
    simpleDateFormat.setTimeZone(Util.UTC);

    return simpleDateFormat.format(receiver);
}

public static final Request.Builder applyHeaders(Request.Builder builder, Headers2 headers) {
    // With no headers the builder is returned untouched, keeping headers set earlier.
    if (headers.getHeaders().isEmpty()) {
        return builder;
    }
    Headers.Builder headersBuilder = new Headers.Builder();
    for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
        headersBuilder.add(header.getKey(), header.getValue());
    }
    // headers() replaces every header already on the builder, not only those with matching names.
    builder.headers(headersBuilder.build());
    return builder;
}
}
