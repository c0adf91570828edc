/*
 * Builds a GET request with no body, ignoring the body argument, and tags it with the request's
 * own tag object.
 */
package app.request;

import http.client.core.ClientConfig;
import app.request.core.BaseRequest;

import okhttp3.Request;
import okhttp3.RequestBody;

public final class GetRequest<T> extends BaseRequest<T, GetRequest<T>> {

    public GetRequest(ClientConfig config, String url, Class<T> clazz) {
        super(config, url, clazz);
    }

    @Override
    public Request createRequest(RequestBody body) {
        // createRequestBuilder() runs first and rewrites the URL with params, so getUrl() in this
        // chain returns the full URL.
        return createRequestBuilder()
                .get()
                .url(getUrl())
                .tag(getTag())
                .build();
    }
}
