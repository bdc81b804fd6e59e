// Stand-in for the app's REST API (TalleLinApi, under /api/) and its map file host (under /maps/),
// on a port of this machine. The API answers from the plain data files in data/ and from the
// activities posted to it; the leaderboards are computed from those activities. A map file is a
// small zip of placeholder images behind a zero-filled prefix, so its length is the one the app
// expects (data/files.json) without storing it. The app is pointed here by the system property
// tallelin.server (see ApiHelper and SkuHelper).
// Run by hand: mvn -q compile exec:java -Dexec.mainClass=com.tallelin.stubserver.StubServer -Dexec.args=8080
package com.tallelin.stubserver;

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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {
    private final HttpServer server;
    private final List<Map<String, String>> activities = new ArrayList<>();
    private final Map<String, byte[]> zips = new LinkedHashMap<>();
    /** The summed fields of an activity; moving_time is index 4. */
    private static final String[] TOTALS = {"distance", "vertical_gained", "vertical_lost", "elapsed_time", "moving_time"};

    /** Port 0 takes a free port. */
    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::api);
        server.createContext("/maps/", this::mapFile);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** The value for the tallelin.server property, e.g. "http://127.0.0.1:8080/". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + s.getUrl() + "; run the app with -Dtallelin.server=" + s.getUrl());
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        String[] parts = path.split("/");
        boolean get = ex.getRequestMethod().equals("GET");
        try {
            if (get && path.equals("maps")) {
                send(ex, 200, data("maps.json"));
            } else if (get && path.equals("bundle/")) {
                send(ex, 200, data("features.json"));
            } else if (get && path.equals("bundle/version")) {
                send(ex, 200, data("version.json"));
            } else if (get && path.startsWith("v2/bundle/")) {
                JsonObject bundle = new JsonObject();
                bundle.add("data", onMap(data("features.json"), Integer.parseInt(parts[2])));
                JsonArray answer = new JsonArray();
                answer.add(bundle);
                send(ex, 200, answer);
            } else if (get && path.startsWith("links/")) {
                int mapId = Integer.parseInt(parts[1]);
                JsonArray links = new JsonArray();
                for (JsonElement link : data("links.json").getAsJsonArray()) {
                    if (link.getAsJsonObject().get("map_id").getAsInt() == mapId) links.add(link);
                }
                boolean known = false;
                for (JsonElement map : data("maps.json").getAsJsonArray()) {
                    known |= map.getAsJsonObject().get("id").getAsInt() == mapId;
                }
                send(ex, known ? 200 : 404, known ? links : error("no such map"));
            } else if (get && path.equals("leaderboards/activeMetric")) {
                send(ex, 200, data("metric.json"));
            } else if (!get && path.equals("activities")) {
                addActivity(ex);
            } else if (!get && path.equals("v2/leaderboards/totals/season")) {
                send(ex, 200, totals(users(ex)));
            } else if (!get && path.equals("v2/leaderboards/contest")) {
                send(ex, 200, contest(users(ex)));
            } else {
                send(ex, 404, error("no such endpoint"));
            }
        } catch (RuntimeException e) {
            send(ex, 400, error(String.valueOf(e.getMessage())));
        }
    }

    private void addActivity(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : read(ex).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        if (form.get("firebase_id") == null || form.get("firebase_id").isEmpty()) {
            send(ex, 422, error("firebase_id is required"));
            return;
        }
        synchronized (activities) {
            activities.add(form);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("sucess", "true");
        send(ex, 201, answer);
    }

    /** The activities posted so far, each as its form fields. */
    public List<Map<String, String>> getActivities() {
        synchronized (activities) {
            return new ArrayList<>(activities);
        }
    }

    private List<String> users(HttpExchange ex) throws IOException {
        List<String> users = new ArrayList<>();
        for (JsonElement user : new JsonParser().parse(read(ex)).getAsJsonObject().getAsJsonArray("users")) {
            users.add(user.getAsString());
        }
        return users;
    }

    /**
     * The season totals of each named user who posted activities: the sums, and the average speed
     * weighted by moving time.
     */
    private JsonArray totals(List<String> users) {
        JsonArray answer = new JsonArray();
        for (String user : users) {
            double[] sums = new double[TOTALS.length];
            double speedTime = 0;
            int count = 0;
            synchronized (activities) {
                for (Map<String, String> activity : activities) {
                    if (!user.equals(activity.get("firebase_id"))) continue;
                    count++;
                    for (int i = 0; i < TOTALS.length; i++) sums[i] += number(activity.get(TOTALS[i]));
                    speedTime += number(activity.get("average_speed")) * number(activity.get("moving_time"));
                }
            }
            if (count == 0) continue;
            JsonObject total = new JsonObject();
            total.addProperty("firebase_id", user);
            for (int i = 0; i < TOTALS.length; i++) total.addProperty(TOTALS[i], sums[i]);
            total.addProperty("average_speed", sums[4] > 0 ? speedTime / sums[4] : 0);
            answer.add(total);
        }
        return answer;
    }

    /** The ladder of the active metric (data/metric.json): each user's total of it, highest first. */
    private JsonArray contest(List<String> users) throws IOException {
        String metric = data("metric.json").getAsJsonArray().get(0).getAsJsonObject().get("metric").getAsString();
        String field = metric.equals("total_time") ? "moving_time" : metric.equals("total_distance") ? "distance" : metric;
        List<JsonObject> values = new ArrayList<>();
        for (JsonElement total : totals(users)) {
            JsonObject value = new JsonObject();
            value.add("firebase_id", total.getAsJsonObject().get("firebase_id"));
            value.add("value", total.getAsJsonObject().get(field));
            values.add(value);
        }
        values.sort((a, b) -> Double.compare(b.get("value").getAsDouble(), a.get("value").getAsDouble()));
        JsonArray ladder = new JsonArray();
        values.forEach(ladder::add);
        JsonObject answer = new JsonObject();
        answer.addProperty("metric", metric);
        answer.add("users", ladder);
        JsonArray list = new JsonArray();
        list.add(answer);
        return list;
    }

    private static double number(String value) {
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    /** The features whose maps include the map with this id. */
    private static JsonArray onMap(JsonElement features, int id) {
        JsonArray answer = new JsonArray();
        for (JsonElement item : features.getAsJsonArray()) {
            for (JsonElement map : item.getAsJsonObject().getAsJsonArray("maps")) {
                if (map.getAsJsonObject().get("id").getAsInt() == id) {
                    answer.add(item);
                    break;
                }
            }
        }
        return answer;
    }

    /**
     * GET and HEAD of a map file: its zip behind a zero prefix, as long as data/files.json says. A
     * "Range: bytes=N-" request gets the rest from byte N, so a download can be resumed.
     */
    private void mapFile(HttpExchange ex) throws IOException {
        JsonObject file = data("files.json").getAsJsonObject().getAsJsonObject(ex.getRequestURI().getPath().substring("/maps/".length()));
        if (file == null) {
            send(ex, 404, error("no such map file"));
            return;
        }
        byte[] zip = zip(file.get("name").getAsString());
        long size = file.get("size").getAsLong();
        long from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Long.parseLong(range.substring(6, range.length() - 1));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
        }
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        int code = from > 0 ? 206 : 200;
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(size - from));
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(code, size - from);
        try (OutputStream out = ex.getResponseBody()) {
            byte[] zeros = new byte[64 * 1024];
            long prefix = size - zip.length;
            for (long at = from; at < prefix; at += zeros.length) {
                out.write(zeros, 0, (int) Math.min(zeros.length, prefix - at));
            }
            out.write(zip, (int) Math.max(0, from - prefix), (int) Math.min(zip.length, size - from));
        }
    }

    /**
     * The map zip in the layout UllrMap and UllrTileProvider read: Tiles/NAME/mapInfo.json, a 2 x 2
     * block of zoom 13 tiles over Whistler, and base.png; all images plain colours.
     */
    private synchronized byte[] zip(String name) throws IOException {
        if (!zips.containsKey(name)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                JsonObject info = new JsonObject();
                info.addProperty("title", name);
                info.addProperty("version", "1");
                put(zip, "Tiles/" + name + "/mapInfo.json", info.toString().getBytes(StandardCharsets.UTF_8));
                for (int x = 1297; x <= 1298; x++) {
                    for (int y = 2774; y <= 2775; y++) {
                        put(zip, "Tiles/" + name + "/13/" + x + "/" + y + ".png", png(256, (x + y) % 2 == 0 ? Color.WHITE : Color.LIGHT_GRAY));
                    }
                }
                put(zip, "base.png", png(64, new Color(0xDDEEDD)));
            }
            zips.put(name, bytes.toByteArray());
        }
        return zips.get(name);
    }

    private static void put(ZipOutputStream zip, String entry, byte[] content) throws IOException {
        zip.putNextEntry(new ZipEntry(entry));
        zip.write(content);
        zip.closeEntry();
    }

    private static byte[] png(int size, Color color) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /** A data file, read afresh on every request. */
    private static JsonElement data(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("data/" + name)) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static String read(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
