// Stand-in for the store backend (WordPress/WooCommerce plug-in API under /syvetor/) and the vendor's version service: a loopback JDK HTTP server holding the shop's state in memory, seeded from /store-seed.json.
package com.syvetor.host;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app reaches this server through the host map (store.example and store-vendor.example both
 * point at {@link #getBaseUrl()}). Every store response is JSON in UTF-8; errors use the store's
 * envelope {@code {"success":false,"data":{"error":"..."}}}. No auth of any kind is required.
 * Requests are handled one at a time (under this object's lock), so handlers may mutate the state
 * fields freely. New endpoints go into {@link #registerRoutes()} (or {@link #route} from outside).
 */
public class StoreServer {

    /** What a handler sees of one request. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Matcher match;
        public final Map<String, String> query;
        public final ObjectNode body;
        public final HttpExchange exchange;

        Request(String method, String path, Matcher match, Map<String, String> query, ObjectNode body,
                HttpExchange exchange) {
            this.method = method;
            this.path = path;
            this.match = match;
            this.query = query;
            this.body = body;
            this.exchange = exchange;
        }

        /** A path pattern group, e.g. the product id in {@code products/(\d+)}. */
        public String group(int i) {
            return match.group(i);
        }

        /** A query parameter, else a body field (form or JSON), else null. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            JsonNode v = body.get(name);
            return v == null || v.isNull() ? null : v.isValueNode() ? v.asText() : v.toString();
        }

        public int intParam(String name, int fallback) {
            String v = param(name);
            try {
                return v == null || v.trim().isEmpty() ? fallback : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** A finished response: status, content type and bytes. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private static final String JSON = "application/json; charset=UTF-8";
    private static final String TEXT = "text/plain; charset=UTF-8";
    /** Where the seed names the shop's uploads; they are handed out on this server's base, as a store hands out its own. */
    private static final String SEED_UPLOADS = "http://store.example/wp-content/uploads/";

    protected final ObjectMapper mapper = new ObjectMapper();
    private final List<Route> routes = new ArrayList<Route>();
    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;

    // ---- state (mutable; seeded from /store-seed.json) ----
    protected ObjectNode seed;
    protected ObjectNode options;
    protected int version;
    protected ArrayNode productAttributes;
    protected ObjectNode orderStatuses;
    protected ObjectNode paymentMethods;
    protected ArrayNode categories;
    protected ArrayNode products;
    protected ArrayNode pages;
    protected final List<ObjectNode> customers = new ArrayList<ObjectNode>();
    protected final List<ObjectNode> orders = new ArrayList<ObjectNode>();
    protected final Map<Integer, List<ObjectNode>> reviews = new HashMap<Integer, List<ObjectNode>>();

    /** @param port the port on 127.0.0.1; 0 picks any free port. */
    public StoreServer(int port) {
        this.requestedPort = port;
        loadSeed();
        registerRoutes();
    }

    private void loadSeed() {
        InputStream in = StoreServer.class.getResourceAsStream("/store-seed.json");
        if (in == null) throw new IllegalStateException("/store-seed.json is not on the classpath");
        try {
            seed = (ObjectNode) mapper.readTree(in);
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /store-seed.json", e);
        }
        options = objectOrEmpty("options");
        version = seed.path("version").asInt(0);
        productAttributes = arrayOrEmpty("product_attributes");
        orderStatuses = objectOrEmpty("order_statuses");
        paymentMethods = objectOrEmpty("payment_methods");
        categories = arrayOrEmpty("categories");
        products = arrayOrEmpty("products");
        pages = arrayOrEmpty("pages");
    }

    private ObjectNode objectOrEmpty(String key) {
        JsonNode n = seed.get(key);
        return n instanceof ObjectNode ? (ObjectNode) n : mapper.createObjectNode();
    }

    private ArrayNode arrayOrEmpty(String key) {
        JsonNode n = seed.get(key);
        return n instanceof ArrayNode ? (ArrayNode) n : mapper.createArrayNode();
    }

    /** The endpoint table. Paths are matched after doubled slashes are collapsed. */
    protected void registerRoutes() {
        route("GET", "/syvetor/get_options_v2", r -> ok(options));
        route("GET", "/syvetor/products/attributes", r -> json(200, obj().set("product_attributes", productAttributes)));
        route("GET", "/syvetor/orders/statuses", r -> json(200, obj().set("order_statuses", orderStatuses)));
        route("GET", "/syvetor/get_payment_methods", r -> json(200, obj().set("payment_methods", paymentMethods)));
        // The vendor's version service: the latest version code as a bare integer.
        route("GET", "/api\\.asmx/version", r -> text(200, String.valueOf(version)));
        // Every upload is the one placeholder picture; other files under wp-content stay 404.
        route("GET", "/wp-content/uploads/.+", r -> {
            try (InputStream in = StoreServer.class.getResourceAsStream("/placeholder.png")) {
                return new Response(200, "image/png", readAll(in));
            }
        });
        // A static page of the shop (drawer menu pages, the checkout's terms page).
        route("GET", "/syvetor/pages/(\\d+)", r -> {
            ObjectNode page = findById(pages, Integer.parseInt(r.group(1)));
            return page != null ? json(200, obj().set("page", page)) : error(404, "Page not found");
        });
        CatalogRoutes.register(this);
        ProductRoutes.register(this);
        CartRoutes.register(this);
        CustomerRoutes.register(this);
        BlogRoutes.register(this);
    }

    /** Sets the latest version code that the vendor's version service announces. */
    public void setLatestVersion(int latestVersion) {
        version = latestVersion;
    }

    /** Adds an endpoint; {@code regex} must match the whole (slash-collapsed) path. */
    public void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    // ---- response helpers ----

    protected ObjectNode obj() {
        return mapper.createObjectNode();
    }

    protected Response json(int status, JsonNode node) throws IOException {
        String body = mapper.writeValueAsString(node).replace(SEED_UPLOADS, getBaseUrl() + "/wp-content/uploads/");
        return new Response(status, JSON, body.getBytes(StandardCharsets.UTF_8));
    }

    protected Response text(int status, String body) {
        return new Response(status, TEXT, body.getBytes(StandardCharsets.UTF_8));
    }

    /** {@code {"success":true,"data":data}}. */
    protected Response ok(JsonNode data) throws IOException {
        ObjectNode o = obj().put("success", true);
        o.set("data", data);
        return json(200, o);
    }

    /** The store's error envelope; {@code data.error} is always a string. */
    protected Response error(int status, String message) throws IOException {
        ObjectNode o = obj().put("success", false);
        o.putObject("data").put("error", message);
        return json(status, o);
    }

    protected ObjectNode findById(ArrayNode list, int id) {
        for (JsonNode n : list) if (n.path("id").asInt() == id && n instanceof ObjectNode) return (ObjectNode) n;
        return null;
    }

    // ---- lifecycle ----

    public synchronized void start() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + requestedPort, e);
        }
        executor = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "store-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    public int getPort() {
        HttpServer s = server;
        return s != null ? s.getAddress().getPort() : requestedPort;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    // ---- dispatch ----

    private void exchange(HttpExchange ex) throws IOException {
        Response res;
        try {
            res = dispatch(ex);
        } catch (Exception e) {
            res = error(500, "Server error: " + e);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", res.contentType);
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(res.status, head || res.body.length == 0 ? -1 : res.body.length);
            if (!head && res.body.length > 0) {
                OutputStream os = ex.getResponseBody();
                os.write(res.body);
                os.close();
            }
        } finally {
            ex.close();
        }
    }

    private Response dispatch(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod().toUpperCase();
        URI uri = ex.getRequestURI();
        String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        // "//syvetor/x" parses as authority "syvetor" + path "/x": put the authority back.
        if (uri.getScheme() == null && uri.getRawAuthority() != null) path = "/" + uri.getRawAuthority() + path;
        path = path.replaceAll("/{2,}", "/");
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        path = decode(path.replace("+", "%2B")); // '+' is literal in a path
        Map<String, String> query = parsePairs(uri.getRawQuery());
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            String want = "HEAD".equals(method) ? "GET" : method;
            if (!route.method.equals(want)) continue;
            ObjectNode body = readBody(ex);
            synchronized (this) {
                refreshSpecialOffers();
                return route.handler.handle(new Request(method, path, m, query, body, ex));
            }
        }
        return pathKnown ? error(405, "Method " + method + " is not allowed on " + path)
                : error(404, "No route was found matching the URL and request method (" + method + " " + path + ")");
    }

    /** A product's special-offer countdown: the seconds left, at this request, until its sale ends (_sale_price_dates_to). */
    private void refreshSpecialOffers() {
        long now = System.currentTimeMillis() / 1000;
        for (JsonNode p : products) {
            if (p.path("_sale_price_dates_to").isNumber()) {
                ((ObjectNode) p).put("special_offer_remaining_time", Math.max(0, p.path("_sale_price_dates_to").asLong() - now));
            }
        }
    }

    /** Accepts both JSON and form bodies; anything else becomes an empty object. */
    private ObjectNode readBody(HttpExchange ex) throws IOException {
        String raw = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        ObjectNode body = obj();
        if (raw.isEmpty()) return body;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (type.contains("json") || raw.startsWith("{") || raw.startsWith("[")) {
            try {
                JsonNode n = mapper.readTree(raw);
                if (n instanceof ObjectNode) return (ObjectNode) n;
                body.set("_body", n);
                return body;
            } catch (IOException notJson) {
                // fall through: treat it as a form
            }
        }
        for (Map.Entry<String, String> e : parsePairs(raw).entrySet()) body.put(e.getKey(), e.getValue());
        return body;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    private static Map<String, String> parsePairs(String raw) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            out.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
