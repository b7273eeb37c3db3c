// Stand-in for the shop's backend API server (Constants.url), which can't be had: a small working
// server on the JDK's HTTP server. It serves the shop's tables from seed.json beside it and the
// images under /images/ as plain placeholders. Run on its own with `main [port]`, or in-process
// through start(port).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class BackendServer {
    /** Tables the full sync downloads, by their path under /v3/. */
    static final String[][] TABLES = {{"products", "products"}, {"ingredients", "ingredients"}, {"attributes", "attributes"},
            {"products/ingredients", "product_ingredients"}, {"product_attributes", "product_attributes"},
            {"categories", "categories"}, {"product_availability", "product_availability"}, {"workinghours", "workinghours"},
            {"stores", "stores"}, {"settings", "settings"}, {"offers", "offers"}};

    private final HttpServer server;
    /** Paths under /v3/ that answer with a server error, as a failing backend would. */
    public final Set<String> failing = new HashSet<>();
    /** The shop's data, as seed.json gives it and as the app's calls change it. */
    public JsonObject data;

    public BackendServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend on " + backend.url());
    }

    public void stop() {
        server.stop(0);
    }

    /** Back to the seed data, with nothing failing. */
    public synchronized void reset() throws IOException {
        try (Reader seed = Files.newBufferedReader(Paths.get("stubs/backend/seed.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(seed).getAsJsonObject();
        }
        failing.clear();
    }

    /** The base the app's Constants.url is set to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v3/";
    }

    /** The base the app's Constants.assetURL is set to. */
    public String assetUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/images/drawables/";
    }

    /** Sets the value of a setting, as the shop's administrator would. */
    public synchronized void setSetting(String name, String value) {
        for (JsonElement setting : data.getAsJsonArray("settings")) {
            if (setting.getAsJsonObject().get("name").getAsString().equals(name))
                setting.getAsJsonObject().addProperty("value", value);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/"))
                path = path.substring(0, path.length() - 1);
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JsonElement body = null;
            if (!exchange.getRequestMethod().equals("GET")) {
                try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                    body = new JsonParser().parse(reader);
                }
            }
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", placeholder(path));
                return;
            }
            if (!path.startsWith("/v3/")) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (failing.contains(path.substring(4))) {
                send(exchange, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer = answer(exchange.getRequestMethod(), path.substring(4), query, body);
            if (answer == null)
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else
                send(exchange, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The reply to one call of the app, or null when there is no such endpoint.
     */
    synchronized Object answer(String method, String path, Map<String, String> query, JsonElement body) {
        if (method.equals("GET")) {
            if (path.equals("settings/find"))
                return withField("settings", "group", query.get("group"));
            for (String[] table : TABLES) {
                if (table[0].equals(path))
                    return data.getAsJsonArray(table[1]);
            }
        }
        return null;
    }

    /** The rows of a table whose field has this value. */
    JsonArray withField(String table, String field, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (row.getAsJsonObject().get(field).getAsString().equals(value))
                rows.add(row);
        }
        return rows;
    }

    private String json(Object answer) {
        String text = answer instanceof JsonElement ? answer.toString() : new Gson().toJson(answer);
        return text.replace("{assets}", assetUrl());
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    /** A plain PNG of one colour that the image's name picks. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.4f, 0.9f);
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
