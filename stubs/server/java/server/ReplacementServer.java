package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's web servers: the content API, the lodge-booking API, the weather service
 * and the currency service, all served by one small HTTP server on 127.0.0.1 at a free port.
 * start() points the app at it through the wbt.* system properties that Utilities.Constants reads
 * when it loads, so it must run before Constants is first used.
 *
 * Routes: "/tourism/api/..." goes to ContentApi; "/weather" and "/currency/..." to ContentApi's
 * weather and currency answers; "/bookings/..." (except "/bookings/assets/...") to LodgeApi; any
 * other GET is a static file: an .html page from stubs/server/data/pages, anything else an image
 * from stubs/server/data/images, both by the last path segment. Data paths are relative to the
 * project root, the working directory of the test run.
 */
public final class ReplacementServer {
    private static final Path DATA = Paths.get("stubs/server/data");
    private static final String API_PREFIX = "/tourism/api/";
    private static final String BOOKINGS_PREFIX = "/bookings/";
    private static final String BOOKINGS_ASSETS_PREFIX = "/bookings/assets/";
    private static final String CURRENCY_PREFIX = "/currency/";
    private static final String JSON_TYPE = "application/json; charset=utf-8";

    /**
     * The base URL of the running server; null until the first start().
     */
    private static String baseUrl;

    /**
     * Path parts that a test marks as failing: a request whose path holds one is answered with a
     * server error (500) instead of its answer, as a real server's fault would be.
     */
    public static final Set<String> FAILING = ConcurrentHashMap.newKeySet();

    private final ContentApi contentApi;
    private final LodgeApi lodgeApi;

    private ReplacementServer(ContentApi contentApi, LodgeApi lodgeApi) {
        this.contentApi = contentApi;
        this.lodgeApi = lodgeApi;
    }

    /**
     * Starts the server once per JVM on 127.0.0.1 at a free port, sets the wbt.* system
     * properties, returns the base URL "http://127.0.0.1:PORT/". Later calls return the same URL.
     */
    public static synchronized String start() {
        if (baseUrl != null) {
            return baseUrl;
        }
        try {
            ReplacementServer handler = new ReplacementServer(new ContentApi(DATA.resolve("seed.json")), new LodgeApi());
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setExecutor(newExecutor());
            server.createContext("/", handler::handle);
            startAsDaemon(server);
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            setProperties(base);
            baseUrl = base;
            return base;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void setProperties(String base) {
        System.setProperty("wbt.BASE_URL", base);
        System.setProperty("wbt.API_LOCATION", base + "tourism/api/");
        System.setProperty("wbt.CONTENT_LOCATION", base + "files/contents/assets/");
        System.setProperty("wbt.UPLOADS_LOCATION", base + "home/download/");
        System.setProperty("wbt.ATTRACTION_IMAGES", base + "home/download/places_attraction/");
        System.setProperty("wbt.GALLERY_IMAGES", base + "home/download/gallery_photo/");
        System.setProperty("wbt.CONTENT_IMAGES", base + "home/download/tour_page_content/");
        System.setProperty("wbt.WBTDCL_BASE_URL", base + "bookings/");
        System.setProperty("wbt.WBTDCL_API_LOCATION", base + "bookings/tp_api/");
        System.setProperty("wbt.WBTDCL_ASSETS_UPLOADED", base + "bookings/assets/uploads/");
        System.setProperty("wbt.WEATHER_URL", base + "weather");
        System.setProperty("wbt.CURRENCY_URL", base + "currency/");
    }

    /**
     * A small pool of daemon threads, so a finished run is not kept alive by the server.
     */
    private static ExecutorService newExecutor() {
        AtomicInteger count = new AtomicInteger();
        return Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "replacement-server-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * HttpServer's dispatcher thread takes its daemon flag from the thread that starts it, so the
     * server is started from a short-lived daemon thread.
     */
    private static void startAsDaemon(HttpServer server) {
        Thread starter = new Thread(server::start, "replacement-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String rawPath = exchange.getRequestURI().getRawPath();
            Map<String, String> form = new LinkedHashMap<>();
            decodeForm(exchange.getRequestURI().getRawQuery(), form);
            byte[] body = readAll(exchange.getRequestBody());
            if (body.length > 0) {
                decodeForm(new String(body, StandardCharsets.UTF_8), form);
            }

            if (FAILING.stream().anyMatch(rawPath::contains)) {
                send(exchange, 500, JSON_TYPE, "{\"success\":false,\"message\":\"failing\"}".getBytes(StandardCharsets.UTF_8));
            } else if (rawPath.startsWith(API_PREFIX)) {
                send(exchange, contentApi.answer(method, segments(rawPath.substring(API_PREFIX.length())), form));
            } else if (rawPath.equals("/weather")) {
                send(exchange, contentApi.weather(form));
            } else if (rawPath.startsWith(CURRENCY_PREFIX)) {
                send(exchange, contentApi.currency(decodePath(rawPath.substring(CURRENCY_PREFIX.length())), form));
            } else if (rawPath.startsWith(BOOKINGS_PREFIX) && !rawPath.startsWith(BOOKINGS_ASSETS_PREFIX)) {
                String answer = lodgeApi.answer(decodePath(rawPath.substring(BOOKINGS_PREFIX.length())), form);
                send(exchange, 200, JSON_TYPE, answer.getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") || method.equals("HEAD")) {
                sendFile(exchange, rawPath);
            } else {
                send(exchange, ContentApi.Reply.notFound());
            }
        } catch (Exception e) {
            e.printStackTrace();
            String message = String.valueOf(e).replace("\\", "\\\\").replace("\"", "\\\"");
            send(exchange, 500, JSON_TYPE, ("{\"success\":false,\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * Serves an .html page from data/pages or another file from data/images, chosen by the last
     * path segment (a segment without an extension names a page: "x" is data/pages/x.html);
     * anything else is 404.
     */
    private static void sendFile(HttpExchange exchange, String rawPath) throws IOException {
        // Only the last segment picks the file, so the folders in the wbt.* image URLs, such as
        // gallery_photo, places_attraction and tour_page_content, are all served from the one
        // images folder. Two files with the same name in different folders therefore get the same
        // answer here.
        List<String> parts = segments(rawPath);
        String name = parts.isEmpty() ? "" : parts.get(parts.size() - 1);
        if (!name.isEmpty() && !name.contains(".")) {
            name = name + ".html";
        }
        String lower = name.toLowerCase();
        Path file = DATA.resolve(lower.endsWith(".html") || lower.endsWith(".htm") ? "pages" : "images").resolve(name);
        if (name.isEmpty() || name.equals("..") || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type;
        if (lower.endsWith(".html") || lower.endsWith(".htm")) {
            type = "text/html; charset=utf-8";
        } else if (lower.endsWith(".png")) {
            type = "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            type = "image/jpeg";
        } else {
            type = "application/octet-stream";
        }
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, ContentApi.Reply reply) throws IOException {
        send(exchange, reply.status, JSON_TYPE, reply.body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    /**
     * Decodes an application/x-www-form-urlencoded text (a query string or a POST body, as
     * Volley's getParams() sends it) into the map; a repeated key keeps its last value.
     */
    static void decodeForm(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * Percent-decodes a path (a "+" in a path is a plus, not a space).
     */
    static String decodePath(String rawPath) {
        return URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /**
     * Splits a raw path on "/" and decodes each part; a trailing "/" gives a last empty part, so
     * "home-stay/" is ["home-stay", ""]. A leading "/" is dropped.
     */
    static List<String> segments(String rawPath) {
        String path = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/", -1)) {
            parts.add(decodePath(part));
        }
        return parts;
    }
}
