package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A plain stand-in for the signage server that commands the devices, for runs and tests on this
 * machine only. It serves the files it is given: a manifest (its content signature is the manifest's
 * SHA-256; "${server}" in it becomes this server's address), a media folder (with byte ranges), an
 * optional APK as the update, and the player page. It hands out device tokens, answers polls and keeps
 * the log entries the devices upload.
 */
public final class SignageServer {
    private final HttpServer http;
    private final File manifest;
    private final File mediaDir;
    private final File apk;
    private final int apkVersionCode;
    private final Gson gson = new Gson();
    /** The log entries uploaded so far, in arrival order. */
    public final List<String> receivedLogs = Collections.synchronizedList(new ArrayList<>());
    /** The number of polls answered. */
    public volatile int polls;
    /** When set, polls carry it as command_clear_cache_at. */
    public volatile Long clearCacheAt;

    public SignageServer(int port, File manifest, File mediaDir, File apk, int apkVersionCode) throws IOException {
        this.manifest = manifest;
        this.mediaDir = mediaDir;
        this.apk = apk;
        this.apkVersionCode = apkVersionCode;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public SignageServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** This server's address, as the app's "server_url" setting takes it. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            if (path.equals("/api/device/init") && method.equals("POST")) {
                String token = UUID.randomUUID().toString();
                String code = String.format("%06d", Math.abs(token.hashCode()) % 1_000_000);
                JsonObject body = new JsonObject();
                body.addProperty("status", "pending");
                body.addProperty("device_token", token);
                body.addProperty("pairing_code", code);
                body.addProperty("expires_in", 600.0);
                send(exchange, 200, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/device/") && !hasToken(exchange)) {
                send(exchange, 401, "application/json", "{\"status\":\"unauthorized\"}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/device/poll") && method.equals("POST")) {
                polls++;
                JsonObject body = new JsonObject();
                body.addProperty("status", "ok");
                body.addProperty("content_signature", signature());
                body.addProperty("content_type", "playlist");
                body.addProperty("manifest_updated_at", manifest.lastModified());
                if (clearCacheAt != null) {
                    body.addProperty("command_clear_cache_at", clearCacheAt);
                }
                if (apk != null) {
                    body.addProperty("update_version_code", apkVersionCode);
                    body.addProperty("update_apk_url", url() + "/apk/" + apk.getName());
                }
                send(exchange, 200, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/device/manifest")) {
                String text = new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8);
                send(exchange, 200, "application/json", text.replace("${server}", url()).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/device/log") && method.equals("POST")) {
                JsonObject upload = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8), JsonObject.class);
                JsonArray logs = upload.getAsJsonArray("logs");
                logs.forEach(entry -> receivedLogs.add(entry.getAsString()));
                send(exchange, 200, "application/json",
                        ("{\"status\":\"ok\",\"received\":" + logs.size() + "}").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/media/")) {
                sendFile(exchange, new File(mediaDir, new File(path).getName()));
            } else if (apk != null && path.equals("/apk/" + apk.getName())) {
                sendFile(exchange, apk);
            } else if (path.equals("/player")) {
                send(exchange, 200, "text/html; charset=utf-8", PLAYER_PAGE.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean hasToken(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("X-Device-Token");
        return token != null && !token.isBlank();
    }

    private String signature() throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(manifest.toPath()));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long total = file.length();
        long start = 0;
        long end = total - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", 2);
            start = Long.parseLong(bounds[0]);
            if (bounds.length > 1 && !bounds[1].isEmpty()) {
                end = Math.min(Long.parseLong(bounds[1]), total - 1);
            }
            exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + total);
        }
        byte[] bytes = new byte[(int) (end - start + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            in.readFully(bytes);
        }
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        send(exchange, range != null ? 206 : 200, "application/octet-stream", bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Registers with the server, keeps the token in localStorage, tells the app, and shows the media. */
    private static final String PLAYER_PAGE = "<!doctype html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
            + "<title>Player</title></head><body style=\"margin:0;background:#000;color:#fff\"><div id=\"stage\"></div><script>\n"
            + "var bridge = window.MelveVanBridge;\n"
            + "function log(m) { console.log('[MelveVan] ' + m); if (bridge) bridge.log(m); }\n"
            + "function show(token) {\n"
            + "  fetch('/api/device/manifest', {headers: {'X-Device-Token': token}}).then(function (r) { return r.json(); })\n"
            + "    .then(function (m) { (m.contents || []).forEach(function (c) { if (!c.media) return;\n"
            + "      var el = document.createElement(c.media.type === 'video' ? 'video' : 'img');\n"
            + "      el.src = c.media.url; el.autoplay = true; document.getElementById('stage').appendChild(el); });\n"
            + "      log('manifest ' + m.name); });\n"
            + "}\n"
            + "var token = localStorage.getItem('melvevan_device_token');\n"
            + "if (token) { show(token); } else {\n"
            + "  fetch('/api/device/init', {method: 'POST'}).then(function (r) { return r.json(); }).then(function (j) {\n"
            + "    localStorage.setItem('melvevan_device_token', j.device_token);\n"
            + "    document.getElementById('stage').textContent = 'Pairing code ' + j.pairing_code;\n"
            + "    if (bridge) bridge.onPaired(j.device_token);\n"
            + "    show(j.device_token); });\n"
            + "}\n"
            + "</script></body></html>";
}
