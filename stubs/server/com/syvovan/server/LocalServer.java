package com.syvovan.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the app's backend, which can't be had here: a small working server on 127.0.0.1
 * (the JDK's HTTP server) that answers the endpoints the app calls. Every reply is computed by
 * {@link Catalog} from its seed data (seed.json) and from what the app sent before.
 * <p>
 * Started by the tests and by the README's start command; the app reaches it through the "Local"
 * app mode (AppPreferences "AppMode" = "Local", "localBaseUrl" = {@link #baseUrl()}).
 */
public final class LocalServer {

    /** Paths served without a session (the app sends no token, or "Bearer null", on these). */
    private static final Pattern PUBLIC_PATHS = Pattern.compile(
            "/(start-syvovan-session|oauth2-refresh-access-token|otp/new|signup-skipped|empty-firebase-providerid"
                    + "|ip2country|mobile-app/changelog|collect-logs|images/.*|files.*)");

    private final HttpServer http;
    private final Catalog catalog;
    private final List<Route> routes = new ArrayList<>();

    private LocalServer(HttpServer http) throws IOException {
        this.http = http;
        this.catalog = new Catalog(baseUrl());
        catalog.addRoutes(this);
        http.createContext("/", this::handle);
    }

    /**
     * Starts a server on 127.0.0.1; port 0 takes a free one.
     */
    public static LocalServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        LocalServer server = new LocalServer(http);
        http.start();
        return server;
    }

    /**
     * As start(port), keeping what the app changes in stateFile between runs (the start command's
     * user stays signed in, with their lists, likes and settings); a null file keeps nothing.
     */
    public static LocalServer start(int port, java.io.File stateFile) throws IOException {
        LocalServer server = start(port);
        server.catalog.persistTo(stateFile);
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public Catalog catalog() {
        return catalog;
    }

    /** The last code mailed to this address (e-mail sign-in and verification). */
    public String lastOtp(String email) {
        return catalog.lastOtp(email);
    }

    /** Every access token handed out so far stops working; refresh tokens still do. */
    public void expireAccessTokens() {
        catalog.expireAccessTokens();
    }

    public static void main(String[] args) throws Exception {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Local backend at " + server.baseUrl());
    }

    // ---- routing ----------------------------------------------------------------------------

    /** One request as the handlers see it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final HttpExchange exchange;
        public final byte[] body;
        public String userId;
        Matcher match;

        Request(HttpExchange exchange, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getRawPath();
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
            this.body = body;
        }

        public String group(int i) {
            return match.group(i);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonElement json() {
            String text = text();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        }

        public String param(String name) {
            return query.get(name);
        }

        /** The path with its query, as the app would send it back as a next-page URL. */
        public String relUrl() {
            String raw = exchange.getRequestURI().getRawQuery();
            return raw == null ? path : path + "?" + raw;
        }
    }

    /** A reply: a JSON body, or raw bytes with their content type. */
    public static final class Reply {
        final int status;
        final byte[] bytes;
        final String contentType;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, byte[] bytes, String contentType) {
            this.status = status;
            this.bytes = bytes;
            this.contentType = contentType;
        }

        public static Reply json(int status, JsonElement body) {
            return new Reply(status, new GsonBuilder().disableHtmlEscaping().create().toJson(body).getBytes(StandardCharsets.UTF_8), "application/json");
        }

        public static Reply ok(JsonElement body) {
            return json(200, body);
        }

        public static Reply error(int status, String userMsg) {
            JsonObject body = new JsonObject();
            body.addProperty("userMsg", userMsg);
            return json(status, body);
        }

        public static Reply bytes(int status, byte[] bytes, String contentType) {
            return new Reply(status, bytes, contentType);
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    /** Adds a route; the path is a regular expression that must match the whole path. */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange, readBody(exchange));
            reply = dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, "Something went wrong: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        boolean noBody = reply.bytes.length == 0 || exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.bytes.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.bytes);
            }
        }
        exchange.close();
    }

    private Reply dispatch(Request request) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(request.path);
            if (!matcher.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(request.method)) continue;
            request.match = matcher;
            if (!PUBLIC_PATHS.matcher(request.path).matches()) {
                request.userId = catalog.userForToken(bearer(request));
                if (request.userId == null) {
                    return Reply.error(401, "Your session has expired. Please sign in again.");
                }
            } else {
                request.userId = catalog.userForToken(bearer(request));
            }
            return route.handler.handle(request);
        }
        return pathKnown ? Reply.error(405, "Method not allowed") : Reply.error(404, "Not found: " + request.path);
    }

    private static String bearer(Request request) {
        String authorization = request.header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        return authorization.substring("Bearer ".length());
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
