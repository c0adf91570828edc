// Stand-in for the update server (api.updates.example and its beta host api-beta), which no
// registry serves: answers GET /1.0/settings/checkUpdate?appId=&buildNo=&rom= with the Upgrade of the
// newest release for that appId above buildNo, read from a releases file, and serves the release files.
package updateserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UpdateServer {
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final File releasesFile;

    static final class Release {
        String appId;
        long buildNo;
        String version;
        boolean forceUpdate;
        String releaseNotes;
        String file;
    }

    public UpdateServer(int port, File releasesFile) throws IOException {
        this.releasesFile = releasesFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/1.0/settings/checkUpdate", this::checkUpdate);
        server.createContext("/files/", this::serveFile);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/1.0/settings/checkUpdate";
    }

    public void stop() {
        server.stop(0);
    }

    private List<Release> releases() throws IOException {
        String json = new String(Files.readAllBytes(releasesFile.toPath()), StandardCharsets.UTF_8);
        return GSON.fromJson(json, new TypeToken<List<Release>>() { }.getType());
    }

    private void checkUpdate(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        long buildNo;
        try {
            buildNo = Long.parseLong(query.get("buildNo"));
        } catch (NumberFormatException e) {
            send(exchange, 400, "{\"message\":\"buildNo required\"}".getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        Release newest = null;
        for (Release release : releases()) {
            if (release.appId.equals(query.get("appId")) && release.buildNo > buildNo
                    && (newest == null || release.buildNo > newest.buildNo)) {
                newest = release;
            }
        }
        Map<String, Object> upgrade = new LinkedHashMap<>();
        upgrade.put("hasUpdate", newest != null);
        if (newest != null) {
            String host = exchange.getRequestHeaders().getFirst("Host");
            upgrade.put("availableVersion", newest.version);
            upgrade.put("forceUpdate", newest.forceUpdate);
            upgrade.put("releaseNotes", newest.releaseNotes);
            upgrade.put("downloadUrl", "http://" + host + "/files/" + newest.file);
            upgrade.put("md5", md5(new File(releasesFile.getParentFile(), newest.file)));
        }
        send(exchange, 200, GSON.toJson(upgrade).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        for (Release release : releases()) {
            File file = new File(releasesFile.getParentFile(), release.file);
            if (release.file.equals(name) && file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()), "application/vnd.android.package-archive");
                return;
            }
        }
        send(exchange, 404, new byte[0], "text/plain");
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: port (0 picks a free one) and the releases file. */
    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("update server at " + server.url());
    }
}
