/*
 * Stand-in for the app's HTTP back ends (not reachable from here): one small server on 127.0.0.1 that answers the
 * requests the app sends, from its own data (backend.json beside this file), computed per request: the CDS
 * patient service, the lecture site (Gensee recordings and live lectures) and the course details, the app's start
 * page, the update download, image upload, and the IM module's user directory and account services. Started by the README's start command and by the tests.
 */
package com.drarodor.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs one shared loopback HTTP server, created on the first start() call on a port the system
 * picks, that answers the app's requests from the JSON data loaded from backend.json. Every
 * request reaches Router, which tries the IM services path first and falls through to the other
 * routes when Heren.answer gives null. It then picks a handler by path prefix, and by POST for
 * /upload and paths ending in /200006, or answers 404. A RuntimeException from any handler becomes
 * a 400 carrying the exception's text. A null or empty body is sent with length -1, meaning no
 * body.
 */
public final class Backend {
    private static Backend running;
    final JsonObject data;
    private final HttpServer server;

    private Backend(HttpServer server) {
        this.server = server;
        InputStream in = Backend.class.getResourceAsStream("backend.json");
        this.data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts the server once, on a free port of 127.0.0.1; answers its base URL, such as http://127.0.0.1:40123. */
    public static synchronized String start() throws IOException {
        if (running == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            running = new Backend(server);
            server.createContext("/", running.new Router());
            server.start();
        }
        return running.base();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The CDS service's address, as the app's cds_url setting takes it. */
    public static String cdsUrl() throws IOException {
        return start() + "/hr-cds-ws/services/f";
    }

    /** The IM module's services, as EnvConfigDto's herenServer takes them. */
    public static String imServices() throws IOException {
        return start() + IM_SERVICES;
    }

    static final String IM_SERVICES = "/hr-imsdk-ws/services/";

    private final class Router implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                URI uri = exchange.getRequestURI();
                String path = uri.getPath();
                Map<String, String> query = query(uri.getRawQuery());
                byte[] raw = read(exchange.getRequestBody());
                String body = new String(raw, StandardCharsets.UTF_8);
                String heren = path.startsWith(IM_SERVICES) ? Heren.answer(data, path.substring(IM_SERVICES.length()), body) : null;
                if (heren != null) {
                    send(exchange, 200, "application/json", heren);
                } else if (path.equals("/edu/HRD20402")) {
                    send(exchange, 200, "application/json", Lectures.detail(data, base(), body));
                } else if (path.equals("/upload") && "POST".equals(exchange.getRequestMethod())) {
                    String url = Pages.upload(base(), exchange.getRequestHeaders().getFirst("Content-Type"), raw);
                    send(exchange, url == null ? 400 : 200, "text/plain", url);
                } else if (path.startsWith("/files/")) {
                    byte[] file = Pages.uploaded(path.substring("/files/".length()));
                    send(exchange, file == null ? 404 : 200, "application/octet-stream", file);
                } else if (path.endsWith("/200006") && "POST".equals(exchange.getRequestMethod())) {
                    send(exchange, 200, "application/json", Cds.patients(data, body));
                } else if (path.startsWith("/gensee/")) {
                    Object[] answer = Lectures.answer(data, base(), path.substring("/gensee/".length()), query);
                    send(exchange, (Integer) answer[0], "application/json", (String) answer[1]);
                } else if (path.startsWith("/update/")) {
                    byte[] apk = Pages.apk(data, path.substring("/update/".length()));
                    send(exchange, apk == null ? 404 : 200, "application/vnd.android.package-archive", apk);
                } else if (path.startsWith("/hpd-web-admin/card/")) {
                    String card = Pages.card(data, path.substring("/hpd-web-admin/card/".length()), query);
                    send(exchange, card == null ? 404 : 200, "text/html; charset=utf-8", card);
                } else if (path.startsWith("/hrd/pages/")) {
                    String page = Pages.page(data, path.substring("/hrd/pages/".length()), query);
                    send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8", page);
                } else {
                    send(exchange, 404, "text/plain", "no such service: " + path);
                }
            } catch (RuntimeException e) {
                send(exchange, 400, "text/plain", String.valueOf(e));
            }
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1)));
                }
            }
        }
        return map;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, Object body) throws IOException {
        byte[] bytes = body == null ? new byte[0]
                : body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String json(JsonElement element) {
        return new Gson().toJson(element);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonArray array(JsonObject o, String key) {
        return o.getAsJsonArray(key);
    }
}
