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
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        testMode = false;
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
            // The HttpURLConnection client ends every path with a slash; its offers come nested.
            boolean slash = path.endsWith("/");
            if (slash)
                path = path.substring(0, path.length() - 1);
            if (slash && path.equals("/v3/offers")) {
                send(exchange, 200, "application/json; charset=utf-8", json(nestedOffers()).getBytes(StandardCharsets.UTF_8));
                return;
            }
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
        Matcher customer = CUSTOMER.matcher(path);
        if (method.equals("PUT") && path.equals("customer"))
            return registerCustomer(body.getAsJsonObject());
        if (method.equals("POST") && path.equals("customer/login"))
            return login(body.getAsJsonObject());
        if (method.equals("POST") && path.equals("customer/remindpin"))
            return remindPin(body.getAsJsonObject().get("email").getAsString());
        if (method.equals("POST") && path.equals("customer/newcustomeraddress"))
            return addAddress(body.getAsJsonObject().get("customer").getAsInt(), body.getAsJsonObject()).get("id");
        if (method.equals("POST") && path.equals("order"))
            return order(body.getAsJsonObject());
        if (method.equals("GET") && path.equals("customer/generatetoken"))
            return "token-" + java.util.UUID.randomUUID();
        if (customer.matches() && method.equals("PUT") && "/device".equals(customer.group(2))) {
            JsonObject device = body.getAsJsonObject();
            device.addProperty("customer_id", Integer.parseInt(customer.group(1)));
            table("devices").add(device);
            return 1;
        }
        if (customer.matches()) {
            JsonObject known = byField("customers", "id", customer.group(1));
            if (known == null)
                return null;
            if (method.equals("POST") && customer.group(2) == null)
                return updateCustomer(known, body.getAsJsonObject());
            if (method.equals("PUT") && "/address".equals(customer.group(2))) {
                JsonObject address = addAddress(known.get("id").getAsInt(), body.getAsJsonObject());
                JsonObject answer = new JsonObject();
                answer.add("id", address.get("id"));
                answer.addProperty("storeid", servingStore(address));
                return answer;
            }
            if (method.equals("POST") && customer.group(3) != null) {
                JsonObject address = byField("addresses", "id", customer.group(3));
                if (address == null)
                    return -1;
                for (Map.Entry<String, JsonElement> field : body.getAsJsonObject().entrySet())
                    if (!field.getKey().equals("id") && !field.getKey().equals("customer_id"))
                        address.add(field.getKey(), field.getValue());
                return 1;
            }

        }
        if (method.equals("GET")) {
            if (path.equals("favorites"))
                return withField("favorites", "customer", query.get("customer"));
            if (path.equals("calendar"))
                return table("calendar");
            if (path.equals("order"))
                return withField("orders", "customer_id", query.get("customer"));
            if (path.equals("settings/find"))
                return withField("settings", "group", query.get("group"));
            for (String[] table : TABLES) {
                if (table[0].equals(path))
                    return data.getAsJsonArray(table[1]);
            }
        }
        return null;
    }

    /** Answer accepted orders with 0, as a shop in test mode does. */
    public boolean testMode;

    /**
     * Keeps an accepted order: its id, growing from 1 (0 in test mode); -1 refuses an order of
     * an unknown customer or with nothing in it.
     */
    int order(JsonObject order) {
        boolean known = byField("customers", "id", order.get("customer_id").getAsString()) != null;
        int lines = new JsonParser().parse(order.get("products_data").getAsString()).getAsJsonArray().size();
        if (order.get("offers_data").isJsonPrimitive())
            lines += new JsonParser().parse(order.get("offers_data").getAsString()).getAsJsonArray().size();
        if (!known || lines == 0)
            return -1;
        order.addProperty("id", nextId("orders"));
        order.addProperty("order_status", 1);
        table("orders").add(order);
        return testMode ? 0 : order.get("id").getAsInt();
    }

    /** The offers as {offer_data, offer_days, offer_values}, the two lists as arrays. */
    synchronized JsonArray nestedOffers() {
        JsonArray nested = new JsonArray();
        for (JsonElement row : table("offers")) {
            JsonObject offer = row.getAsJsonObject().deepCopy();
            JsonObject entry = new JsonObject();
            entry.add("offer_days", new JsonParser().parse(offer.remove("offer_days").getAsString()));
            entry.add("offer_values", new JsonParser().parse(offer.remove("offer_values").getAsString()));
            entry.add("offer_data", offer);
            nested.add(entry);
        }
        return nested;
    }

    /** Customer id, then what follows it: /address, /address/{id} or /device. */
    static final Pattern CUSTOMER = Pattern.compile("customer/(\\d+)(/address(?:/(\\d+))?|/device)?");
    private final Random random = new Random();

    /** A new customer, with a PIN made here; 0 when the email is already registered. */
    public synchronized int registerCustomer(JsonObject customer) {
        if (byField("customers", "email", customer.get("email").getAsString()) != null)
            return 0;
        customer.addProperty("id", nextId("customers"));
        customer.addProperty("pin", String.format("%04d", random.nextInt(10000)));
        customer.add("address", new JsonArray());
        table("customers").add(customer);
        return customer.get("id").getAsInt();
    }

    /** Takes the sent fields; a PIN that is sent must be the customer's (none keeps it). */
    int updateCustomer(JsonObject known, JsonObject update) {
        String pin = update.has("pin") ? update.get("pin").getAsString() : "";
        if (!pin.isEmpty() && !pin.equals(known.get("pin").getAsString()))
            return -1;
        for (Map.Entry<String, JsonElement> field : update.entrySet()) {
            if (!field.getKey().equals("id") && !field.getKey().equals("pin"))
                known.add(field.getKey(), field.getValue());
        }
        return 1;
    }

    /**
     * The customer with its addresses for a right email and PIN, or for a known email that a
     * social provider vouched for; an empty list otherwise.
     */
    JsonArray login(JsonObject credentials) {
        JsonArray answer = new JsonArray();
        JsonObject known = byField("customers", "email", credentials.get("email").getAsString());
        String social = credentials.get("social").getAsString();
        if (known != null && (!social.equals("pin") || known.get("pin").getAsString().equals(credentials.get("pin").getAsString())))
            answer.add(known);
        return answer;
    }

    /** 1 and the PIN mailed (kept in "reminders") for a known email, -1 for an unknown one. */
    int remindPin(String email) {
        JsonObject known = byField("customers", "email", email);
        if (known == null)
            return -1;
        JsonObject reminder = new JsonObject();
        reminder.addProperty("email", email);
        reminder.addProperty("pin", known.get("pin").getAsString());
        table("reminders").add(reminder);
        return 1;
    }

    /** Keeps a new address of the customer, under both names the two clients use for its owner. */
    public synchronized JsonObject addAddress(int customerId, JsonObject address) {
        address.addProperty("id", nextId("addresses"));
        address.addProperty("customer_id", customerId);
        address.addProperty("customer", customerId);
        if (address.has("lng") && !address.has("longt"))
            address.add("longt", address.get("lng"));
        table("addresses").add(address);
        JsonObject customer = byField("customers", "id", String.valueOf(customerId));
        if (customer != null)
            customer.getAsJsonArray("address").add(address);
        return address;
    }

    /**
     * The store whose delivery area (map_areas) holds the address's point; for an address without
     * coordinates, the store the app chose; 0 when no store serves it.
     */
    int servingStore(JsonObject address) {
        double lat = number(address.get("lat")), lng = number(address.get("longt"));
        if (lat == 0 && lng == 0)
            return address.has("storeid") ? address.get("storeid").getAsInt() : 0;
        for (JsonElement store : table("stores")) {
            String areas = store.getAsJsonObject().get("map_areas").getAsString();
            if (!areas.startsWith("["))
                continue;
            for (JsonElement area : new JsonParser().parse(areas).getAsJsonArray()) {
                if (inside(area.getAsJsonArray(), lat, lng))
                    return store.getAsJsonObject().get("id").getAsInt();
            }
        }
        return 0;
    }

    /** Whether the point is inside the polygon of {lat, long} corners (ray casting). */
    static boolean inside(JsonArray polygon, double lat, double lng) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            JsonObject a = polygon.get(i).getAsJsonObject(), b = polygon.get(j).getAsJsonObject();
            double aLat = a.get("lat").getAsDouble(), aLng = a.get("long").getAsDouble();
            double bLat = b.get("lat").getAsDouble(), bLng = b.get("long").getAsDouble();
            if ((aLat > lat) != (bLat > lat) && lng < (bLng - aLng) * (lat - aLat) / (bLat - aLat) + aLng)
                inside = !inside;
        }
        return inside;
    }

    private static double number(JsonElement value) {
        try {
            return value == null ? 0 : Double.parseDouble(value.getAsString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A table of data, made empty when it is not there yet. */
    public synchronized JsonArray table(String name) {
        if (!data.has(name))
            data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    int nextId(String name) {
        int max = 0;
        for (JsonElement row : table(name))
            max = Math.max(max, row.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    /** The first row of a table whose field has this value, or null. */
    public synchronized JsonObject byField(String name, String field, String value) {
        for (JsonElement row : table(name)) {
            JsonElement found = row.getAsJsonObject().get(field);
            if (found != null && found.getAsString().equalsIgnoreCase(value))
                return row.getAsJsonObject();
        }
        return null;
    }

    /** The rows of a table whose field has this value. */
    JsonArray withField(String table, String field, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : table(table)) {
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
