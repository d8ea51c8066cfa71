/*
 * Stand-in for the open API server (the REST host behind restUrl, https://apis.openapi.sk.com): an
 * HTTPS server on 127.0.0.1:443 that the tests' hosts file points that name at. It answers the
 * /tmap/ requests TMapData builds (search, routes, geocoding, statistics) from the request and the
 * places in openapi/places.tsv, and refuses every key check (/tmap/auth/...).
 */
package stubs.openapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import stubs.StubTls;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.BindException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;


public final class OpenApiServer {

    /** A refused request: the status and the message of its {"error":{...}} body. */
    static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static boolean started;
    /** invokeStatistics counts per "category:result". */
    private static final Map<String, Integer> STATISTICS = new ConcurrentHashMap<>();

    private OpenApiServer() {
    }

    /**
     * Starts the server once. An earlier Robolectric sandbox's copy of this class may already
     * hold the port in this JVM; that copy then keeps serving.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            HttpsServer server = StubTls.server("127.0.0.1");
            server.createContext("/tmap/", OpenApiServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "openapi-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (BindException e) {
            // Already served by an earlier copy of this class.
        } catch (Exception e) {
            throw new IllegalStateException("open API stand-in did not start", e);
        }
        started = true;
    }

    private static void handle(HttpExchange exchange) {
        int status = 200;
        String type = "application/json";
        String body;
        try {
            String path = exchange.getRequestURI().getRawPath().substring("/tmap/".length());
            Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object reply = answer(path, query, text);
            if (reply instanceof String) {
                type = "application/xml";
                body = (String) reply;
            } else {
                body = new JSONObject((Map<?, ?>) reply).toString();
            }
        } catch (Failure e) {
            status = e.status;
            body = error(e.status, e.getMessage());
        } catch (Exception e) {
            status = 400;
            body = error(400, "Bad Request: " + e);
        }
        try {
            byte[] bytes = ascii(body, type.endsWith("json")).getBytes(StandardCharsets.US_ASCII);
            exchange.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    /** A String reply is XML; a Map reply is written as JSON. */
    private static Object answer(String path, Map<String, String> q, String body) throws Exception {
        if (path.startsWith("auth/")) {
            throw new Failure(403, "INVALID_API_KEY: the open API stand-in refuses every key check");
        }
        boolean xml = "xml".equals(q.get("format"));
        switch (path) {
            case "pois":
                return Search.pois(q);
            case "pois/search/around":
                return Search.around(q);
            case "poi/findPoiAreaDataByName":
                return Search.areas(q);
            case "poi/autoComplete":
                return Search.autoComplete(q);
            case "poi/autoCompleteV2":
                return Search.autoCompleteV2(q);
            case "routes":
                return Routes.form(params(body), false);
            case "routes/pedestrian":
                return Routes.form(params(body), true);
            case "routes/prediction":
                return Routes.prediction(new JSONObject(body).getJSONObject("routesInfo"));
            case "routes/routeSequential30":
                return Routes.sequential(new JSONObject(body));
            case "geo/reversegeocoding":
                return xml ? xml("addressInfo", "", Geo.address(q)) : map("addressInfo", Geo.address(q));
            case "geo/reverseLabel":
                return Geo.label(q);
            case "invokeStatistics":
                return statistics(q);
            default:
                if (path.startsWith("pois/") && path.indexOf('/', 5) < 0) {
                    return Search.detail(path.substring(5));
                }
                throw new Failure(404, "Not Found: /tmap/" + path);
        }
    }

    private static String statistics(Map<String, String> q) {
        String category = need(q, "invokeCate");
        String result = need(q, "invokeResult");
        if (!result.equals("su") && !result.equals("fa")) {
            throw new Failure(400, "invokeResult must be su or fa");
        }
        int count = STATISTICS.merge(category + ":" + result, 1, Integer::sum);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "success");
        m.put("count", count);
        return xml("response", "", m);
    }

    private static String error(int status, String message) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", String.valueOf(status));
        e.put("category", "stand-in");
        e.put("message", message);
        return new JSONObject(map("error", e)).toString();
    }

    // ---- request helpers ----

    static Map<String, String> params(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            m.put(URLDecoder.decode(key, StandardCharsets.UTF_8), value);
        }
        return m;
    }

    static String need(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Failure(400, "Bad Request: " + key + " is missing");
        }
        return v;
    }

    static double number(Map<String, String> q, String key) {
        try {
            return Double.parseDouble(need(q, key));
        } catch (NumberFormatException e) {
            throw new Failure(400, "Bad Request: " + key + " is not a number");
        }
    }

    /** An int parameter in min..max, or fallback when it is absent. */
    static int integer(Map<String, String> q, String key, int fallback, int min, int max) {
        if (!q.containsKey(key)) {
            return fallback;
        }
        int v = (int) number(q, key);
        if (v < min || v > max) {
            throw new Failure(400, "Bad Request: " + key + " must be in " + min + ".." + max);
        }
        return v;
    }

    // ---- response helpers ----

    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    /** XML from nested maps: a map is an element's children, a list repeats the element. */
    static String xml(String root, String attributes, Map<String, ?> children) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        element(sb, root + attributes, root, children);
        return sb.toString();
    }

    private static void element(StringBuilder sb, String open, String name, Object value) {
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                element(sb, open, name, item);
            }
            return;
        }
        sb.append('<').append(open).append('>');
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                element(sb, (String) e.getKey(), (String) e.getKey(), e.getValue());
            }
        } else {
            sb.append(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        sb.append("</").append(name).append('>');
    }

    /**
     * Writes every non-ASCII character as an escape (\\uXXXX in JSON, &#xXXXX; in XML), so the
     * reply reads the same whatever charset the client decodes it with.
     */
    private static String ascii(String s, boolean json) {
        StringBuilder sb = new StringBuilder(s.length());
        s.codePoints().forEach(c -> {
            if (c < 0x80) {
                sb.append((char) c);
            } else if (json) {
                for (char unit : Character.toChars(c)) {
                    sb.append(String.format("\\u%04x", (int) unit));
                }
            } else {
                sb.append("&#x").append(Integer.toHexString(c)).append(';');
            }
        });
        return sb.toString();
    }
}
