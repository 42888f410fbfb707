/*
 * Stand-in for the app's API server (api.php on https://server-one.example/, server-two.example,
 * api.example and backup.example), which can't be had. A JDK HttpsServer on 127.0.0.1:443 that
 * answers every request the app makes from stubs/server/data.json and serves the placeholder
 * images in stubs/server/img/. Counters and ratings live in memory. JDK only: run it standalone
 * from the project dir with `java stubs/java/stubserver/ApiServer.java` (or
 * `java -cp target/classes stubserver.ApiServer`); tests call ApiServer.start().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {
    public static final String DIR = "stubs/server/";
    public static final String PASSWORD = "stubpass";
    // The switches are System properties, so every copy of this class (Robolectric loads one per
    // sandbox) sees the same values as the copy that runs the server.
    private static final String RUNNING = "stubserver.running";
    private static final String FAIL_NEXT = "stubserver.failNext";
    private static final String CONFIG = "stubserver.config.";
    private static final String[] IMAGE_KEYS = {"wallpaper_image", "wallpaper_image_thumb", "gif_image",
            "gif_imagethumb", "category_image", "category_image_thumb"};

    private static Map<String, String> config, adtxt;
    private static List<Map<String, String>> categories, wallpapers, gifCategories, gifs, fourK;
    /** Ratings of a wallpaper or GIF item, by device id. */
    private static final Map<Map<String, String>, Map<String, Float>> RATINGS = new IdentityHashMap<>();

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("API server stand-in on https://127.0.0.1:443/");
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM; a port 443 already bound counts as running. */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(RUNNING) != null) return;
            try {
                load();
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(DIR + "keystore.p12")) {
                    keyStore.load(in, PASSWORD.toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, PASSWORD.toCharArray());
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer server = HttpsServer.create(new InetSocketAddress(address(), 443), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.createContext("/", ApiServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-api-server");
                    t.setDaemon(true);
                    return t;
                }));
                // Started from a daemon thread, its dispatcher thread is a daemon too and never holds
                // the JVM open.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            } catch (BindException e) {
                // another copy of the server already listens
            } catch (Exception e) {
                throw new IllegalStateException("API server stand-in did not start", e);
            }
            System.setProperty(RUNNING, "true");
        }
    }

    /** The address the hosts file gives the app's hosts (127.0.0.1 unless a run points them elsewhere on this machine). */
    private static InetAddress address() {
        try {
            return InetAddress.getByName("api.example");
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    /** Overrides one key of the config row (e.g. "app_version"); null restores the data file's value. */
    public static void setConfig(String key, String value) {
        if (value == null) System.clearProperty(CONFIG + key);
        else System.setProperty(CONFIG + key, value);
    }

    /**
     * The next n api.php requests, on whichever host, answer HTTP 503: failNext(1) before the splash
     * screen fails its config request on the primary host, so the app retries on its backup host.
     */
    public static void failNext(int n) {
        System.setProperty(FAIL_NEXT, String.valueOf(n));
    }

    private static boolean takeFailure() {
        synchronized (System.getProperties()) {
            int n = Integer.parseInt(System.getProperty(FAIL_NEXT, "0"));
            if (n > 0) System.setProperty(FAIL_NEXT, String.valueOf(n - 1));
            return n > 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static void load() throws IOException {
        Map<String, Object> data = (Map<String, Object>) new Json(Files.readString(Paths.get(DIR + "data.json"))).parse();
        config = (Map<String, String>) data.get("config");
        adtxt = (Map<String, String>) data.get("adtxt");
        categories = (List<Map<String, String>>) data.get("categories");
        wallpapers = (List<Map<String, String>>) data.get("wallpapers");
        gifCategories = (List<Map<String, String>>) data.get("gif_categories");
        gifs = (List<Map<String, String>>) data.get("gifs");
        fourK = (List<Map<String, String>>) data.get("wallpapers_4k");
        for (Map<String, String> cat : categories) {
            cat.put("category_total_wall", String.valueOf(filter(wallpapers, w -> w.get("cid").equals(cat.get("cid"))).size()));
        }
        List<Map<String, String>> rated = new ArrayList<>(wallpapers);
        rated.addAll(gifs);
        for (Map<String, String> item : rated) {
            Map<String, Float> byDevice = new HashMap<>();
            for (String r : item.remove("ratings").split(",")) {
                if (!r.isEmpty()) byDevice.put("seed" + byDevice.size(), Float.parseFloat(r));
            }
            RATINGS.put(item, byDevice);
        }
        for (Map<String, String> w : wallpapers) {
            w.put("category_name", find(categories, "cid", w.get("cid")).get("category_name"));
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        byte[] body = null;
        String type = "application/json";
        int status = 404;
        if (path.equals("/api.php")) {
            String json = null;
            if (takeFailure()) {
                status = 503;
            } else {
                synchronized (ApiServer.class) {
                    json = api(query(ex.getRequestURI().getRawQuery()), host == null ? "server-one.example" : host);
                }
            }
            if (json != null) body = json.getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/img/")) {
            Path file = Paths.get(DIR, "img", Paths.get(path.substring(5)).getFileName().toString());
            if (Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
            }
        }
        ex.getRequestBody().readAllBytes();
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(body != null ? 200 : status, body != null ? body.length : -1);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String value = eq < 0 ? "" : part.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // a stray '%' is kept as sent
            }
            q.put(eq < 0 ? part : part.substring(0, eq), value);
        }
        return q;
    }

    /** The JSON answer to one api.php request, or null when the request is not known. */
    private static String api(Map<String, String> q, String host) {
        String base = "https://" + host + "/img/";
        if (q.containsKey("4k")) {
            if ("load".equals(q.get("act"))) {
                String type = q.get("type");
                return envelope("4K_WALLPAPER", array(filter(fourK, k -> type == null || type.equals(k.get("type"))), base));
            }
            Map<String, String> item = find(fourK, "image_id", q.get("id"));
            String act = q.getOrDefault("act", "");
            if (item == null || !act.startsWith("count_")) return null;
            count(item, act.substring(6) + "_count");
            return envelope("4K_WALLPAPER", array(List.of(item), base));
        }
        if (q.containsKey("pk")) {
            Map<String, String> row = new LinkedHashMap<>(config);
            row.replaceAll((k, v) -> System.getProperty(CONFIG + k, v));
            return envelope("HD_WALLPAPER", array(List.of(row), base));
        }
        if (q.containsKey("adtxt")) return envelope("HD_WALLPAPER", array(List.of(adtxt), base));
        if (q.containsKey("cat_list")) return envelope("HD_WALLPAPER", array(categories, base));
        if (q.containsKey("gifs_cat_lists")) return envelope("HD_WALLPAPER", array(gifCategories, base));

        // Lists carry VIP (locked) items only when the request says it knows them ("vip").
        List<Map<String, String>> walls = filter(wallpapers, w -> q.containsKey("vip") || !"1".equals(w.get("vip")));
        List<Map<String, String>> gifList = filter(gifs, g -> q.containsKey("vip") || !"1".equals(g.get("vip")));
        // Today's item turns with the day of the week (1-7) and, for GIFs, the hour (0-23).
        int day = Integer.parseInt(q.getOrDefault("day", "1"));
        if (q.containsKey("home")) {
            int rows = Math.min(5, walls.size());
            List<Map<String, String>> today = walls.isEmpty() ? walls : List.of(walls.get(Math.floorMod(day - 1, walls.size())));
            return "{\"HD_WALLPAPER\":{\"latest_wallpaper\":" + array(latest(walls).subList(0, rows), base)
                    + ",\"most_viewed_wallpaper\":" + array(mostViewed(walls).subList(0, rows), base)
                    + ",\"most_rated_wallpaper\":" + array(mostRated(walls).subList(0, rows), base)
                    + ",\"today_wallpaper\":" + array(today, base) + "}}";
        }
        if (q.containsKey("homegif")) {
            int hour = Integer.parseInt(q.getOrDefault("hr", "0"));
            List<Map<String, String>> today = gifList.isEmpty() ? gifList
                    : List.of(gifList.get(Math.floorMod((day - 1) * 24 + hour, gifList.size())));
            return "{\"HD_WALLPAPER\":{\"today_homegif\":" + array(today, base) + "}}";
        }
        List<Map<String, String>> list = null;
        if (q.containsKey("latest")) list = latest(walls);
        else if (q.containsKey("get_wallpaper_most_viewed")) list = mostViewed(walls);
        else if (q.containsKey("get_wallpaper_most_rated")) list = mostRated(walls);
        else if (q.containsKey("cat_id")) list = filter(latest(walls), w -> w.get("cid").equals(q.get("cat_id")));
        else if (q.containsKey("search_text")) {
            list = filter(latest(walls), w -> matches(q.get("search_text"), w.get("wall_tags"), w.get("category_name")));
        }
        else if (q.containsKey("latest_gif")) list = latest(gifList);
        else if (q.containsKey("get_gif_wallpaper_most_viewed")) list = mostViewed(gifList);
        else if (q.containsKey("get_gif_wallpaper_most_rated")) list = mostRated(gifList);
        else if (q.containsKey("gif_search_text")) {
            // The text is matched against tags, category name and keyword; the category narrows an
            // empty text.
            String text = q.get("gif_search_text");
            list = filter(latest(gifList), g -> {
                Map<String, String> cat = find(gifCategories, "gcat_id", g.get("gcat_id"));
                return text.isEmpty() ? g.get("gcat_id").equals(q.get("gcat_id"))
                        : matches(text, g.get("gif_tags"), cat.get("category_name"), cat.get("search_keyword"));
            });
        }
        if (list != null) return envelope("HD_WALLPAPER", array(list, base));

        String[][] counters = {{"wallpaper_id", "w", "total_views"}, {"wallpaper_download_id", "w", "total_download"},
                {"gif_id", "g", "total_views"}, {"gif_download_id", "g", "total_download"},
                {"get_wallpaper_rate", "w", null}, {"get_gif_rate", "g", null},
                {"wallpaper_rate", "w", null}, {"gif_rate", "g", null}};
        for (String[] c : counters) {
            if (!q.containsKey(c[0])) continue;
            List<Map<String, String>> items = c[1].equals("w") ? wallpapers : gifs;
            Map<String, String> item = find(items, "id", c[2] != null ? q.get(c[0]) : q.get("post_id"));
            if (item == null) return null;
            if (c[2] != null) {
                count(item, c[2]);
                return envelope("HD_WALLPAPER", array(List.of(item), base));
            }
            Map<String, Float> byDevice = RATINGS.get(item);
            String device = q.getOrDefault("device_id", "");
            Map<String, String> row = new LinkedHashMap<>();
            if (c[0].startsWith("get_")) {
                row.put("total_rate", String.valueOf(byDevice.getOrDefault(device, 0f)));
            } else if (byDevice.containsKey(device)) {
                row.put("MSG", "You have already rated this");
            } else {
                byDevice.put(device, Float.parseFloat(q.get("rate")));
                row.put("MSG", "Thanks for your rating");
            }
            row.put("rate_avg", average(byDevice));
            return envelope("HD_WALLPAPER", array(List.of(row), base));
        }
        return null;
    }

    private static boolean matches(String text, String... fields) {
        String needle = text.trim().toLowerCase();
        for (String f : fields) {
            if (f.toLowerCase().contains(needle)) return true;
        }
        return false;
    }

    private static void count(Map<String, String> item, String key) {
        item.put(key, String.valueOf(Integer.parseInt(item.get(key)) + 1));
    }

    private static String average(Map<String, Float> byDevice) {
        double sum = 0;
        for (float r : byDevice.values()) sum += r;
        return String.valueOf(byDevice.isEmpty() ? 0.0 : Math.round(sum * 10 / byDevice.size()) / 10.0);
    }

    private static List<Map<String, String>> latest(List<Map<String, String>> items) {
        return sorted(items, Comparator.comparingInt(m -> -Integer.parseInt(m.get("id"))));
    }

    private static List<Map<String, String>> mostViewed(List<Map<String, String>> items) {
        return sorted(items, Comparator.comparingInt(m -> -Integer.parseInt(m.get("total_views"))));
    }

    private static List<Map<String, String>> mostRated(List<Map<String, String>> items) {
        Comparator<Map<String, String>> byAverage = Comparator.comparingDouble(m -> -Double.parseDouble(average(RATINGS.get(m))));
        return sorted(items, byAverage.thenComparingInt(m -> -RATINGS.get(m).size()));
    }

    private static List<Map<String, String>> sorted(List<Map<String, String>> items, Comparator<Map<String, String>> order) {
        List<Map<String, String>> list = new ArrayList<>(items);
        list.sort(order);
        return list;
    }

    private static List<Map<String, String>> filter(List<Map<String, String>> items, Predicate<Map<String, String>> keep) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : items) if (keep.test(m)) list.add(m);
        return list;
    }

    private static Map<String, String> find(List<Map<String, String>> items, String key, String value) {
        for (Map<String, String> m : items) if (m.get(key).equals(value)) return m;
        return null;
    }

    private static String envelope(String key, String array) {
        return "{\"" + key + "\":" + array + "}";
    }

    /** A JSON array of items: image names become URLs on this host, rated items get their count and average. */
    private static String array(List<Map<String, String>> items, String base) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> m : items) {
            Map<String, String> copy = new LinkedHashMap<>(m);
            for (String k : IMAGE_KEYS) copy.computeIfPresent(k, (key, v) -> base + v);
            Map<String, Float> byDevice = RATINGS.get(m);
            if (byDevice != null) {
                copy.put("total_rate", String.valueOf(byDevice.size()));
                copy.put("rate_avg", average(byDevice));
            }
            if (sb.length() > 1) sb.append(',');
            sb.append(object(copy));
        }
        return sb.append(']').toString();
    }

    private static String object(Map<String, String> m) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    /** Reads the data file: objects, arrays and strings only. */
    private static final class Json {
        private final String s;
        private int pos;

        Json(String s) {
            this.s = s;
        }

        Object parse() {
            char c = next();
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                if (peek() == '}') return m;
                do {
                    String key = (String) parse();
                    next(); // ':'
                    m.put(key, parse());
                } while (next() == ',');
                return m;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                if (peek() == ']') return list;
                do list.add(parse()); while (next() == ',');
                return list;
            }
            if (c != '"') throw new IllegalArgumentException("data.json: only objects, arrays and strings, at " + pos);
            StringBuilder sb = new StringBuilder();
            for (char ch = s.charAt(pos++); ch != '"'; ch = s.charAt(pos++)) {
                if (ch == '\\') {
                    ch = s.charAt(pos++);
                    if (ch == 'n') ch = '\n';
                    else if (ch == 'u') {
                        ch = (char) Integer.parseInt(s.substring(pos, pos + 4), 16);
                        pos += 4;
                    }
                }
                sb.append(ch);
            }
            return sb.toString();
        }

        /** The next character after white space, consumed. */
        private char next() {
            while (Character.isWhitespace(s.charAt(pos))) pos++;
            return s.charAt(pos++);
        }

        /** Consumes the next character after white space only when it closes an empty object or array. */
        private char peek() {
            while (Character.isWhitespace(s.charAt(pos))) pos++;
            char c = s.charAt(pos);
            if (c == '}' || c == ']') pos++;
            return c;
        }
    }
}
