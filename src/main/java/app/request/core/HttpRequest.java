/*
 * Runs one configured HTTP call through OkHttp and exposes it as an RxJava Observable. The
 * constructor merges global headers and params from the ClientConfig and resolves the URL. When
 * resultObservable() is subscribed, createCallObservable() asks the subclass for a body and
 * request, the call is enqueued, and parseResponse() turns the status code and body bytes into an
 * HttpResult. Both outcomes go to HttpManager.runDelayed, which signals the subscriber and then
 * calls the config's onResponse hook. execute() unwraps the result to just the data, and disposing
 * the subscription reaches cancel() through the emitter.
 */
package app.request.core;

import http.client.HttpManager;
import http.client.core.ClientConfig;
import http.client.error.ClientException;
import http.client.error.HttpError;
import http.client.error.NetworkException;
import http.client.params.Headers2;
import http.client.params.Params;
import app.result.HttpResult;
import app.net.http.HttpUtilsKt;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class HttpRequest<T, R> implements RequestSpec<T, R> {

    /**
     * Rebuilt on each subscription by createCallObservable() from the subclass's createBody() and
     * createRequest().
     */
    protected Request request;
    /**
     * Holds the latest call, set in resultObservable() just before enqueueing; cancel() acts on
     * it.
     */
    protected Call call;
    private final ClientConfig config;
    private final Class<T> clazz;
    private final Params params;
    private final Headers2 headers;
    /**
     * A fresh Object per instance, so each request carries a distinct OkHttp tag.
     */
    private Object tag;
    private OkHttpClient client;
    /**
     * Resolved against the endpoint in the constructor; subclasses may replace it through
     * setUrl().
     */
    private String url;

    public HttpRequest(ClientConfig config, String url, Class<T> clazz) {
        this.config = config;
        this.clazz = clazz;
        params = new Params();
        headers = new Headers2();
        tag = new Object();
        // Global headers and params go in first, so the onRequest hook sees the merged sets and
        // can change them before any per-request additions.
        addHeaders(config.getGlobalHeaders().getHeaders());
        addParams(config.getGlobalParams().getParams());
        Function2<Headers2, Params, Unit> onRequest = config.getOnRequest();
        if (onRequest != null) {
            onRequest.invoke(headers, params);
        }
        client = config.getOkClient();
        // Any URL not starting with "http" is treated as relative. For example, "users/1" becomes
        // the endpoint string followed by "users/1", with no separator added.
        this.url = !url.startsWith("http") ? config.getEndpoint() + url : url;
    }

    @SuppressWarnings("unchecked")
    private HttpResult<T> parseResponse(Call call, Response response, byte[] bytes) {
        ErrorMapper mapper = new ErrorMapper(call, response, bytes);
        int code = response.code();
        String error;
        if (code == 404 || 500 <= code && 600 >= code) {
            error = "server error";
        } else if (400 > code || 499 < code) {
            Object data = null;
            // Checked before the body, so a 204 is a success with null data and null bytes;
            // execute() turns that into an empty Observable.
            if (code == 204) {
                return HttpResult.Companion.success(call, response, null, null);
            }
            if (200 > code || 299 < code) {
                error = "network error";
            } else {
                // For a 2xx code the target class decides decoding: String decodes UTF-8, byte[]
                // passes the bytes through, and any other class is parsed as JSON with the shared
                // Gson.
                if (bytes != null) {
                    if (String.class.equals(clazz)) {
                        data = new String(bytes, StandardCharsets.UTF_8);
                    } else if (byte[].class.equals(clazz)) {
                        data = bytes;
                    } else {
                        try {
                            data = HttpUtilsKt.fromJsonStream(HttpManager.getGson(), new ByteArrayInputStream(bytes), clazz);
                        } catch (Exception e) {
                            // A parse exception becomes the failure cause itself, keeping the
                            // original exception rather than a ClientException message.
                            return HttpResult.Companion.failure(call, response, bytes, e);
                        }
                    }
                }
                if (data != null) {
                    return HttpResult.Companion.success(call, response, bytes, (T) data);
                }
                // Reached when bytes are null or the JSON helper returns null.
                error = "data deserialize error";
            }
        } else {
            error = "server exception";
        }
        // Every non-success path ends here, wrapping the message with the status code and URL
        // through ErrorMapper.
        return (HttpResult<T>) mapper.invoke(error);
    }

    /**
     * Deferred, so the body and request are built only on subscription and include params added
     * before then.
     */
    private Observable<Call> createCallObservable() {
        return Observable.create(new ObservableOnSubscribe<Call>() {
            @Override
            public void subscribe(ObservableEmitter<Call> emitter) {
                // createBody() runs before createRequest() because the request is built from that
                // body.
                RequestBody body = createBody();
                setRequest(createRequest(body));
                emitter.onNext(getClient().newCall(getRequest()));
            }
        });
    }

    @SuppressWarnings("unchecked")
    public final R addParam(String key, Object value) {
        params.add(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public final R addHeaders(Map<String, String> headers) {
        this.headers.addHeaders(headers);
        return (R) this;
    }

    protected final void setUrl(String url) {
        this.url = url;
    }

    protected final void setCall(Call call) {
        this.call = call;
    }

    protected final void setRequest(Request request) {
        this.request = request;
    }

    /**
     * Unwraps resultObservable() in three cases. Data is emitted as one item, and a 204 without
     * data completes empty. Any other result without data errors with the URL, which BaseRequest
     * has by then rewritten to include the params.
     */
    public final Observable<T> execute() {
        return resultObservable().flatMap(new Function<HttpResult<T>, ObservableSource<T>>() {
            @Override
            public ObservableSource<T> apply(HttpResult<T> it) {
                return it.hasData() ? Observable.just(it.getData())
                        : it.getCode() != 204 ? Observable.<T>error(new ClientException("data is null\nurl: " + getUrl()))
                        : Observable.<T>empty();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public final R addParams(Map<String, ? extends Object> params) {
        this.params.addParams(params);
        return (R) this;
    }

    protected final ClientConfig getConfig() {
        return config;
    }

    @Override
    public final void cancel() {
        if (!call.isCanceled()) {
            call.cancel();
        }
    }

    protected final Headers2 getHeaders() {
        return headers;
    }

    protected final Params getParams() {
        return params;
    }

    protected final OkHttpClient getClient() {
        return client;
    }

    protected final Request getRequest() {
        return request;
    }

    protected final Object getTag() {
        return tag;
    }

    protected final String getUrl() {
        return url;
    }

    public final Observable<HttpResult<T>> resultObservable() {
        // Each subscription builds and enqueues a fresh call and replaces the request and call
        // fields, so cancel() acts only on the latest one.
        return Observable.create(new ObservableOnSubscribe<HttpResult<T>>() {
            @Override
            public void subscribe(final ObservableEmitter<HttpResult<T>> emitter) {
                // Skips all work when the subscriber has already disposed.
                if (emitter.isDisposed()) {
                    return;
                }
                // Request building runs on the io scheduler; the network exchange runs on OkHttp's
                // own dispatcher through enqueue().
                createCallObservable().subscribeOn(Schedulers.io()).subscribe(new Consumer<Call>() {
                    @Override
                    public void accept(Call call) {
                        setCall(call);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(final Call call, final IOException e) {
                                Function0<Unit> action = new Function0<Unit>() {
                                    @Override
                                    @SuppressWarnings("unchecked")
                                    public Unit invoke() {
                                        // A transport failure has no response, so the result's
                                        // code is 0 and its error wraps the IOException in
                                        // NetworkException.
                                        HttpResult<T> result = HttpResult.Companion.failure(call, null, null, new NetworkException(e));
                                        // tryOnError drops the error quietly if the subscriber has
                                        // disposed, instead of sending it to the global RxJava
                                        // handler.
                                        emitter.tryOnError(HttpError.factory.create(result));
                                        // The onResponse hook runs after the subscriber has been
                                        // signalled, for failures as well as successes.
                                        Function1 onResponse = getConfig().getOnResponse();
                                        return onResponse != null ? (Unit) onResponse.invoke(result) : null;
                                    }
                                };
                                HttpManager.runDelayed(0L, new RetryAction(action));
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                ResponseBody body = response.body();
                                // The body is read fully and parsed on the callback thread; only
                                // the emission and the hook are handed to runDelayed.
                                final HttpResult<T> result = parseResponse(call, response, body != null ? body.bytes() : null);
                                Function0<Unit> action = new Function0<Unit>() {
                                    @Override
                                    @SuppressWarnings("unchecked")
                                    public Unit invoke() {
                                        // Success means no error, so a 204 with null data is still
                                        // emitted through onNext.
                                        if (result.isSuccessful()) {
                                            emitter.onNext(result);
                                            emitter.onComplete();
                                        } else {
                                            // HTTP errors and parse failures reach the subscriber
                                            // as the error HttpError.factory builds from the
                                            // result.
                                            emitter.tryOnError(HttpError.factory.create(result));
                                        }
                                        Function1 onResponse = getConfig().getOnResponse();
                                        return onResponse != null ? (Unit) onResponse.invoke(result) : null;
                                    }
                                };
                                HttpManager.runDelayed(0L, new ResponseAction(action));
                            }
                        });
                        // Set after enqueueing, so disposing the subscription calls cancel() on
                        // this call.
                        emitter.setCancellable(HttpRequest.this);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Building the request failed, e.g. on a malformed URL.
                        emitter.tryOnError(e);
                    }
                });
            }
        });
    }
}
