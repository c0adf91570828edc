/*
 * Drives ApiClient GET requests from HttpManager against an in-process HttpServer on a free
 * loopback port. The server picks the status and body from the path, records each URI with its
 * X-Token header in seen, and holds /slow until release opens. Tests subscribe to the request's
 * observable and wait with Idle.until for the first event. They check values and the thread they
 * arrive on, error messages per status, query params across a retry, the method under progress
 * wrapping, and cancellation on dispose.
 */
package app.request.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.request.GetRequest;
import com.sun.net.httpserver.HttpServer;
import http.client.HttpManager;
import http.client.core.ApiClient;
import http.client.core.ClientConfig;
import http.client.error.HttpError;
import io.belvinor.jstore.AppTestRunner;
import io.belvinor.jstore.Idle;
import io.reactivex.disposables.Disposable;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** GET requests through HttpManager's client against a local server. */
@RunWith(AppTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    private String base;
    /**
     * Synchronized because server handler threads add to it while the test thread reads it.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());
    /**
     * release holds /slow open, and slowArrived tells the test the slow request reached the
     * server. tearDown opens release so a held handler can return before the server stops.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private final CountDownLatch slowArrived = new CountDownLatch(1);

    static final class User {
        String name;
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            seen.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Token"));
            if (path.equals("/slow")) {
                slowArrived.countDown();
                try {
                    // Waits for the test for up to 10 seconds, then answers anyway.
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                    // answer at once
                }
            }
            // /status/N answers with status N, so /status/404 gives 404. Every other path gives
            // 200. The body is JSON for /user, the literal null for /null, the request method for
            // /method, and "hi" otherwise.
            int code = path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200;
            byte[] body = (path.equals("/user") ? "{\"name\":\"ann\"}" : path.equals("/null") ? "null"
                    : path.equals("/method") ? exchange.getRequestMethod() : "hi")
                    .getBytes(StandardCharsets.UTF_8);
            // 204 and 304 carry no body, so a length of -1 makes the server send none.
            if (code == 204 || code == 304) {
                exchange.sendResponseHeaders(code, -1);
            } else {
                exchange.sendResponseHeaders(code, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    /**
     * The client is named "test" and is given the default config on every call.
     */
    private static ApiClient client() {
        ApiClient client = HttpManager.getClient("test");
        client.init(ClientConfig.factory.createDefault());
        return client;
    }

    private <T> List<Object> get(String path, Class<T> type) {
        List<Object> events = Collections.synchronizedList(new ArrayList<>());
        Thread main = Thread.currentThread();
        // A value is recorded only when it arrives on the test's own thread; otherwise a marker
        // string is recorded, so a wrong thread fails the equality checks.
        client().request(base + path, type).execute().subscribe(
                it -> events.add(Thread.currentThread() == main ? it : "not on main thread"),
                events::add,
                () -> events.add("complete"));
        // Blocks until a value, an error or completion arrives.
        Idle.until(() -> !events.isEmpty());
        return events;
    }

    /**
     * The first event must be an HttpError, and its message is returned for the prefix checks.
     */
    private String error(String path) {
        Object event = get(path, User.class).get(0);
        assertTrue(String.valueOf(event), event instanceof HttpError);
        return ((Throwable) event).getMessage();
    }

    @Test
    public void getDeliversStringBytesAndDecodedTypesOnTheMainThread() {
        List<Object> events = new ArrayList<>();
        // The param goes into the query string and the header is sent as well, so seen records
        // /text?q=1 t.
        client().request(base + "/text", String.class).addParam("q", 1)
                .addHeaders(Collections.singletonMap("X-Token", "t")).execute().subscribe(events::add);
        Idle.until(() -> !events.isEmpty());
        assertEquals("hi", events.get(0));
        assertEquals("/text?q=1 t", seen.get(0));
        // byte[] gets the raw body, and a class type is decoded from the JSON body.
        assertArrayEquals("hi".getBytes(StandardCharsets.UTF_8), (byte[]) get("/bytes", byte[].class).get(0));
        assertEquals("ann", ((User) get("/user", User.class).get(0)).name);
    }

    @Test
    public void statusCodesMapToTheirErrors() {
        // 204 sends no body, so the stream completes without a value.
        assertEquals("complete", get("/status/204", String.class).get(0));
        // Shows the full message format: category, code, then the url on a new line.
        assertEquals("server error, code: 404\n url: " + base + "/status/404", error("/status/404"));
        // 500 and 600 are both server errors, 403 is a server exception, 304 is a network error,
        // and a 200 with a null body is a deserialize error.
        assertTrue(error("/status/500").startsWith("server error, code: 500"));
        assertTrue(error("/status/600").startsWith("server error, code: 600"));
        assertTrue(error("/status/403").startsWith("server exception, code: 403"));
        assertTrue(error("/status/304").startsWith("network error, code: 304"));
        assertTrue(error("/null").startsWith("data deserialize error, code: 200"));
    }

    @Test
    public void aRetryKeepsTheParamsOnceAndABadUrlFailsTheObservable() {
        List<Object> events = new ArrayList<>();
        // retry(1) subscribes again after the 500. The second request, seen.get(1), still carries
        // q=1 only once, so resubscribing does not append the params again.
        client().request(base + "/status/500", String.class).addParam("q", 1).execute().retry(1)
                .subscribe(events::add, events::add);
        Idle.until(() -> !events.isEmpty());
        assertEquals("/status/500?q=1 null", seen.get(1));

        // An unparseable url reaches onError as an IllegalArgumentException.
        client().request("no url", String.class).execute().subscribe(events::add, events::add);
        Idle.until(() -> events.size() == 2);
        assertTrue(String.valueOf(events.get(1)), events.get(1) instanceof IllegalArgumentException);
    }

    @Test
    public void progressKeepsTheRequestMethod() throws Exception {
        ClientConfig.Builder builder = new ClientConfig.Builder();
        // progressEnabled is set by reflection on the builder. The server echoes back the method
        // it received for this tagged PUT with a body.
        ReflectionHelpers.setField(builder, "progressEnabled", true);
        Request put = new Request.Builder().url(base + "/method").tag("upload")
                .put(RequestBody.create("x", null)).build();
        try (Response response = builder.build().getOkClient().newCall(put).execute()) {
            assertEquals("PUT", response.body().string());
        }
    }

    @Test
    public void networkFailureIsAnHttpErrorOverANetworkException() throws Exception {
        // The url is kept and the server stopped, so the connection is refused.
        String url = base;
        server.stop(0);
        List<Object> events = new ArrayList<>();
        // The ConnectException arrives wrapped in an HttpError whose message includes it.
        client().request(url + "/gone", String.class).resultObservable().subscribe(events::add, events::add);
        Idle.until(() -> !events.isEmpty());
        assertTrue(events.get(0) instanceof HttpError);
        assertTrue(((Throwable) events.get(0)).getMessage().contains("java.net.ConnectException"));
    }

    @Test
    public void disposingCancelsTheCall() throws Exception {
        GetRequest<String> request = client().request(base + "/slow", String.class);
        List<Object> events = new ArrayList<>();
        Disposable disposable = request.execute().subscribe(events::add, events::add);
        // Dispose only after the server holds the request, so a call is in flight to cancel.
        assertTrue(slowArrived.await(5, TimeUnit.SECONDS));
        disposable.dispose();
        // Waits until the request's call exists and reports that it is canceled.
        Idle.until(() -> request.call != null && request.call.isCanceled());
        release.countDown();
        // After release the server answers, yet 200 ms later no value or error has reached the
        // disposed subscriber.
        Idle.forMillis(200);
        assertTrue(events.isEmpty());
    }
}
