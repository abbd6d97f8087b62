// Stand-in for the app's backend (guide catalogue, redeem codes, bundles, accounts, to-do and my-schedule sync), over stubs/data.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * A small HTTP server that answers the app's network calls from the files in the data folder
 * (system property "stubs.data", default "stubs/data"). Each start reloads the data, so state
 * changed by requests (new accounts, synced to-dos and schedules) lasts until stop().
 */
public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final Set<String> PROVIDERS = new HashSet<>(Arrays.asList("facebook", "google", "twitter", "linkedin"));

    private static HttpServer server;
    private static ExecutorService executor;
    private static int port;
    private static File dir;
    private static JsonArray categories;
    private static JsonArray guides;
    private static JsonArray users;
    private static JsonArray providerAccounts;
    private static Set<String> tooOld;
    private static String tooOldMessage;
    private static final Map<String, JsonArray> todos = new HashMap<>();
    private static final Map<String, JsonArray> schedules = new HashMap<>();
    private static final List<String> resets = new ArrayList<>();
    private static final List<String> requests = new ArrayList<>();

    private StubServer() {
    }

    public static void main(String[] args) {
        int p = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(p);
        System.out.println("Stub server on http://localhost:" + p + " with data from " + dir.getAbsolutePath());
    }

    /** Starts the server on the port; does nothing if it already runs there (another port restarts it). */
    public static synchronized void start(int p) {
        if (server != null && port == p) {
            return;
        }
        stop();
        dir = new File(System.getProperty("stubs.data", "stubs/data"));
        load();
        try {
            server = HttpServer.create(new InetSocketAddress(p), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Stub server cannot listen on port " + p, e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", StubServer::handle);
        server.start();
        port = p;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdown();
            server = null;
        }
        todos.clear();
        schedules.clear();
        resets.clear();
        requests.clear();
    }

    // ---- accessors for tests ("the stub server's data") ----

    /**
     * The account with this email, or created with this provider token, or null. A copy, with every
     * create-user field (password, provider, bundleId, providerToken, avatar/cover file names and
     * avatarSize/coverSize in bytes).
     */
    public static synchronized JsonObject account(String emailOrProviderToken) {
        JsonObject u = userBy("email", emailOrProviderToken);
        u = u == null ? userBy("providerToken", emailOrProviderToken) : u;
        return u == null ? null : copy(u).getAsJsonObject();
    }

    /** The to-do items stored for this device and guide (a copy). */
    public static synchronized JsonArray todos(String deviceId, int guideId) {
        JsonArray a = todos.get(deviceId + "|" + guideId);
        return a == null ? new JsonArray() : copy(a).getAsJsonArray();
    }

    /** The to-do items stored for this guide from any device (a copy). */
    public static synchronized JsonArray todos(int guideId) {
        JsonArray all = new JsonArray();
        for (Map.Entry<String, JsonArray> e : todos.entrySet()) {
            if (e.getKey().endsWith("|" + guideId)) {
                all.addAll(copy(e.getValue()).getAsJsonArray());
            }
        }
        return all;
    }

    /** The my-schedule items stored for the user with this email and guide (a copy). */
    public static synchronized JsonArray mySchedule(String email, int guideId) {
        JsonObject u = userBy("email", email);
        JsonArray a = u == null ? null : schedules.get(u.get("id").getAsInt() + "|" + guideId);
        return a == null ? new JsonArray() : copy(a).getAsJsonArray();
    }

    /** The emails for which a password reset was requested, in order. */
    public static synchronized List<String> passwordResets() {
        return new ArrayList<>(resets);
    }

    /** The requests received so far, as "METHOD /path?query". */
    public static synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Lists (or unlists) an app id as too old for /api/min-app-version. */
    public static synchronized void setTooOld(String appId, boolean old) {
        if (old) {
            tooOld.add(appId);
        } else {
            tooOld.remove(appId);
        }
    }

    // ---- data ----

    private static void load() {
        categories = read("categories.json").getAsJsonArray();
        guides = read("guides.json").getAsJsonArray();
        JsonObject accounts = read("accounts.json").getAsJsonObject();
        users = accounts.getAsJsonArray("users");
        providerAccounts = accounts.getAsJsonArray("providers");
        JsonObject min = read("min_app_version.json").getAsJsonObject();
        tooOld = new HashSet<>();
        for (JsonElement e : min.getAsJsonArray("tooOld")) {
            tooOld.add(e.getAsString());
        }
        tooOldMessage = min.get("message").getAsString();
    }

    private static JsonElement read(String name) {
        try {
            return new JsonParser().parse(new String(Files.readAllBytes(new File(dir, name).toPath()), UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Stub server data missing: " + new File(dir, name).getAbsolutePath(), e);
        }
    }

    private static JsonElement copy(JsonElement e) {
        return new JsonParser().parse(e.toString());
    }

    private static JsonObject guide(long id) {
        for (JsonElement e : guides) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject userBy(String field, String value) {
        for (JsonElement e : users) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (value != null && v != null && !v.isJsonNull() && v.getAsString().equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject providerUser(String provider, String token) {
        for (JsonElement e : providerAccounts) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("provider").getAsString().equals(provider) && p.get("token").getAsString().equals(token)) {
                return userBy("id", p.get("userId").getAsString());
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean isPrivate(JsonObject g) {
        return g.has("private") && g.get("private").getAsBoolean();
    }

    private static String absolute(String url) {
        return url.startsWith("/") ? "http://localhost:" + port + url : url;
    }

    /** A guide as the catalogue endpoints show it (no category, code, description or attendees). */
    private static JsonObject item(JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "guide");
        for (String k : new String[] {"id", "productIdentifier", "name", "startDate", "endDate", "bundleVersion", "venue"}) {
            o.add(k, g.get(k));
        }
        o.addProperty("icon", absolute("/media/" + str(g, "productIdentifier") + "/" + (g.has("icon") ? str(g, "icon") : "logo.png")));
        o.addProperty("minAppVersion-Android", g.has("minAppVersion-Android") ? g.get("minAppVersion-Android").getAsInt() : 0);
        o.addProperty("guideVersion", g.has("guideVersion") ? g.get("guideVersion").getAsInt() : 1);
        o.addProperty("private", isPrivate(g));
        return o;
    }

    private static List<JsonObject> publicGuides(Integer categoryId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : guides) {
            JsonObject g = e.getAsJsonObject();
            if (!isPrivate(g) && (categoryId == null || g.get("categoryId").getAsInt() == categoryId)) {
                list.add(g);
            }
        }
        list.sort(Comparator.comparing(g -> str(g, "startDate")));
        return list;
    }

    private static double km(JsonObject g, double lat, double lon) {
        JsonObject v = g.getAsJsonObject("venue");
        double la1 = Math.toRadians(lat);
        double la2 = Math.toRadians(v.get("latitude").getAsDouble());
        double dLa = la2 - la1;
        double dLo = Math.toRadians(v.get("longitude").getAsDouble() - lon);
        double a = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    // ---- HTTP ----

    private record Reply(int status, String type, byte[] body) {
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(UTF_8));
    }

    private static Reply list(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return data(a);
    }

    private static Reply data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return json(200, o);
    }

    private static Reply error(int status, String type, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("error", type);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return json(status, o);
    }

    private static Reply error(int status, String type, String message) {
        return error(status, type, message, null);
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (StubServer.class) {
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
                r = route(ex, body);
            }
        } catch (RuntimeException e) {
            r = error(400, "invalid_input", "Bad request: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body());
        }
    }

    private static String[] match(String key, String regex) {
        Matcher m = Pattern.compile(regex).matcher(key);
        if (!m.matches()) {
            return null;
        }
        String[] groups = new String[m.groupCount() + 1];
        for (int i = 0; i <= m.groupCount(); i++) {
            groups[i] = m.group(i);
        }
        return groups;
    }

    private static Reply route(HttpExchange ex, byte[] body) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String key = ex.getRequestMethod() + " " + path;
        Map<String, String> q = Forms.urlEncoded(ex.getRequestURI().getRawQuery());
        String[] m;
        if (key.equals("GET service/v2/categories")) {
            JsonArray a = new JsonArray();
            for (JsonElement e : categories) {
                JsonObject c = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("type", "category");
                o.add("id", c.get("id"));
                o.add("name", c.get("name"));
                o.add("slug", c.get("slug"));
                o.addProperty("imageUrl", c.has("imageUrl") ? absolute(str(c, "imageUrl")) : null);
                a.add(o);
            }
            return data(a);
        } else if ((m = match(key, "GET service/v2/categories/(\\d+)/guides")) != null) {
            return categoryGuides(Integer.parseInt(m[1]), q, false);
        } else if ((m = match(key, "GET service/v2/recommendedGuides/(\\d+)")) != null) {
            return categoryGuides(Integer.parseInt(m[1]), q, true);
        } else if (key.equals("GET service/v2/search")) {
            return search(q);
        } else if (key.equals("GET api/min-app-version")) {
            String appId = ex.getRequestHeaders().getFirst("HTTP_X_GB_APPID");
            JsonObject o = new JsonObject();
            boolean old = appId != null && tooOld.contains(appId);
            o.addProperty("isCompatible", !old);
            if (old) {
                o.addProperty("message", tooOldMessage);
            }
            return json(old ? 400 : 200, o);
        } else if ((m = match(key, "GET service/v2/guides/(\\d+)(|/details|/bundle|/attendees)")) != null) {
            return guideCall(guide(Long.parseLong(m[1])), m[1], m[2], q);
        } else if ((m = match(key, "GET service/v2/redeem/(.+)")) != null) {
            for (JsonElement e : guides) {
                String code = str(e.getAsJsonObject(), "code");
                if (code != null && code.equalsIgnoreCase(m[1].trim())) {
                    return json(200, item(e.getAsJsonObject()));
                }
            }
            return error(404, "invalid_code", "The code " + m[1] + " is not valid");
        } else if (key.equals("POST api/v1/session")) {
            return session(Forms.urlEncoded(new String(body, UTF_8)));
        } else if (key.equals("POST api/v1/users")) {
            Map<String, String> f = Forms.multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
            return f == null ? error(400, "invalid_input", "Expected multipart/form-data") : createUser(f);
        } else if (key.equals("POST api/v1/password/reset")) {
            String email = Forms.urlEncoded(new String(body, UTF_8)).get("email");
            if (email == null || email.trim().isEmpty()) {
                return error(400, "invalid_input", "Email is required");
            }
            if (userBy("email", email.trim()) == null) {
                return error(404, "does_not_exist", "No account for " + email);
            }
            resets.add(email.trim());
            JsonObject o = new JsonObject();
            o.addProperty("message", "Password reset instructions were sent to " + email.trim());
            return json(200, o);
        } else if (key.equals("POST api/v1/todos")) {
            JsonObject o = new JsonParser().parse(new String(body, UTF_8)).getAsJsonObject();
            if (str(o, "deviceId") == null || str(o, "guideId") == null) {
                return error(400, "invalid_input", "deviceId and guideId are required");
            }
            String k = str(o, "deviceId") + "|" + o.get("guideId").getAsInt();
            return data(merge(todos, k, o.getAsJsonArray("items"), "id"));
        } else if (key.equals("GET api/v1/todos")) {
            JsonArray a = todos.get(q.get("deviceId") + "|" + q.get("guideId"));
            return data(a == null ? new JsonArray() : a);
        } else if (key.equals("POST api/v1/myschedule")) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            JsonObject u = userBy("token", auth == null ? null : auth.replaceFirst("^(?i)(Bearer|Token)\\s+", "").trim());
            if (u == null) {
                return error(401, "invalid_credentials", "Sign in to sync your schedule");
            }
            JsonObject o = new JsonParser().parse(new String(body, UTF_8)).getAsJsonObject();
            if (str(o, "guideId") == null) {
                return error(400, "invalid_input", "guideId is required");
            }
            String k = u.get("id").getAsInt() + "|" + o.get("guideId").getAsInt();
            return data(merge(schedules, k, o.getAsJsonArray("items"), "eventId"));
        } else if ((m = match(key, "GET (terms|privacy)")) != null) {
            return file(new File(dir, "pages/" + m[1] + ".html"));
        } else if ((m = match(key, "GET media/([^/]+)/([^/]+)")) != null) {
            File media = new File(dir, "media/" + m[1] + "/" + m[2]);
            return file(media.isFile() ? media : new File(dir, "bundles/" + m[1] + "/" + m[2]));
        }
        return error(404, "not_found", "No endpoint " + ex.getRequestMethod() + " /" + path);
    }

    private static Reply file(File f) throws IOException {
        if (f.getPath().contains("..") || !f.isFile()) {
            return error(404, "not_found", "No file " + f.getName());
        }
        String n = f.getName();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".html") ? "text/html; charset=UTF-8"
                : n.endsWith(".json") ? "application/json; charset=UTF-8" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(f.toPath()));
    }

    /** A category's public guides (by start date), or for recommendations with long/lat, nearest first. */
    private static Reply categoryGuides(int categoryId, Map<String, String> q, boolean nearest) {
        boolean known = false;
        for (JsonElement e : categories) {
            known |= e.getAsJsonObject().get("id").getAsInt() == categoryId;
        }
        if (!known) {
            return error(404, "not_found", "No category " + categoryId);
        }
        List<JsonObject> list = publicGuides(categoryId);
        if (nearest && q.containsKey("lat") && q.containsKey("long")) {
            final double lat = Double.parseDouble(q.get("lat"));
            final double lon = Double.parseDouble(q.get("long"));
            list.sort(Comparator.comparingDouble(g -> km(g, lat, lon)));
        }
        return limited(list, q);
    }

    private static Reply limited(List<JsonObject> list, Map<String, String> q) {
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : Integer.MAX_VALUE;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : list) {
            if (out.size() < limit) {
                out.add(item(g));
            }
        }
        return list(out);
    }

    private static Reply search(Map<String, String> q) {
        String text = q.get("q");
        if (text == null || text.trim().isEmpty()) {
            return error(400, "invalid_input", "q is required");
        }
        text = text.trim().toLowerCase();
        Integer cat = q.containsKey("catid") ? Integer.valueOf(q.get("catid")) : null;
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject g : publicGuides(cat != null && cat >= 0 ? cat : null)) {
            JsonObject v = g.getAsJsonObject("venue");
            String hay = (str(g, "name") + "\n" + str(v, "city") + "\n" + str(v, "state")).toLowerCase();
            if (hay.contains(text)) {
                hits.add(g);
            }
        }
        return limited(hits, q);
    }

    /** GET /service/v2/guides/{id}/ and its /details, /bundle and /attendees. */
    private static Reply guideCall(JsonObject g, String id, String what, Map<String, String> q) throws IOException {
        if (g == null) {
            return error(404, "not_found", "No guide with id " + id);
        }
        if (what.isEmpty()) {
            return isPrivate(g) ? error(403, "private_guide", "This guide needs a redeem code") : json(200, item(g));
        }
        if (what.equals("/details")) {
            JsonObject v = g.getAsJsonObject("venue");
            JsonObject o = new JsonObject();
            o.addProperty("description", str(g, "description"));
            if (v != null) {
                JsonObject loc = new JsonObject();
                for (String k : new String[] {"name", "address", "latitude", "longitude"}) {
                    loc.add(k, v.get(k));
                }
                o.add("location", loc);
            }
            return json(200, o);
        }
        if (what.equals("/attendees")) {
            JsonArray a = new JsonArray();
            JsonArray names = g.getAsJsonArray("attendees");
            for (int i = 0; names != null && i < names.size(); i++) {
                JsonObject o = new JsonObject();
                o.addProperty("id", i + 1);
                o.add("name", names.get(i));
                a.add(o);
            }
            return data(a);
        }
        String code = q.get("code");
        if (isPrivate(g) && (code == null || !code.trim().equalsIgnoreCase(str(g, "code")))) {
            return error(403, "private_guide", "This guide needs its redeem code");
        }
        File folder = new File(dir, "bundles/" + str(g, "productIdentifier"));
        File[] files = folder.listFiles();
        if (files == null) {
            return error(404, "not_found", "No bundle for guide " + id);
        }
        Arrays.sort(files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File f : files) {
                byte[] content = Files.readAllBytes(f.toPath());
                if (f.getName().equals("guide.json")) {
                    // The bundle carries the version the catalogue currently offers.
                    JsonObject json = new JsonParser().parse(new String(content, UTF_8)).getAsJsonObject();
                    json.add("version", g.get("bundleVersion"));
                    content = GSON.toJson(json).getBytes(UTF_8);
                }
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(content);
                zip.closeEntry();
            }
        }
        return new Reply(200, "application/zip", bytes.toByteArray());
    }

    /** Stores items under key, replacing stored items with the same idField; returns the stored list. */
    private static JsonArray merge(Map<String, JsonArray> store, String key, JsonArray items, String idField) {
        JsonArray old = store.get(key);
        JsonArray merged = new JsonArray();
        Set<String> incoming = new HashSet<>();
        for (int i = 0; items != null && i < items.size(); i++) {
            incoming.add(String.valueOf(items.get(i).getAsJsonObject().get(idField)));
        }
        for (int i = 0; old != null && i < old.size(); i++) {
            if (!incoming.contains(String.valueOf(old.get(i).getAsJsonObject().get(idField)))) {
                merged.add(old.get(i));
            }
        }
        if (items != null) {
            merged.addAll(items);
        }
        store.put(key, merged);
        return merged;
    }

    private static Reply userData(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "email", "firstName", "lastName", "gender", "token"}) {
            o.add(k, u.get(k));
        }
        return data(o);
    }

    /** Prefill for a new account: names from the words (3+ letters) of the email's local part or the provider token. */
    private static JsonObject doesNotExist(String source, String provider) {
        List<String> words = new ArrayList<>();
        for (String w : source.replaceAll("@.*", "").split("[^A-Za-z]+")) {
            if (w.length() > 2 && !w.equalsIgnoreCase(provider) && !w.equalsIgnoreCase("token")) {
                words.add(Character.toUpperCase(w.charAt(0)) + w.substring(1).toLowerCase());
            }
        }
        String cap = Character.toUpperCase(provider.charAt(0)) + provider.substring(1);
        JsonObject init = new JsonObject();
        init.addProperty("firstName", words.isEmpty() ? cap : words.get(0));
        init.addProperty("lastName", words.size() > 1 ? words.get(words.size() - 1) : "User");
        init.addProperty("gender", "not_specified");
        init.addProperty("avatarUrl", absolute("/media/avatars/avatar.png"));
        init.addProperty("coverUrl", absolute("/media/avatars/cover.png"));
        JsonObject data = new JsonObject();
        data.add("initialData", init);
        return data;
    }

    private static Reply session(Map<String, String> f) {
        String provider = f.get("provider");
        if ("guidebook".equals(provider)) {
            String email = f.get("email");
            String password = f.get("password");
            if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
                return error(400, "invalid_input", "Email and password are required");
            }
            JsonObject u = userBy("email", email);
            if (u == null) {
                return error(404, "does_not_exist", "No account for " + email, doesNotExist(email, provider));
            }
            if (!password.equals(str(u, "password"))) {
                return error(401, "invalid_credentials", "Wrong email or password");
            }
            return userData(u);
        }
        if (!PROVIDERS.contains(provider)) {
            return error(400, "invalid_input", "Unknown provider " + provider);
        }
        String token = f.get("token");
        if (token == null || token.isEmpty()) {
            return error(400, "invalid_input", "A " + provider + " token is required");
        }
        JsonObject u = providerUser(provider, token);
        if (u == null) {
            return error(404, "does_not_exist", "No account for this " + provider + " sign-in", doesNotExist(token, provider));
        }
        return userData(u);
    }

    private static Reply createUser(Map<String, String> f) {
        String provider = f.get("provider");
        String email = f.get("email");
        String token = f.get("token");
        boolean guidebook = "guidebook".equals(provider);
        if (!guidebook && !PROVIDERS.contains(provider)) {
            return error(400, "invalid_input", "Unknown provider " + provider);
        }
        if (blank(f.get("firstName")) || blank(f.get("lastName"))) {
            return error(400, "invalid_input", "First and last name are required");
        }
        if (guidebook ? email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") : blank(token)) {
            return error(400, "invalid_input", guidebook ? "A valid email is required" : "A " + provider + " token is required");
        }
        if (guidebook && (f.get("password") == null || f.get("password").length() < 8)) {
            return error(400, "invalid_input", "The password needs at least 8 characters");
        }
        if (userBy("email", email) != null || (!guidebook && providerUser(provider, token) != null)) {
            return error(409, "already_exists", "An account already exists for " + (guidebook ? email : "this " + provider + " sign-in"));
        }
        int id = 0;
        for (JsonElement e : users) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", ++id);
        u.addProperty("token", "tok-user-" + id);
        for (Map.Entry<String, String> e : f.entrySet()) {
            // The form's token is the provider's; the account's own token is the API token above.
            u.addProperty(e.getKey().equals("token") ? "providerToken" : e.getKey(), e.getValue());
        }
        if (!u.has("gender")) {
            u.add("gender", null);
        }
        if (!u.has("email")) {
            u.add("email", null);
        }
        users.add(u);
        if (!guidebook) {
            JsonObject p = new JsonObject();
            p.addProperty("provider", provider);
            p.addProperty("token", token);
            p.addProperty("userId", id);
            providerAccounts.add(p);
        }
        return userData(u);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
