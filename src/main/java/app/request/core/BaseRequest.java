package app.request.core;

import http.client.core.ClientConfig;
import app.net.http.HttpUtilsKt;

import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BaseRequest<T, R extends BaseRequest<T, R>> extends HttpRequest<T, R> {

    private String baseUrl;

    public BaseRequest(ClientConfig config, String url, Class<T> clazz) {
        super(config, url, clazz);
    }

    @Override
    public RequestBody createBody() {
        // Default is no body, so createRequest receives null.
        return null;
    }

    protected final Request.Builder createRequestBuilder() {
        // Replaces the stored URL, so later getUrl() calls, including error messages, return it
        // with params appended. Params go on the URL as first given, so a rebuilt request does
        // not repeat them.
        if (baseUrl == null) {
            baseUrl = getUrl();
        }
        setUrl(HttpUtilsKt.buildUrlWithParams(baseUrl, getParams().getParams()));
        Request.Builder builder = new Request.Builder();
        HttpUtilsKt.applyHeaders(builder, getHeaders());
        return builder;
    }
}
