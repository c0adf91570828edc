/*
 * Turns an error message into a failed HttpResult for one call and response. The ClientException
 * it builds adds the status code and request URL to the message, e.g. "server error, code: 503"
 * followed by a url line.
 */
package app.request.core;

import http.client.error.ClientException;
import app.result.HttpResult;

import kotlin.jvm.functions.Function1;

import okhttp3.Call;
import okhttp3.Response;

final class ErrorMapper implements Function1<String, HttpResult> {
    private final Call call;
    private final Response response;
    private final byte[] bytes;

    ErrorMapper(Call call, Response response, byte[] bytes) {
        this.call = call;
        this.response = response;
        this.bytes = bytes;
    }

    @Override
    public HttpResult invoke(String message) {
        return HttpResult.Companion.failure(call, response, bytes,
                new ClientException(message + ", code: " + response.code() + "\n url: " + call.request().url()));
    }
}
