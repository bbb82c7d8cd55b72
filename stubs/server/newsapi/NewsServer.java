package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the news site's API, which can't be had here: a small HTTP server on this machine
 * that answers the app's requests from the data files in stubs/data/newsdata, computing each
 * answer from the request. Every path answers HTTP 200; an unknown one gets {"status":false}.
 * Images are plain placeholders: /img/RRGGBB.png (or RRGGBB-md.png, the lists' smaller variant)
 * is a solid rectangle of that colour.
 */
public class NewsServer {

    /** One endpoint: its answer, a JsonElement sent as JSON or a String sent as an HTML page. */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    /** A request, with its query and form values parsed leniently (empty pairs ignored). */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            parse(query);
            parse(body);
        }

        private void parse(String text) {
            if (text == null) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty() || eq == 0) continue;
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(key), decode(value));
            }
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (Exception e) {
                return text;
            }
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }

        public int getInt(String key, int fallback) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, JsonObject> data = new HashMap<>();
    private String base;

    /** While true the server drops every request unanswered, as a server that is down. */
    public volatile boolean down;

    public NewsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        MenuApi.register(this);
        RadioApi.register(this);
        VilleApi.register(this);
        FeedApi.register(this);
        ArticleApi.register(this);
        SearchApi.register(this);
        AuteurApi.register(this);
        MeteoApi.register(this);
        PriereApi.register(this);
        BourseApi.register(this);
        PharmacieApi.register(this);
        TvApi.register(this);
        CinemaApi.register(this);
        EmatinApi.register(this);
        ContactApi.register(this);
    }

    public NewsServer start() {
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app's setting "lematin.api" is given. */
    public String url() {
        return base;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A data file of stubs/data/newsdata, read once; answers may change it (view counts...). */
    public synchronized JsonObject data(String name) {
        JsonObject object = data.get(name);
        if (object == null) {
            try (Reader reader = new InputStreamReader(NewsServer.class.getResourceAsStream("/newsdata/" + name + ".json"), StandardCharsets.UTF_8)) {
                object = new JsonParser().parse(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            data.put(name, object);
        }
        return object;
    }

    /** {"status":true,"data":[the page's items],"info":{"totalCount","perPage"}}, pages from 1. */
    public static JsonObject page(JsonArray items, int page, int perPage) {
        JsonArray slice = new JsonArray();
        for (int i = Math.max(page - 1, 0) * perPage; i < Math.min(items.size(), page * perPage); i++) {
            slice.add(items.get(i));
        }
        JsonObject info = new JsonObject();
        info.addProperty("totalCount", items.size());
        info.addProperty("perPage", perPage);
        JsonObject answer = ok(slice);
        answer.add("info", info);
        return answer;
    }

    /** {"status":true,"data":data} */
    public static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.add("data", data);
        return answer;
    }

    /** {"status":false,"message":message} */
    public static JsonObject refuse(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", false);
        answer.addProperty("message", message);
        return answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (down) {
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("img/")) {
                body = image(path.substring(4, 10));
                type = "image/png";
            } else {
                Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                Route route = routes.get(path);
                Object answer = route == null ? refuse("Page introuvable") : route.answer(request);
                if (answer instanceof String) type = "text/html; charset=utf-8";
                body = answer.toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = refuse("Erreur du serveur").toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] image(String color) throws IOException {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(color, 16);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 40; y++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Runs the server alone: java newsapi.NewsServer [port] */
    public static void main(String[] args) throws IOException {
        NewsServer server = new NewsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("News API on " + server.url());
    }
}
