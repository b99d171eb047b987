/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver that keeps its data in memory and serves every endpoint of
 * shared/inventory/backend.md under the /app/ base path, with the envelope {code, msg, data}
 * (code 200 = ok, 401 = bad or missing token, other codes = refused) and the JSON field names
 * that the app's models in com.example.nn20.network.model read.
 *
 * Real behaviour: accounts with MD5 password hashes, captcha codes generated, kept and checked
 * (no SMS or mail here: lastCode(account) gives tests the code, and it is printed), tokens issued
 * on login and required where the app sends the token header, guest login, posts with tags,
 * paging, search and detail, comments and replies, likes, collects and follows, uploads kept in
 * memory and served back by URL, golden beans (sign-in, daily tasks, step exchange, shop),
 * pet devices, desk-partner devices, and so on. The AI image service is not rebuilt: its
 * stand-in returns a PNG of one colour picked from the prompt's hash. Seed data: seed.json beside
 * this file. Run alone: java backend.BackendServer [port] (default 10003, on 127.0.0.1).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves JSON over one HTTP context. serve() matches the request path against the routes that
 * registerRoutes builds; routes with fewer {param} captures are tried first. It runs the handler
 * under one lock. A plain return value is wrapped as {code 200, msg, data}, an ApiError becomes
 * its code and message, and a Raw is sent as bytes. A known path with another method gives HTTP
 * 405, and any other unmatched path gives 404. All state lives in in-memory maps and lists: seed()
 * fills them on the first start, and reset() clears and refills them. Handlers turn the token
 * header into a User through auth or optAuth, and every date rule reads the replaceable clock.
 */
public final class BackendServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 10003;
        BackendServer server = new BackendServer();
        server.start(port);
        System.out.println("Backend stand-in listening at " + server.baseUrl() + " (set ApiConfig.BASE_URL to it)");
    }

    // ------------------------------------------------------------------ state

    static final long TOKEN_TTL_SECONDS = 7L * 24 * 3600;
    static final long CODE_TTL_MS = 10 * 60 * 1000L;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong seq = new AtomicLong(20000);
    private final Object lock = new Object();
    private final List<Route> routes = new ArrayList<>();
    private Clock clock = Clock.systemDefaultZone();
    private HttpServer http;
    private ExecutorService executor;
    private String host = "127.0.0.1";
    private String baseUrl;
    private boolean seeded;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> tokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, Item> stickers = new LinkedHashMap<>();
    final Map<String, Item> covers = new LinkedHashMap<>();
    final Map<String, JsonObject> products = new LinkedHashMap<>();
    final List<Bag> backpack = new ArrayList<>();
    final List<Pet> pets = new ArrayList<>();
    final List<PetRecord> petRecords = new ArrayList<>();
    final Map<String, Sign> signs = new HashMap<>();
    final Set<String> claims = new java.util.HashSet<>();
    final List<JsonObject> creations = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> history = new ArrayList<>();
    final List<JsonElement> logs = new ArrayList<>();
    JsonArray tags = new JsonArray(), carousel = new JsonArray(), badges = new JsonArray(), manuals = new JsonArray();
    JsonArray tablesides = new JsonArray(), dailyTasks = new JsonArray();
    JsonObject entrust = new JsonObject(), appVersion = new JsonObject(), tablesideDefault = new JsonObject();
    int[] signRewards = {5, 5, 10, 10, 15, 15, 30};
    byte[] apk;

    static final class User {
        String id, phone, email, guestId, pwd, nickname, avatar, intro = "", selectedBadge;
        long created;
        int beans;
        LocalDate lastStepExchange;
        final Set<String> following = new LinkedHashSet<>();
    }

    static final class Session { String userId; long expires; }

    static final class Code { String code, purpose; long expires; }

    static final class Post {
        String id, userId, title, desc, type, cover;
        List<String> files = new ArrayList<>(), tags1 = new ArrayList<>(), tags2 = new ArrayList<>();
        long created, updated;
        int views;
        final Map<String, Long> likes = new LinkedHashMap<>(), collects = new LinkedHashMap<>();
    }

    static final class Comment {
        String id, postId, userId, text, parentId, replyUserId;
        int level;
        long created;
        final Set<String> likes = new LinkedHashSet<>();
    }

    static final class Upload { byte[] data; String type, name; }

    static final class Item { String id; JsonObject d; final Map<String, Long> collectors = new LinkedHashMap<>(); }

    static final class Bag { String userId, productId, deviceId, deviceType; int count, uploaded; long time; }

    static final class Pet { long id; String petId, bluetooth, item1, userId; int type; long created; }

    static final class PetRecord { long id; String petId, action, desc; long time; }

    static final class Sign { int count; LocalDate start, last; }

    /** A refusal: sent as HTTP 200 with {code, msg} like the real server. */
    static final class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    /** A whole response body (the handler sets code/msg and any top-level fields itself). */
    static final class Body extends LinkedHashMap<String, Object> {
        Body(int code, String msg) { put("code", code); put("msg", msg); put("success", code == 200); }
        Body with(String k, Object v) { put(k, v); return this; }
    }

    /** Raw bytes (files, images, the APK). */
    record Raw(byte[] data, String type) {}

    interface Handler { Object handle(Req r) throws Exception; }

    record Route(String method, Pattern pattern, List<String> names, Handler handler, int params) {}

    final class Req {
        final HttpExchange ex;
        final String method, path;
        final Map<String, String> query = new HashMap<>(), params = new HashMap<>();
        byte[] body = new byte[0];
        private JsonElement json;

        Req(HttpExchange ex) {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            URI uri = ex.getRequestURI();
            this.path = uri.getRawPath();
            String raw = uri.getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                query.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        }

        String q(String k) { String v = query.get(k); return v == null || v.isBlank() || v.equals("null") ? null : v.trim(); }
        int qi(String k, int def) { try { String v = q(k); return v == null ? def : Integer.parseInt(v); } catch (NumberFormatException e) { return def; } }
        String p(String k) { return params.get(k); }
        String header(String k) { return ex.getRequestHeaders().getFirst(k); }

        JsonElement json() {
            if (json == null) {
                String s = new String(body, StandardCharsets.UTF_8).trim();
                try { json = s.isEmpty() ? new JsonObject() : JsonParser.parseString(s); }
                catch (RuntimeException e) { throw new ApiError(400, "Malformed JSON body"); }
            }
            return json;
        }

        JsonObject obj() { JsonElement j = json(); return j.isJsonObject() ? j.getAsJsonObject() : new JsonObject(); }

        /** The first non-blank string among the given keys of the JSON body (field names of the request models vary). */
        String b(String... keys) { return str(obj(), keys); }
    }

    // ------------------------------------------------------------------ lifecycle

    public BackendServer() { registerRoutes(); }

    /** Starts on 127.0.0.1 at the given port (0 = any free port) and returns the bound port. Seeds on the first start. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        int bound = http.getAddress().getPort();
        baseUrl = "http://" + host + ":" + bound + "/app/";
        try {
            synchronized (lock) { if (!seeded) { seed(); seeded = true; } }
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
        return bound;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
        http = null;
    }

    /** Forgets everything the server was told and seeds it again (a server shared by several tests starts each anew). */
    public void reset() throws IOException {
        synchronized (lock) {
            for (Map<?, ?> m : List.<Map<?, ?>>of(users, tokens, codes, posts, comments, uploads, stickers, covers, products, signs, colourUrls)) m.clear();
            for (java.util.Collection<?> c : List.<java.util.Collection<?>>of(backpack, pets, petRecords, claims, creations, feedback, reports, history, logs)) c.clear();
            clock = Clock.systemDefaultZone();
            seed();
        }
    }

    /** The value for ApiConfig.BASE_URL, e.g. http://127.0.0.1:PORT/app/ */
    public String baseUrl() { return baseUrl; }

    public int port() { return http == null ? -1 : http.getAddress().getPort(); }

    /** The last captcha code sent to a phone number or e-mail address (no SMS or mail here), or null. */
    public String lastCode(String account) { synchronized (lock) { Code c = codes.get(norm(account)); return c == null ? null : c.code; } }

    /** Lets tests move the server's clock (sign-in days, daily tasks, step exchange). */
    public void setClock(Clock clock) { synchronized (lock) { this.clock = clock; } }

    /** The pet device's report of an action (the device talks to the server directly; tests use this). */
    public void addPetRecord(String petId, String action, String desc) {
        synchronized (lock) { petRecord(petId, action, desc, now()); }
    }

    /** The user id a token belongs to, or null. */
    public String userIdOfToken(String token) { synchronized (lock) { Session s = tokens.get(token); return s == null ? null : s.userId; } }

    /** Golden beans of a user (for tests). */
    public int goldenBeans(String userId) { synchronized (lock) { User u = users.get(userId); return u == null ? -1 : u.beans; } }

    /** What the server has received on a list endpoint with no read-back in the app (feedback, reports, history, logs). */
    public String received(String what) {
        synchronized (lock) {
            return switch (what) {
                case "feedback" -> gson.toJson(feedback);
                case "reports" -> gson.toJson(reports);
                case "history" -> gson.toJson(history);
                case "logs" -> gson.toJson(logs);
                default -> "[]";
            };
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /** Run before each request is served (a test harness checks there whether a new test began). */
    public volatile Runnable beforeEachRequest;

    private void serve(HttpExchange ex) throws IOException {
        try {
            Runnable hook = beforeEachRequest;
            if (hook != null) hook.run();
            Req r = new Req(ex);
            r.body = ex.getRequestBody().readAllBytes();
            Route match = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(r.path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!route.method.equals(r.method)) continue;
                match = route;
                for (int i = 0; i < route.names.size(); i++) r.params.put(route.names.get(i), dec(m.group(i + 1)));
                break;
            }
            if (match == null) {
                send(ex, pathKnown ? 405 : 404, "application/json; charset=utf-8",
                        gson.toJson(new Body(pathKnown ? 405 : 404, (pathKnown ? "Method not allowed: " : "No such endpoint: ") + r.method + " " + r.path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out;
            try {
                synchronized (lock) { out = match.handler.handle(r); }
            } catch (ApiError e) {
                out = new Body(e.code, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                out = new Body(500, "Server error: " + e);
            }
            if (out instanceof Raw raw) {
                send(ex, 200, raw.type, raw.data);
                return;
            }
            Object body = out instanceof Body ? out : new Body(200, "success").with("data", out);
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head || data.length == 0 ? -1 : data.length);
        if (!head && data.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    private void route(String method, String path, Handler h) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        StringBuilder re = new StringBuilder("/app/");
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        re.append(Pattern.quote(path.substring(last)));
        routes.add(new Route(method, Pattern.compile(re.toString()), names, h, names.size()));
        routes.sort(Comparator.comparingInt(Route::params)); // literal paths win over {param} paths
    }

    // ------------------------------------------------------------------ helpers

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static String norm(String account) { return account == null ? "" : account.trim().toLowerCase(Locale.ROOT); }

    static boolean blank(String s) { return s == null || s.isBlank(); }

    static String str(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && e.isJsonPrimitive()) { String s = e.getAsString().trim(); if (!s.isEmpty()) return s; }
        }
        return null;
    }

    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonPrimitive()) { for (String s : e.getAsString().split(",")) if (!s.isBlank()) out.add(s.trim()); return out; }
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.addAll(strings(x));
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) out.addAll(strings(x.getValue()));
        return out;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** The app sends MD5(password); a value that is not 32 hex digits is taken as the plain password. */
    static String pwdHash(String sent) { return sent.matches("[0-9a-fA-F]{32}") ? sent.toLowerCase(Locale.ROOT) : md5(sent); }

    long now() { return clock.millis(); }

    LocalDate today() { return LocalDate.now(clock); }

    LocalDate day(long ms) { return Instant.ofEpochMilli(ms).atZone(clock.getZone()).toLocalDate(); }

    String fmt(long ms) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), clock.getZone()).format(TIME); }

    String newId() { return String.valueOf(seq.incrementAndGet()); }

    @SuppressWarnings("unchecked")
    Map<String, Object> asMap(JsonElement e) { return gson.fromJson(e, LinkedHashMap.class); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** One page in the shapes the app's page models read (pageNum/pageSize/total/records and current/size/pages). */
    static Map<String, Object> page(List<?> all, int pageNum, int pageSize) {
        int size = pageSize <= 0 ? 10 : Math.min(pageSize, 1000), num = Math.max(pageNum, 1);
        int from = Math.min((num - 1) * size, all.size()), to = Math.min(from + size, all.size());
        return map("pageNum", num, "pageSize", size, "total", all.size(), "current", num, "size", size,
                "pages", (all.size() + size - 1) / size, "records", new ArrayList<>(all.subList(from, to)));
    }

    static Map<String, Object> page(Req r, List<?> all) { return page(all, r.qi("pageNum", 1), r.qi("pageSize", 10)); }

    User auth(Req r) {
        String t = r.header("token");
        if (blank(t)) throw new ApiError(401, "Please log in first");
        Session s = tokens.get(t.trim());
        if (s == null || s.expires < now() || !users.containsKey(s.userId)) {
            if (s != null) tokens.remove(t.trim());
            throw new ApiError(401, "Login expired, please log in again");
        }
        return users.get(s.userId);
    }

    /** A token is used when sent; none is fine; a bad one is refused. */
    User optAuth(Req r) { return blank(r.header("token")) ? null : auth(r); }

    String issueToken(User u) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        Session s = new Session();
        s.userId = u.id;
        s.expires = now() + TOKEN_TTL_SECONDS * 1000;
        tokens.put(sb.toString(), s);
        return sb.toString();
    }

    /** Login-style body: token at the top (PhoneAuthResponse) and in data (TokenData, PhoneAuthResponse2, LogoutResponse). */
    Body loginBody(User u, String msg) {
        String token = issueToken(u);
        long exp = now() + TOKEN_TTL_SECONDS * 1000;
        return new Body(200, msg).with("token", token).with("expire", TOKEN_TTL_SECONDS).with("lateTime", fmt(exp))
                .with("data", map("token", token, "userId", u.id, "expire", TOKEN_TTL_SECONDS, "lateTime", fmt(exp),
                        "nickname", u.nickname, "phone", u.phone, "email", u.email, "hasPassword", u.pwd != null));
    }

    String sendCode(String account, String purpose) {
        String key = norm(account);
        if (key.isEmpty()) throw new ApiError(400, "Phone number or e-mail is required");
        if (key.contains("@") ? !key.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") : !key.matches("\\+?[0-9]{5,20}"))
            throw new ApiError(400, "Invalid phone number or e-mail address");
        User u = byAccount(key);
        if (purpose.equals("register") && u != null && u.pwd != null) throw new ApiError(400, "This account is already registered");
        if (purpose.equals("password") && u == null) throw new ApiError(400, "No account with this phone number or e-mail");
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.purpose = purpose;
        c.expires = now() + CODE_TTL_MS;
        codes.put(key, c);
        System.out.println("[backend stand-in] " + purpose + " code for " + key + ": " + c.code);
        return c.code;
    }

    boolean codeOk(String account, String code) {
        Code c = codes.get(norm(account));
        return c != null && code != null && c.expires >= now() && c.code.equals(code.trim());
    }

    /** Checks the code sent to account for one of these purposes (a plain e-mail code serves any) and gives its purpose. */
    String checkCode(String account, String code, String... purposes) {
        if (blank(account) || blank(code)) throw new ApiError(400, "Account and code are required");
        if (!codeOk(account, code)) throw new ApiError(400, "Wrong or expired verification code");
        String purpose = codes.get(norm(account)).purpose;
        if (!purpose.equals("email") && !List.of(purposes).contains(purpose)) throw new ApiError(400, "This code was sent for another purpose");
        return purpose;
    }

    User byAccount(String account) {
        String key = norm(account);
        if (key.isEmpty()) return null;
        for (User u : users.values())
            if (key.equals(norm(u.phone)) || key.equals(norm(u.email)) || key.equals(u.id)) return u;
        return null;
    }

    User newUser(String phone, String email) {
        User u = new User();
        u.id = newId();
        u.phone = phone;
        u.email = email == null ? null : norm(email);
        String tail = phone != null ? phone.substring(Math.max(0, phone.length() - 4)) : u.id.substring(u.id.length() - 4);
        u.nickname = "User" + tail;
        u.created = now();
        users.put(u.id, u);
        return u;
    }

    User userOr404(String id) {
        User u = users.get(id);
        if (u == null) throw new ApiError(404, "No such user");
        return u;
    }

    Post postOr404(String id) {
        Post p = posts.get(id);
        if (p == null) throw new ApiError(404, "No such post");
        return p;
    }

    /** "1"/"true" = add, "0"/"false" = remove, nothing = toggle (CollectStikerRequest, FollowRequest). */
    static Boolean wanted(JsonObject o, String... keys) {
        String v = str(o, keys);
        if (v == null) for (Map.Entry<String, JsonElement> e : o.entrySet()) // a differently named flag field
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().trim().matches("(?i)[01]|true|false")) { v = e.getValue().getAsString(); break; }
        if (v == null) return null;
        v = v.trim().toLowerCase(Locale.ROOT);
        if (v.equals("1") || v.equals("true") || v.equals("add") || v.equals("like") || v.equals("collect") || v.equals("follow")) return true;
        if (v.equals("0") || v.equals("false") || v.equals("cancel") || v.equals("remove") || v.equals("unfollow")) return false;
        throw new ApiError(400, "Unknown action: " + v);
    }

    static boolean toggle(Map<String, Long> set, String userId, Boolean want, long now) {
        boolean on = want == null ? !set.containsKey(userId) : want;
        if (on) set.putIfAbsent(userId, now); else set.remove(userId);
        return on;
    }

    // ------------------------------------------------------------------ uploads and images

    String store(byte[] data, String type, String name) {
        Upload u = new Upload();
        u.data = data;
        u.type = blank(type) ? guessType(name) : type;
        u.name = blank(name) ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        String id = newId();
        uploads.put(id, u);
        return baseUrl + "files/" + id + "/" + URLEncoder.encode(u.name, StandardCharsets.UTF_8);
    }

    static String guessType(String name) {
        String n = name == null ? "" : name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".txt") || n.endsWith(".log")) return "text/plain";
        return "application/octet-stream";
    }

    /** A PNG of one colour (RGB), written by hand: signature, IHDR, IDAT (deflated rows), IEND. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) { raw.write(rgb >> 16 & 255); raw.write(rgb >> 8 & 255); raw.write(rgb & 255); }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!d.finished()) z.write(buf, 0, d.deflate(buf));
            d.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            int32(ihdr, w); int32(ihdr, h); ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) { throw new IllegalStateException(e); }
    }

    private static void int32(ByteArrayOutputStream o, int v) { o.write(v >>> 24); o.write(v >>> 16 & 255); o.write(v >>> 8 & 255); o.write(v & 255); }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    record Part(String name, String filename, String type, byte[] data) {}

    static List<Part> multipart(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        String boundary = m.find() ? m.group(1) : null;
        int eol = indexOf(body, new byte[]{'\r', '\n'}, 0);
        if (boundary == null && body.length > 2 && body[0] == '-' && body[1] == '-' && eol > 2) // header lost on the way
            boundary = new String(body, 2, eol - 2, StandardCharsets.ISO_8859_1);
        if (boundary == null) throw new ApiError(400, "Expected a multipart/form-data body");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = group(head, "name=\"([^\"]*)\""), filename = group(head, "filename=\"([^\"]*)\""), type = group(head, "(?i)content-type:\\s*([^\\r\\n]+)");
            parts.add(new Part(name, filename, type == null ? null : type.trim(), data));
            pos = next;
        }
        return parts;
    }

    private static String group(String s, String re) { Matcher m = Pattern.compile(re).matcher(s); return m.find() ? m.group(1) : null; }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ seed

    private final Map<String, String> colourUrls = new HashMap<>();

    /** Replaces every "color:#RRGGBB" string in the seed by the URL of a generated PNG of that colour. */
    private JsonElement expand(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("color:#")) {
            String c = e.getAsString().substring(7);
            return new JsonPrimitive(colourUrls.computeIfAbsent(c, k -> store(png(64, 64, Integer.parseInt(k, 16)), "image/png", k + ".png")));
        }
        if (e.isJsonArray()) { JsonArray a = new JsonArray(); for (JsonElement x : e.getAsJsonArray()) a.add(expand(x)); return a; }
        if (e.isJsonObject()) { JsonObject o = new JsonObject(); for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), expand(x.getValue())); return o; }
        return e;
    }

    private String readSeed() throws IOException {
        String prop = System.getProperty("backend.seed");
        if (prop != null) return Files.readString(Paths.get(prop));
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<Path> tries = new ArrayList<>(List.of(Paths.get("stubs/backend/backend/seed.json"), Paths.get("seed.json")));
        try { // beside the sources, walking up from where the class was loaded from
            Path p = Paths.get(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (int i = 0; i < 6 && p != null; i++, p = p.getParent()) tries.add(p.resolve("stubs/backend/backend/seed.json"));
        } catch (Exception ignored) { }
        for (Path p : tries) if (Files.isRegularFile(p)) return Files.readString(p);
        throw new IOException("seed.json not found (set -Dbackend.seed=/path/to/seed.json)");
    }

    private void seed() throws IOException {
        JsonObject s = expand(JsonParser.parseString(readSeed())).getAsJsonObject();
        long t = now();
        for (JsonElement e : s.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = str(o, "id");
            u.phone = str(o, "phone");
            u.email = str(o, "email");
            u.pwd = o.has("password") ? md5(o.get("password").getAsString()) : null;
            u.nickname = str(o, "nickname");
            u.avatar = str(o, "avatar");
            u.intro = o.has("introduction") ? o.get("introduction").getAsString() : "";
            u.beans = o.has("goldenBeans") ? o.get("goldenBeans").getAsInt() : 0;
            u.following.addAll(strings(o.get("following")));
            u.created = t - 86_400_000L * 30;
            users.put(u.id, u);
        }
        List<Post> seededPosts = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Post p = new Post();
            p.id = newId();
            p.userId = str(o, "userId");
            p.type = str(o, "postType");
            p.title = str(o, "title");
            p.desc = str(o, "description");
            p.files = strings(o.get("fileUrl"));
            p.cover = p.files.isEmpty() ? null : p.files.get(0);
            p.tags1 = strings(o.get("firstTags"));
            p.tags2 = strings(o.get("secondTags"));
            p.created = p.updated = t - o.get("minutesAgo").getAsLong() * 60_000;
            p.views = 10;
            for (String u : strings(o.get("likedBy"))) p.likes.put(u, p.created);
            for (String u : strings(o.get("collectedBy"))) p.collects.put(u, p.created);
            posts.put(p.id, p);
            seededPosts.add(p);
        }
        List<Comment> seededComments = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = newId();
            c.postId = seededPosts.get(o.get("post").getAsInt()).id;
            c.userId = str(o, "userId");
            c.text = str(o, "text");
            c.level = 1;
            if (o.has("replyTo")) {
                Comment parent = seededComments.get(o.get("replyTo").getAsInt());
                c.parentId = parent.id;
                c.replyUserId = parent.userId;
                c.level = 2;
            }
            c.created = t - 60_000L * (20 - seededComments.size());
            comments.put(c.id, c);
            seededComments.add(c);
        }
        for (JsonElement e : s.getAsJsonArray("stickers")) { Item i = new Item(); i.d = e.getAsJsonObject(); i.id = str(i.d, "stikerId"); stickers.put(i.id, i); }
        for (JsonElement e : s.getAsJsonArray("covers")) { Item i = new Item(); i.d = e.getAsJsonObject(); i.id = str(i.d, "coverId"); covers.put(i.id, i); }
        for (JsonElement e : s.getAsJsonArray("products")) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("createTime", fmt(t));
            o.addProperty("updateTime", fmt(t));
            products.put(str(o, "id"), o);
        }
        for (JsonElement e : s.getAsJsonArray("pets")) {
            JsonObject o = e.getAsJsonObject();
            bind(users.get(str(o, "userId")), str(o, "petId"), str(o, "bluetooth"), o.get("type").getAsInt(), str(o, "item1"));
        }
        for (JsonElement e : s.getAsJsonArray("petRecords")) {
            JsonObject o = e.getAsJsonObject();
            petRecord(str(o, "petId"), str(o, "action"), str(o, "actionDesc"), t - o.get("minutesAgo").getAsLong() * 60_000);
        }
        JsonArray rewards = s.getAsJsonArray("signRewards");
        signRewards = new int[rewards.size()];
        for (int i = 0; i < signRewards.length; i++) signRewards[i] = rewards.get(i).getAsInt();
        tags = s.getAsJsonArray("tags");
        for (JsonElement e : tags) { JsonObject o = e.getAsJsonObject(); o.addProperty("id", str(o, "tagId")); o.addProperty("name", str(o, "tagName")); }
        dailyTasks = s.getAsJsonArray("dailyTasks");
        entrust = s.getAsJsonObject("entrust");
        tablesides = s.getAsJsonArray("tablesides");
        tablesideDefault = s.getAsJsonObject("tablesideDefault");
        carousel = s.getAsJsonArray("carousel");
        badges = s.getAsJsonArray("badges");
        for (JsonElement e : badges) { e.getAsJsonObject().addProperty("createTime", t); e.getAsJsonObject().addProperty("updateTime", t); }
        manuals = s.getAsJsonArray("manuals");
        for (JsonElement e : manuals) { JsonObject o = e.getAsJsonObject(); o.addProperty("name", str(o, "title")); o.addProperty("fileUrl", str(o, "url")); o.addProperty("createTime", fmt(t)); }
        appVersion = s.getAsJsonObject("appVersion");
        apk = makeApk(str(appVersion, "latestVersion"));
    }

    /** The APK download: a small zip standing in for the package file. */
    static byte[] makeApk(String version) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("README.txt"));
            z.write(("Stand-in APK from the backend stand-in, version " + version + "\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return b.toByteArray();
    }

    // ------------------------------------------------------------------ JSON views

    Map<String, Object> authorInfo(User u, User viewer) {
        if (u == null) return map("userId", "", "nickname", "(deleted)", "avatar", "", "fanCount", 0, "follow", false);
        return map("userId", u.id, "nickname", u.nickname, "avatar", u.avatar == null ? "" : u.avatar,
                "fanCount", fanCount(u), "follow", viewer != null && viewer.following.contains(u.id));
    }

    /** Bytes of the files of ours among the URLs. */
    int sizeOf(List<String> urls) {
        int n = 0;
        for (String url : urls) {
            Matcher m = Pattern.compile("/files/(\\d+)/").matcher(url);
            if (m.find() && uploads.containsKey(m.group(1))) n += uploads.get(m.group(1)).data.length;
        }
        return n;
    }

    int fanCount(User u) { int n = 0; for (User x : users.values()) if (x.following.contains(u.id)) n++; return n; }

    int likesReceived(User u) { int n = 0; for (Post p : posts.values()) if (p.userId.equals(u.id)) n += p.likes.size(); return n; }

    int commentCount(Post p) { int n = 0; for (Comment c : comments.values()) if (c.postId.equals(p.id)) n++; return n; }

    /** A post in list or detail form; v1 = tags as lists (the V1 models), else firstTags as one comma-separated string. */
    Map<String, Object> postView(Post p, User viewer, boolean v1) {
        User author = users.get(p.userId);
        Map<String, Object> m = map("postId", p.id, "userId", p.userId, "title", p.title, "description", p.desc,
                "coverUrl", p.cover, "fileUrl", p.files, "fileSize", sizeOf(p.files), "postType", p.type, "postStatus", "published",
                "viewCount", p.views, "likeCount", p.likes.size(), "commentCount", commentCount(p), "collectCount", p.collects.size(),
                "danmakuCount", 0, "createTime", fmt(p.created), "updateTime", fmt(p.updated),
                "publishedTime", fmt(p.created), "publishTime", fmt(p.created),
                "firstTags", v1 ? p.tags1 : String.join(",", p.tags1), "secondTags", p.tags2,
                "like", viewer != null && p.likes.containsKey(viewer.id), "isLiked", viewer != null && p.likes.containsKey(viewer.id),
                "collect", viewer != null && p.collects.containsKey(viewer.id),
                "userInfo", map("userId", p.userId, "nickname", author == null ? "" : author.nickname, "avatar", author == null ? "" : author.avatar));
        if (viewer != null && p.collects.containsKey(viewer.id)) m.put("collectTime", fmt(p.collects.get(viewer.id)));
        return m;
    }

    Map<String, Object> commentView(Comment c, User viewer, boolean withReplies) {
        List<Comment> replies = comments.values().stream().filter(x -> c.id.equals(x.parentId)).collect(Collectors.toList());
        Map<String, Object> m = map("commentId", c.id, "postId", c.postId, "userId", c.userId,
                "authorInfo", authorInfo(users.get(c.userId), viewer), "text", c.text, "createTime", fmt(c.created),
                "likeCount", c.likes.size(), "like", viewer != null && c.likes.contains(viewer.id), "level", c.level,
                "parentId", c.parentId == null ? "" : c.parentId);
        if (c.level > 1 && c.replyUserId != null) m.put("parentAuthorInfo", authorInfo(users.get(c.replyUserId), viewer));
        if (withReplies) {
            m.put("replyCount", replies.size());
            m.put("replies", replies.stream().limit(3).map(x -> commentView(x, viewer, false)).collect(Collectors.toList()));
        }
        return m;
    }

    Map<String, Object> itemView(Item i, User viewer, String idKey) {
        Map<String, Object> m = asMap(i.d);
        boolean mine = viewer != null && i.collectors.containsKey(viewer.id);
        m.put("collect", mine);
        m.put("isCollected", mine);
        m.put("downloadCount", i.collectors.size());
        m.put("status", 1);
        if (idKey.equals("stikerId")) m.put("stickerId", i.id);
        if (mine) m.put("collectTime", fmt(i.collectors.get(viewer.id)));
        return m;
    }

    List<Map<String, Object>> items(Map<String, Item> all, User viewer, String category, boolean onlyCollected, String idKey) {
        List<Item> list = new ArrayList<>(all.values());
        if (onlyCollected) list.sort(Comparator.comparingLong((Item i) -> i.collectors.getOrDefault(viewer.id, 0L)).reversed());
        return list.stream()
                .filter(i -> category == null || category.equalsIgnoreCase(str(i.d, "category")))
                .filter(i -> !onlyCollected || i.collectors.containsKey(viewer.id))
                .map(i -> itemView(i, viewer, idKey)).collect(Collectors.toList());
    }

    // ------------------------------------------------------------------ pets, beans, tasks

    Pet bind(User u, String petId, String bluetooth, int type, String item1) {
        Pet p = pets.stream().filter(x -> x.petId.equalsIgnoreCase(petId)).findFirst().orElse(null);
        if (p != null && !p.userId.equals(u.id)) throw new ApiError(400, "This device is bound to another account");
        if (p == null) { p = new Pet(); p.id = seq.incrementAndGet(); p.petId = petId; p.userId = u.id; p.created = now(); pets.add(p); }
        p.bluetooth = bluetooth;
        p.type = type;
        p.item1 = item1;
        return p;
    }

    Pet myPet(User u, String petId) {
        return pets.stream().filter(x -> x.userId.equals(u.id) && x.petId.equalsIgnoreCase(petId)).findFirst().orElse(null);
    }

    void petRecord(String petId, String action, String desc, long time) {
        PetRecord r = new PetRecord();
        r.id = seq.incrementAndGet();
        r.petId = petId;
        r.action = action;
        r.desc = desc == null ? action : desc;
        r.time = time;
        petRecords.add(r);
    }

    List<PetRecord> todayRecords(String petId) {
        LocalDate d = today();
        return petRecords.stream().filter(r -> r.petId.equalsIgnoreCase(petId) && day(r.time).equals(d)).collect(Collectors.toList());
    }

    long countToday(String petId, String action) { return todayRecords(petId).stream().filter(r -> r.action.equalsIgnoreCase(action)).count(); }

    Sign sign(User u, String petId) {
        Sign s = signs.computeIfAbsent(u.id + "|" + petId, k -> new Sign());
        LocalDate d = today();
        boolean broken = s.last != null && s.last.isBefore(d.minusDays(1));
        boolean cycleDone = s.count >= signRewards.length && s.last != null && s.last.isBefore(d);
        if (broken || cycleDone) { s.count = 0; s.start = null; s.last = null; }
        return s;
    }

    Map<String, Object> signView(User u, String petId) {
        Sign s = sign(u, petId);
        boolean today = today().equals(s.last);
        List<Map<String, Object>> records = new ArrayList<>();
        for (int i = 1; i <= signRewards.length; i++) {
            String status = i <= s.count ? "signed" : (i == s.count + 1 && !today ? "current" : "locked");
            records.add(map("dayNumber", i, "goldenBeanQuantity", signRewards[i - 1], "rewardQuantity", signRewards[i - 1],
                    "rewardType", "golden_bean", "rewardRefId", "", "status", status, "statusIconUrl", ""));
        }
        LocalDate start = s.start == null ? today() : s.start;
        return map("petId", petId, "records", records, "signedToday", today, "continuousSignedDays", s.count,
                "currentDayNumber", today ? s.count : s.count + 1, "cycleStartDate", start.toString(),
                "buttonText", today ? "Signed in" : "Sign in",
                "tips", today ? "Signed in " + s.count + " day(s) in a row, come back tomorrow"
                        : "Sign in today for " + signRewards[Math.min(s.count, signRewards.length - 1)] + " golden beans");
    }

    String claimKey(User u, String petId, String taskId) { return u.id + "|" + norm(petId) + "|" + taskId + "|" + today(); }

    int taskStatus(User u, String petId, String taskId, String action, int target) {
        if (claims.contains(claimKey(u, petId, taskId))) return 3;
        return countToday(petId, action) >= target ? 2 : 1;
    }

    Map<String, Object> dailyTasksView(User u, String petId, String deviceType) {
        List<Map<String, Object>> records = new ArrayList<>();
        String date = today().toString();
        for (JsonElement e : dailyTasks) {
            JsonObject t = e.getAsJsonObject();
            String id = str(t, "id"), action = str(t, "action");
            int target = t.get("target").getAsInt();
            records.add(map("id", id + "@" + date, "dailyTaskId", id, "action", action, "dailyTaskDesc", str(t, "desc"),
                    "goldenBeanQuantity", t.get("beans").getAsInt(), "completeRecords", (int) Math.min(countToday(petId, action), target),
                    "completeTarget", target, "completeStatus", taskStatus(u, petId, id, action, target),
                    "createTime", date + " 00:00:00", "updateTime", fmt(now())));
        }
        Pet pet = myPet(u, petId);
        int dayNumber = pet == null ? 1 : (int) (today().toEpochDay() - day(pet.created).toEpochDay()) + 1;
        int devType = 1;
        try { if (deviceType != null) devType = Integer.parseInt(deviceType); } catch (NumberFormatException ignored) { }
        String eid = str(entrust, "id"), eaction = str(entrust, "action");
        int etarget = entrust.get("target").getAsInt();
        Map<String, Object> ent = map("id", eid, "action", eaction, "dayNumber", dayNumber, "deviceType", devType,
                "entrustTitle", str(entrust, "title"), "entrustDesc", str(entrust, "desc"),
                "goldenBeanQuantity", entrust.get("beans").getAsInt(), "rewardQuantity", entrust.get("beans").getAsInt(),
                "rewardType", "golden_bean", "completeRecords", (int) Math.min(countToday(petId, eaction), etarget),
                "completeTarget", etarget, "completeStatus", taskStatus(u, petId, eid, eaction, etarget));
        return map("dailyTaskRecords", records, "entrustInfo", ent,
                "deviceInfo", map("dayNumber", dayNumber, "deviceId", petId, "deviceType", devType));
    }

    /** The desk partner deviceId among the user's own (the bound devices of type 1). */
    JsonObject tableside(User me, String deviceId) {
        if (blank(deviceId)) throw new ApiError(400, "deviceId is required");
        Pet p = myPet(me, deviceId);
        if (p == null || p.type != 1) throw new ApiError(404, "No such desk-partner device");
        return tableside(p);
    }

    /** A bound desk partner's data: its seeded entry, else the plain default role, games and stories under its ids. */
    JsonObject tableside(Pet p) {
        for (JsonElement e : tablesides) if (p.petId.equalsIgnoreCase(str(e.getAsJsonObject(), "deviceId"))) return e.getAsJsonObject();
        JsonObject t = tablesideDefault.deepCopy();
        t.addProperty("id", String.valueOf(p.id));
        t.addProperty("deviceId", p.petId);
        t.addProperty("bluetooth", p.bluetooth);
        return t;
    }

    Map<String, Object> productView(JsonObject p) { return asMap(p); }

    // ------------------------------------------------------------------ routes

    private void registerRoutes() {
        // ---- captcha codes (phone and e-mail)
        for (String purpose : List.of("register", "password", "login"))
            route("GET", "api/app/captcha/" + purpose, r -> { sendCode(r.q("phone"), purpose); return new Body(200, "Verification code sent"); });
        route("GET", "api/app/captcha/email", r -> { sendCode(r.q("email"), "email"); return new Body(200, "Verification code sent").with("data", true); });
        for (String purpose : List.of("register", "password", "login"))
            route("GET", "api/app/captcha/email/" + purpose, r -> { sendCode(r.q("email"), purpose); return new Body(200, "Verification code sent").with("data", true); });

        // ---- login, register, passwords
        route("POST", "api/app/login/captcha", r -> {
            String phone = r.b("phone", "account", "mobile");
            checkCode(phone, r.b("captcha", "code", "verificationCode"), "login");
            codes.remove(norm(phone));
            User u = byAccount(phone);
            if (u == null) u = newUser(phone, null); // a code login opens the account
            return loginBody(u, "Login successful");
        });
        route("POST", "api/app/login/password", r -> passwordLogin(r.b("phone", "account", "mobile", "email"), r.b("password", "pwd")));
        route("POST", "api/app/login/email/password", r -> passwordLogin(r.b("email", "account"), r.b("password", "pwd")));
        route("POST", "api/app/login/email/captcha", r -> {
            String email = r.b("email", "account");
            checkCode(email, r.b("captcha", "code", "verificationCode"), "login");
            codes.remove(norm(email));
            User u = byAccount(email);
            if (u == null) u = newUser(null, email);
            return loginBody(u, "Login successful");
        });
        route("POST", "api/app/register", r -> {
            String phone = r.b("phone", "account", "mobile");
            checkCode(phone, r.b("captcha", "code", "verificationCode"), "register");
            User u = byAccount(phone);
            if (u != null && u.pwd != null) throw new ApiError(400, "This phone number is already registered");
            if (u == null) u = newUser(phone, null);
            return loginBody(u, "Registered, please set a password");
        });
        route("POST", "api/app/register/email", r -> {
            String email = r.b("email", "account");
            checkCode(email, r.b("captcha", "code", "verificationCode"), "register");
            User u = byAccount(email);
            if (u != null && u.pwd != null) throw new ApiError(400, "This e-mail is already registered");
            if (u == null) u = newUser(null, email);
            return loginBody(u, "Registered, please set a password");
        });
        route("POST", "api/app/register/email/oneKey", r -> {
            String email = r.b("email", "account");
            checkCode(email, r.b("captcha", "code", "verificationCode"), "register");
            User u = byAccount(email);
            if (u != null && u.pwd != null) throw new ApiError(400, "This e-mail is already registered");
            String pwd = newPassword(r);
            if (u == null) u = newUser(null, email);
            u.pwd = pwd;
            codes.remove(norm(email));
            return loginBody(u, "Registered");
        });
        route("POST", "api/app/register/oneKey", r -> setPassword(r, "phone"));
        route("POST", "api/app/setPassword", r -> setPassword(r, "phone"));
        route("POST", "api/app/setPassword/email", r -> setPassword(r, "email"));
        route("POST", "api/app/badge/login", r -> { // guest login, one guest account per phone id
            String phoneId = r.b("phoneId", "deviceId", "id");
            if (phoneId == null) phoneId = "guest-" + newId();
            User u = null;
            for (User x : users.values()) if (phoneId.equals(x.guestId)) u = x;
            if (u == null) { u = newUser(null, null); u.guestId = phoneId; u.nickname = "Guest" + u.id.substring(u.id.length() - 4); }
            return loginBody(u, "Guest login successful");
        });
        route("POST", "api/app/deleteAccount", r -> {
            User u = auth(r);
            users.remove(u.id);
            tokens.values().removeIf(s -> s.userId.equals(u.id));
            for (User x : users.values()) x.following.remove(u.id);
            posts.values().removeIf(p -> p.userId.equals(u.id));
            comments.values().removeIf(c -> c.userId.equals(u.id) || !posts.containsKey(c.postId));
            for (Post p : posts.values()) { p.likes.remove(u.id); p.collects.remove(u.id); }
            pets.removeIf(p -> p.userId.equals(u.id));
            return new Body(200, "Account deleted");
        });

        // ---- posts
        route("GET", "app/api/post/tags", r -> { auth(r); return tags; });
        route("GET", "app/api/post/list/v1", r -> {
            User me = auth(r);
            String kw = r.q("keyword"), tag = r.q("firstTags"), sort = r.q("sort");
            List<Post> list = posts.values().stream().filter(p -> tag == null || p.tags1.contains(tag) || p.tags1.contains(tagId(tag)))
                    .filter(p -> kw == null || matches(p, kw)).collect(Collectors.toList());
            Comparator<Post> byTime = Comparator.comparingLong((Post p) -> p.created).reversed();
            list.sort("hot".equalsIgnoreCase(sort) || "like".equalsIgnoreCase(sort)
                    ? Comparator.comparingInt((Post p) -> p.likes.size()).reversed().thenComparing(byTime) : byTime);
            return page(r, list.stream().map(p -> postView(p, me, true)).collect(Collectors.toList()));
        });
        route("GET", "app/api/post/{postId}/v1", r -> postDetail(r, true));
        route("GET", "app/api/post/{postId}", r -> postDetail(r, false));
        route("POST", "app/api/post", r -> {
            User me = auth(r);
            Post p = new Post();
            p.id = newId();
            p.userId = me.id;
            p.title = r.b("title");
            p.desc = r.b("description", "desc", "content");
            p.type = r.b("postType", "type");
            p.files = strings(r.obj().get("fileUrl"));
            p.cover = r.b("coverUrl");
            if (p.cover == null && !p.files.isEmpty()) p.cover = p.files.get(0);
            for (String t : strings(r.obj().get("firstTags"))) p.tags1.add(tagId(t));
            p.tags2 = strings(r.obj().get("secondTags"));
            if (blank(p.title) && p.files.isEmpty()) throw new ApiError(400, "A post needs a title or a file");
            if (p.type == null) p.type = "jpg";
            p.created = p.updated = now();
            posts.put(p.id, p);
            return new Body(200, "Published").with("data", map("postId", p.id));
        });
        route("DELETE", "app/api/post/batch", r -> {
            User me = auth(r);
            int n = 0;
            for (String id : strings(r.json())) {
                Post p = posts.get(id);
                if (p == null) continue;
                if (!p.userId.equals(me.id)) throw new ApiError(403, "You can only delete your own posts");
                posts.remove(id);
                comments.values().removeIf(c -> c.postId.equals(id));
                n++;
            }
            return new Body(200, "Deleted " + n).with("data", n);
        });
        route("POST", "app/api/post/like/{postId}", r -> {
            User me = auth(r);
            Post p = postOr404(r.p("postId"));
            boolean on = toggle(p.likes, me.id, wanted(r.obj(), "action", "type", "status", "like", "operate"), now());
            return new Body(200, on ? "Liked" : "Like cancelled").with("data", map("like", on, "likeCount", p.likes.size()));
        });
        route("POST", "app/api/post/collect/{postId}", r -> {
            User me = auth(r);
            Post p = postOr404(r.p("postId"));
            boolean on = toggle(p.collects, me.id, wanted(r.obj(), "action", "type", "status", "collect", "operate"), now());
            return new Body(200, on ? "Collected" : "Collect cancelled").with("data", map("collect", on, "collectCount", p.collects.size()));
        });
        route("GET", "app/api/post/collect/list", r -> {
            User me = auth(r);
            List<Post> list = posts.values().stream().filter(p -> p.collects.containsKey(me.id))
                    .sorted(Comparator.comparingLong((Post p) -> p.collects.get(me.id)).reversed()).collect(Collectors.toList());
            return page(r, list.stream().map(p -> {
                Map<String, Object> m = postView(p, me, true);
                m.remove("firstTags"); // CollectListResponse: tag type not read, left out
                m.remove("secondTags");
                return m;
            }).collect(Collectors.toList()));
        });
        route("DELETE", "app/api/post/collect/batch", r -> {
            User me = auth(r);
            int n = 0;
            for (String id : strings(r.json())) { Post p = posts.get(id); if (p != null && p.collects.remove(me.id) != null) n++; }
            return new Body(200, "Removed " + n).with("data", n);
        });
        route("POST", "app/api/post/follow", r -> {
            User me = auth(r);
            JsonObject o = r.obj();
            String target = str(o, "userId", "followUserId", "targetUserId", "followId");
            User other = userOr404(target);
            if (other.id.equals(me.id)) throw new ApiError(400, "You cannot follow yourself");
            Boolean want = wanted(o, "action", "type", "status", "follow", "operate");
            boolean on = want == null ? !me.following.contains(other.id) : want;
            if (on) me.following.add(other.id); else me.following.remove(other.id);
            return new Body(200, on ? "Followed" : "Unfollowed").with("data", map("follow", on, "fanCount", fanCount(other),
                    "relation", relation(me, other)));
        });
        route("GET", "app/api/post/info/{userId}", r -> {
            User me = auth(r);
            User u = userOr404(r.p("userId"));
            return map("userId", u.id, "nickname", u.nickname, "avatar", u.avatar == null ? "" : u.avatar, "introduction", u.intro,
                    "username", username(u), "fanCount", fanCount(u), "followCount", u.following.size(),
                    "likeCount", likesReceived(u), "follow", me.following.contains(u.id));
        });
        route("GET", "app/api/post/info/detail/{userId}", r -> {
            User me = auth(r);
            User u = userOr404(r.p("userId"));
            List<Map<String, Object>> list = posts.values().stream().filter(p -> p.userId.equals(u.id))
                    .sorted(Comparator.comparingLong((Post p) -> p.created).reversed())
                    .map(p -> postView(p, me, false)).collect(Collectors.toList());
            Map<String, Object> pg = page(r, list);
            pg.put("userInfo", map("avatar", u.avatar, "nickname", u.nickname, "username", username(u), "introduction", u.intro,
                    "fanCount", fanCount(u), "followCount", u.following.size(), "likeCount", likesReceived(u)));
            return pg;
        });

        // ---- comments
        route("GET", "app/api/post/comment/{postId}", r -> {
            User me = auth(r);
            Post p = postOr404(r.p("postId"));
            List<Map<String, Object>> list = comments.values().stream().filter(c -> c.postId.equals(p.id) && c.parentId == null)
                    .sorted(Comparator.comparingLong((Comment c) -> c.created).reversed())
                    .map(c -> commentView(c, me, true)).collect(Collectors.toList());
            return page(r, list);
        });
        route("GET", "app/api/post/comment/{commentId}/detail", r -> {
            User me = auth(r);
            Comment root = comments.get(r.p("commentId"));
            if (root == null) throw new ApiError(404, "No such comment");
            List<Map<String, Object>> list = comments.values().stream().filter(c -> root.id.equals(c.parentId))
                    .sorted(Comparator.comparingLong((Comment c) -> c.created))
                    .map(c -> { Map<String, Object> m = commentView(c, me, false); m.put("replyCount", 0); return m; })
                    .collect(Collectors.toList());
            Map<String, Object> pg = page(r, list);
            pg.put("rootComment", commentView(root, me, false));
            return pg;
        });
        route("POST", "app/api/post/comment", r -> {
            User me = auth(r);
            JsonObject o = r.obj();
            String text = str(o, "text", "content");
            if (blank(text)) throw new ApiError(400, "The comment is empty");
            String parentId = str(o, "parentId");
            Comment c = new Comment();
            c.id = newId();
            c.userId = me.id;
            c.text = text;
            c.created = now();
            c.level = 1;
            if (parentId != null && !parentId.equals("0")) {
                Comment parent = comments.get(parentId);
                if (parent == null) throw new ApiError(404, "No such comment");
                c.postId = parent.postId;
                c.parentId = parent.parentId == null ? parent.id : parent.parentId; // replies hang under the top comment
                c.replyUserId = parent.userId; // the reply answers the comment's author
                c.level = 2;
            } else {
                c.postId = postOr404(str(o, "postId")).id;
            }
            comments.put(c.id, c);
            Map<String, Object> v = commentView(c, me, true);
            return new Body(200, "Comment added").with("data", v);
        });
        route("POST", "app/api/post/comment/like/{commentId}", r -> {
            User me = auth(r);
            Comment c = comments.get(r.p("commentId"));
            if (c == null) throw new ApiError(404, "No such comment");
            Boolean want = wanted(r.obj(), "action", "type", "status", "like", "operate");
            boolean on = want == null ? !c.likes.contains(me.id) : want;
            if (on) c.likes.add(me.id); else c.likes.remove(me.id);
            return new Body(200, on ? "Liked" : "Like cancelled").with("data", map("like", on, "likeCount", c.likes.size()));
        });

        // ---- reports, feedback, history, profile, friends
        route("POST", "app/api/report/add", r -> {
            User me = auth(r);
            JsonObject o = r.obj();
            String postId = str(o, "reportPostId"), userId = str(o, "reportUserId");
            if (postId == null && userId == null) throw new ApiError(400, "Nothing to report");
            if (postId != null) postOr404(postId);
            if (userId != null) userOr404(userId);
            JsonObject rep = o.deepCopy();
            rep.addProperty("reporterId", me.id);
            rep.addProperty("createTime", fmt(now()));
            reports.add(rep);
            return new Body(200, "Report received");
        });
        route("POST", "app/api/feedback/add", r -> {
            User me = auth(r);
            String text = r.b("text", "content");
            if (blank(text)) throw new ApiError(400, "Please describe the problem");
            JsonObject f = new JsonObject();
            f.addProperty("feedbackId", newId());
            f.addProperty("userId", me.id);
            f.addProperty("text", text);
            f.add("url", gson.toJsonTree(strings(r.obj().get("url"))));
            f.addProperty("status", 1); // 1 pending, 2 in progress, 3 done
            f.addProperty("createTime", fmt(now()));
            f.addProperty("updateTime", fmt(now()));
            feedback.add(f);
            return new Body(200, "Thanks for your feedback");
        });
        route("GET", "app/api/feedback/list", r -> {
            User me = auth(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = feedback.size() - 1; i >= 0; i--) {
                JsonObject f = feedback.get(i);
                if (!me.id.equals(str(f, "userId"))) continue;
                Map<String, Object> m = asMap(f);
                m.put("status", f.get("status").getAsInt());
                m.put("authorInfo", authorInfo(me, me));
                list.add(m);
            }
            Map<String, Object> pg = page(r, list);
            pg.put("data", pg.get("records")); // FeedbackListResponse reads data.data
            return pg;
        });
        route("POST", "app/api/history/add", r -> {
            User me = auth(r);
            List<String> urls = strings(r.obj().get("imageUrl"));
            if (urls.isEmpty()) urls = strings(r.obj().get("urls"));
            if (urls.isEmpty()) throw new ApiError(400, "No images");
            JsonObject h = new JsonObject();
            h.addProperty("userId", me.id);
            h.add("imageUrl", gson.toJsonTree(urls));
            h.addProperty("type", r.b("type"));
            h.addProperty("createTime", fmt(now()));
            history.add(h);
            return new Body(200, "Saved");
        });
        route("GET", "app/api/my/info", r -> {
            User me = auth(r);
            long postCount = posts.values().stream().filter(p -> p.userId.equals(me.id)).count();
            return map("userId", me.id, "username", username(me), "nickname", me.nickname, "avatar", me.avatar == null ? "" : me.avatar,
                    "introduction", me.intro, "fanCount", fanCount(me), "followCount", me.following.size(),
                    "likeCount", likesReceived(me), "postCount", (int) postCount, "phone", me.phone, "email", me.email,
                    "goldenBeanQuantity", me.beans, "guest", me.guestId != null);
        });
        route("POST", "app/api/my/info", r -> {
            User me = auth(r);
            JsonObject o = r.obj();
            String nick = str(o, "nickname", "nickName"), avatar = str(o, "avatar", "avatarUrl");
            if (nick != null) {
                if (nick.length() > 30) throw new ApiError(400, "Nickname too long");
                me.nickname = nick;
            }
            if (avatar != null) me.avatar = avatar;
            for (String k : List.of("introduction", "intro", "signature"))
                if (o.has(k) && o.get(k).isJsonPrimitive()) { me.intro = o.get(k).getAsString(); break; }
            return new Body(200, "Saved");
        });
        route("GET", "app/api/my/info/friends/relation", r -> {
            User me = auth(r);
            String type = r.q("type") == null ? "follow" : r.q("type"), nick = r.q("nickname");
            boolean fans = type.toLowerCase(Locale.ROOT).startsWith("fan");
            List<Map<String, Object>> list = users.values().stream()
                    .filter(u -> fans ? u.following.contains(me.id) : me.following.contains(u.id))
                    .filter(u -> nick == null || u.nickname.toLowerCase(Locale.ROOT).contains(nick.toLowerCase(Locale.ROOT)))
                    .map(u -> map("userId", u.id, "nickname", u.nickname, "avatar", u.avatar == null ? "" : u.avatar,
                            "fanCount", String.valueOf(fanCount(u)), "relation", relation(me, u)))
                    .collect(Collectors.toList());
            return page(r, list);
        });

        // ---- uploads (media-upload, then served back by URL)
        route("POST", "api/file/media-upload", r -> {
            auth(r);
            Part file = null;
            for (Part p : multipart(r.header("Content-Type"), r.body)) if ("file".equals(p.name)) file = p;
            if (file == null) throw new ApiError(400, "No part named file");
            if (file.data.length == 0) throw new ApiError(400, "The file is empty");
            String type = blank(file.type) ? guessType(file.filename) : file.type;
            String url = store(file.data, type, file.filename);
            return new Body(200, "Upload successful").with("data", map("url", url, "fileUrl", url, "name", file.filename,
                    "fileName", file.filename, "size", file.data.length, "type", type));
        });
        route("GET", "files/{id}/{name}", r -> {
            Upload u = uploads.get(r.p("id"));
            if (u == null) throw new ApiError(404, "No such file");
            return new Raw(u.data, u.type);
        });

        // ---- AI painting (stand-in: a PNG of one colour from the prompt's hash)
        route("POST", "app/api/ai/image/generate-sync", r -> {
            User me = auth(r);
            String prompt = r.b("prompt", "text", "content", "description", "input");
            if (prompt == null) for (Map.Entry<String, JsonElement> e : r.obj().entrySet())
                if (e.getValue().isJsonPrimitive()) { prompt = e.getValue().getAsString(); break; }
            if (blank(prompt)) throw new ApiError(400, "Please describe the picture");
            int rgb = md5(prompt).hashCode() & 0xFFFFFF;
            String url = store(png(256, 256, rgb), "image/png", "ai-" + String.format("%06x", rgb) + ".png");
            JsonObject c = new JsonObject();
            c.addProperty("aiCreationId", newId());
            c.addProperty("userId", me.id);
            c.addProperty("url", url);
            c.addProperty("prompt", prompt);
            c.addProperty("createTime", fmt(now()));
            creations.add(c);
            return map("task_id", "task-" + str(c, "aiCreationId"), "task_status", "SUCCEEDED",
                    "task_metrics", map("TOTAL", 1, "SUCCEEDED", 1, "FAILED", 0),
                    "results", List.of(map("orig_prompt", prompt, "actual_prompt", prompt, "url", url)));
        });
        route("GET", "app/api/ai/mycreation", r -> {
            User me = auth(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = creations.size() - 1; i >= 0; i--)
                if (me.id.equals(str(creations.get(i), "userId"))) list.add(asMap(creations.get(i)));
            return page(r, list);
        });
        route("DELETE", "app/api/ai/mycreation/batch", r -> {
            User me = auth(r);
            Set<String> ids = new LinkedHashSet<>(strings(r.json()));
            int before = creations.size();
            creations.removeIf(c -> me.id.equals(str(c, "userId")) && ids.contains(str(c, "aiCreationId")));
            return new Body(200, "Deleted " + (before - creations.size())).with("data", before - creations.size());
        });

        // ---- stickers and covers
        route("GET", "app/api/stiker/list", r -> page(r, items(stickers, auth(r), r.q("category"), false, "stikerId")));
        route("GET", "app/api/collect/stiker/list", r -> page(r, items(stickers, auth(r), r.q("category"), true, "stikerId")));
        route("GET", "app/api/cover/list", r -> page(r, items(covers, auth(r), r.q("category"), false, "coverId")));
        route("GET", "app/api/collect/cover/list", r -> page(r, items(covers, auth(r), r.q("category"), true, "coverId")));
        route("POST", "app/api/collect/stiker/{id}", r -> collectItem(r, stickers, "sticker"));
        route("POST", "app/api/collect/cover/{id}", r -> collectItem(r, covers, "cover"));

        // ---- golden beans: sign-in, daily tasks, steps
        route("POST", "app/api/sign-config/current", r -> signView(auth(r), petIdOf(r)));
        route("POST", "app/api/sign-config/sign", r -> {
            User me = auth(r);
            String petId = petIdOf(r);
            Sign s = sign(me, petId);
            if (today().equals(s.last)) throw new ApiError(400, "Already signed in today");
            if (s.count == 0) s.start = today();
            int reward = signRewards[s.count];
            s.count++;
            s.last = today();
            me.beans += reward;
            return new Body(200, "Signed in, +" + reward + " golden beans").with("data", signView(me, petId));
        });
        route("POST", "app/api/daily-tasks/query", r -> {
            User me = auth(r);
            String petId = petIdOf(r);
            return new Body(200, "success").with("type", "success").with("data", dailyTasksView(me, petId, r.b("deviceType")));
        });
        route("POST", "app/api/daily-tasks/rewards", r -> {
            User me = auth(r);
            String petId = petIdOf(r), biz = r.b("bizType"), config = r.b("configId");
            String taskId, action;
            int target, beans;
            if ("entrust".equalsIgnoreCase(biz)) {
                taskId = str(entrust, "id"); action = str(entrust, "action");
                target = entrust.get("target").getAsInt(); beans = entrust.get("beans").getAsInt();
            } else {
                if (config == null) throw new ApiError(400, "configId is required");
                String id = config.contains("@") ? config.substring(0, config.indexOf('@')) : config;
                JsonObject t = null;
                for (JsonElement e : dailyTasks) if (id.equals(str(e.getAsJsonObject(), "id"))) t = e.getAsJsonObject();
                if (t == null) throw new ApiError(404, "No such task");
                taskId = id; action = str(t, "action"); target = t.get("target").getAsInt(); beans = t.get("beans").getAsInt();
            }
            int st = taskStatus(me, petId, taskId, action, target);
            if (st == 3) throw new ApiError(400, "Reward already claimed");
            if (st != 2) throw new ApiError(400, "The task is not complete yet");
            claims.add(claimKey(me, petId, taskId));
            me.beans += beans;
            return new Body(200, "+" + beans + " golden beans").with("data", map("goldenBeanQuantity", me.beans, "reward", beans));
        });
        route("GET", "api/app/golden-bean", r -> {
            User me = auth(r);
            return map("goldenBeanQuantity", me.beans, "status", today().equals(me.lastStepExchange) ? "signed" : "unsigned", "userId", me.id);
        });
        route("POST", "api/app/golden-bean/exchange", r -> {
            User me = auth(r);
            String v = r.b("steps", "step", "stepCount", "stepNumber", "count");
            int steps;
            try { steps = v == null ? -1 : (int) Double.parseDouble(v); } catch (NumberFormatException e) { steps = -1; }
            if (steps < 0) throw new ApiError(400, "steps is required");
            if (today().equals(me.lastStepExchange)) throw new ApiError(400, "Steps already exchanged today");
            int gained = Math.min(steps / 1000, 20);
            if (gained <= 0) throw new ApiError(400, "Walk at least 1000 steps to get a golden bean");
            me.beans += gained;
            me.lastStepExchange = today();
            return new Body(200, "Exchanged " + steps + " steps for " + gained + " golden beans")
                    .with("data", map("status", "signed", "goldenBeanQuantity", me.beans, "exchangeQuantity", gained, "steps", steps));
        });

        // ---- shop
        route("GET", "mall/query", r -> {
            auth(r);
            List<Map<String, Object>> list = products.values().stream().map(this::productView).collect(Collectors.toList());
            Map<String, Object> pg = page(list, r.qi("pageNum", 1), r.qi("pageSize", 100));
            pg.put("orders", List.of()); pg.put("hitCount", false); pg.put("searchCount", true);
            return new Body(200, "success").with("type", "success").with("data", pg);
        });
        route("POST", "mall/pay", r -> {
            User me = auth(r);
            String id = r.b("id", "productId"), deviceId = r.b("deviceId");
            JsonObject p = id == null ? null : products.get(id);
            if (p == null) throw new ApiError(404, "No such product");
            if (blank(deviceId)) throw new ApiError(400, "deviceId is required");
            int price = p.get("price").getAsInt(), stock = p.get("quantity").getAsInt();
            if (stock <= 0) throw new ApiError(400, "Sold out");
            if (me.beans < price) throw new ApiError(400, "Not enough golden beans: " + me.beans + " < " + price);
            me.beans -= price;
            p.addProperty("quantity", stock - 1);
            p.addProperty("updateTime", fmt(now()));
            Bag bag = bag(me, id, deviceId);
            if (bag == null) {
                bag = new Bag(); bag.userId = me.id; bag.productId = id; bag.deviceId = deviceId; bag.deviceType = r.b("deviceType");
                backpack.add(bag);
            }
            bag.count++;
            bag.time = now();
            return new Body(200, "Bought " + str(p, "productName") + ", " + me.beans + " golden beans left")
                    .with("data", map("goldenBeanQuantity", me.beans));
        });
        route("GET", "mall/my-backpack", r -> {
            User me = auth(r);
            String deviceId = r.q("deviceId");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Bag b : backpack) {
                if (!b.userId.equals(me.id) || (deviceId != null && !deviceId.equalsIgnoreCase(b.deviceId))) continue;
                Map<String, Object> m = productView(products.get(b.productId));
                m.put("quantity", b.count);
                m.put("status", b.uploaded >= b.count ? 1 : 0); // 1 = all on the device
                m.put("createTime", fmt(b.time));
                m.put("deviceId", b.deviceId);
                m.put("uploadedQuantity", b.uploaded);
                list.add(m);
            }
            Map<String, Object> pg = page(list, r.qi("pageNum", 1), r.qi("pageSize", 100));
            pg.put("orders", List.of()); pg.put("hitCount", false); pg.put("searchCount", true);
            return new Body(200, "success").with("type", "success").with("data", pg);
        });
        route("POST", "mall/my-backpack/upload", r -> {
            User me = auth(r);
            Bag b = bag(me, r.b("id", "productId"), r.b("deviceId"));
            if (b == null) throw new ApiError(404, "Not in the backpack");
            if (b.uploaded >= b.count) throw new ApiError(400, "Already on the device");
            b.uploaded++;
            return new Body(200, "Sent to the device");
        });

        // ---- pet devices
        route("GET", "pet/query-bind-pet-device", r -> {
            User me = auth(r);
            return pets.stream().filter(p -> p.userId.equals(me.id))
                    .map(p -> map("id", p.id, "petId", p.petId, "bluetooth", p.bluetooth, "type", p.type, "item1", p.item1,
                            "userId", p.userId, "createTime", fmt(p.created), "isOnline", !todayRecords(p.petId).isEmpty()))
                    .collect(Collectors.toList());
        });
        route("POST", "pet/bind-pet-device", r -> {
            User me = auth(r);
            String petId = r.b("petId");
            if (petId == null) throw new ApiError(400, "petId is required");
            int type = 1;
            try { String t = r.b("type"); if (t != null) type = Integer.parseInt(t); } catch (NumberFormatException ignored) { }
            Pet p = bind(me, petId, r.b("bluetooth"), type, r.b("item1"));
            return new Body(200, "Bound").with("data", map("id", p.id, "petId", p.petId));
        });
        route("DELETE", "pet/delete/{petId}", r -> {
            User me = auth(r);
            Pet p = myPet(me, r.p("petId"));
            if (p == null) throw new ApiError(404, "This device is not bound to your account");
            pets.remove(p);
            return new Body(200, "Unbound");
        });
        route("DELETE", "pet/delete-pet-records/{petId}", r -> {
            User me = auth(r);
            if (myPet(me, r.p("petId")) == null) throw new ApiError(404, "This device is not bound to your account");
            petRecords.removeIf(x -> x.petId.equalsIgnoreCase(r.p("petId")));
            return new Body(200, "Records cleared");
        });
        route("DELETE", "pet/delete-pet-records/unbind/{petId}", r -> {
            User me = auth(r);
            String petId = r.p("petId");
            if (pets.stream().anyMatch(p -> p.petId.equalsIgnoreCase(petId) && !p.userId.equals(me.id)))
                throw new ApiError(403, "This device is bound to another account");
            petRecords.removeIf(x -> x.petId.equalsIgnoreCase(petId));
            return new Body(200, "Records cleared");
        });
        route("GET", "pet/query-today-diary/{petId}", r -> {
            auth(r);
            String petId = r.p("petId");
            List<PetRecord> today = todayRecords(petId);
            return map("feedToday", (int) countToday(petId, "feed"), "shakeToday", (int) countToday(petId, "shake"),
                    "sunbathingToday", (int) countToday(petId, "sun"), "touchedToday", (int) countToday(petId, "touch"),
                    "todayDiarys", today.stream().sorted(Comparator.comparingLong((PetRecord x) -> x.time).reversed())
                            .map(x -> map("id", x.id, "petId", x.petId, "action", x.action, "actionDesc", x.desc, "createTime", fmt(x.time)))
                            .collect(Collectors.toList()));
        });
        route("GET", "pet/query-indicator-pet/{petId}", r -> { // no token in the app's call
            String petId = r.p("petId");
            List<PetRecord> all = petRecords.stream().filter(x -> x.petId.equalsIgnoreCase(petId))
                    .sorted(Comparator.comparingLong(x -> x.time)).collect(Collectors.toList());
            if (all.isEmpty() && pets.stream().noneMatch(p -> p.petId.equalsIgnoreCase(petId))) return List.of();
            long feed = countToday(petId, "feed"), sun = countToday(petId, "sun");
            long fun = countToday(petId, "touch") + countToday(petId, "play") + countToday(petId, "shake") + countToday(petId, "spin");
            PetRecord last = all.isEmpty() ? null : all.get(all.size() - 1);
            return List.of(map("petId", petId, "satiety", String.valueOf(Math.min(100, 40 + 20 * feed)),
                    "mood", String.valueOf(Math.min(100, 50 + 10 * fun)), "sunlight", String.valueOf(Math.min(100, 25 * sun)),
                    "growth", String.valueOf(Math.min(100, all.size() * 5)), "level", Math.min(3, 1 + all.size() / 20),
                    "latestLog", last == null ? "" : last.desc, "latestLogTime", last == null ? "" : fmt(last.time)));
        });

        // ---- desk partner (tableside) devices
        route("GET", "tableside", r -> {
            User me = auth(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Pet p : pets) {
                if (!p.userId.equals(me.id) || p.type != 1) continue;
                JsonObject t = tableside(p);
                int level = t.get("level").getAsInt();
                long unlockedGames = count(t.getAsJsonArray("games"), level), unlockedStories = count(t.getAsJsonArray("storys"), level);
                Map<String, Object> m = map("id", str(t, "id"), "deviceId", str(t, "deviceId"), "name", str(t, "name"),
                        "profession", str(t, "profession"), "features", str(t, "features"), "level", level, "levelUrl", str(t, "levelUrl"),
                        "bluetooth", str(t, "bluetooth"), "item1", str(t, "item1"), "online", t.get("online").getAsBoolean(),
                        "mainBackgroundUrl", str(t, "mainBackgroundUrl"), "mainModelUrl", str(t, "mainModelUrl"),
                        "gameCount", String.valueOf(t.getAsJsonArray("games").size()), "unlockGameCount", String.valueOf(unlockedGames),
                        "storyCount", String.valueOf(t.getAsJsonArray("storys").size()), "unlockStoryCount", String.valueOf(unlockedStories));
                list.add(m);
            }
            return new Body(200, "success").with("type", "success").with("data", map("total", list.size(), "tablesides", list));
        });
        route("GET", "tableside/game-story", r -> {
            JsonObject t = tableside(auth(r), r.q("deviceId"));
            int level = t.get("level").getAsInt();
            return map("games", locked(t.getAsJsonArray("games"), level), "storys", locked(t.getAsJsonArray("storys"), level));
        });
        route("GET", "tableside/role-card", r -> {
            JsonObject t = tableside(auth(r), r.q("deviceId"));
            String tid = str(t, "id");
            JsonObject game = t.getAsJsonArray("games").get(0).getAsJsonObject();
            List<Map<String, Object>> rel = new ArrayList<>();
            for (JsonElement e : t.getAsJsonArray("relationships")) {
                Map<String, Object> m = asMap(e);
                m.put("tablesideId", tid);
                rel.add(m);
            }
            return new Body(200, "success").with("type", "success").with("data", map(
                    "roleInfo", asMap(t.getAsJsonObject("roleInfo")), "relationshipsInfo", rel,
                    "gameInfo", map("gameName", str(game, "gameName"), "gameSummary", str(game, "gameSummary"),
                            "gameWakeWord", str(game, "gameWakeWord"), "gameIconUrl", str(game, "badgeThumbnailUrl"), "tablesideId", tid)));
        });

        // ---- badges, manuals, carousel
        route("GET", "api/app/badge/list", r -> { auth(r); return badges; });
        route("POST", "api/app/badge/select-badge", r -> {
            User me = auth(r);
            String id = r.b("deviceId", "badgeId", "id");
            if (id == null) throw new ApiError(400, "deviceId is required");
            me.selectedBadge = id;
            return new Body(200, "Selected").with("data", map("deviceId", id));
        });
        route("GET", "api/app/badge/instruction/list", r -> { auth(r); return manuals; });
        route("GET", "app/api/carousel", r -> { auth(r); return page(r, gson.fromJson(carousel, List.class)); });

        // ---- app version, APK, logs
        route("POST", "app/api/apk", r -> {
            optAuth(r); // also asked before login
            String current = r.b("currentVersion", "version");
            String latest = str(appVersion, "latestVersion");
            boolean newer = current == null || compareVersions(latest, current) > 0;
            String apkUrl = baseUrl + "download/app-" + latest + ".apk";
            return map("currentVersion", current == null ? "" : current, "latestVersion", latest, "needUpdate", newer,
                    "apkInfo", map("apkUrl", apkUrl, "version", latest, "versionName", latest, "description", str(appVersion, "description"),
                            "md5", md5(new String(apk, StandardCharsets.ISO_8859_1)), "type", r.b("type") == null ? "android" : r.b("type")));
        });
        route("GET", "download/{name}", r -> new Raw(apk, "application/vnd.android.package-archive"));
        route("POST", "log", r -> {
            JsonElement j = r.json();
            if (j.isJsonNull() || (j.isJsonObject() && j.getAsJsonObject().size() == 0)) throw new ApiError(400, "Empty log");
            JsonObject entry = new JsonObject();
            entry.addProperty("time", fmt(now()));
            entry.add("body", j);
            logs.add(entry);
            return new Body(200, "Log received");
        });
    }

    // ------------------------------------------------------------------ route helpers

    private Object passwordLogin(String account, String password) {
        if (blank(account) || blank(password)) throw new ApiError(400, "Account and password are required");
        User u = byAccount(account);
        if (u == null) throw new ApiError(400, "No account with this phone number or e-mail");
        if (u.pwd == null) throw new ApiError(400, "No password set yet: log in with a verification code");
        if (!u.pwd.equals(pwdHash(password))) throw new ApiError(400, "Wrong password");
        return loginBody(u, "Login successful");
    }

    /** The new password of a RegisterPasswordRequest / SetPasswordRequest / EmailPasswordRequest, checked against its confirmation. */
    private String newPassword(Req r) {
        String pwd = r.b("password", "newPassword", "pwd");
        String confirm = r.b("confirmPassword", "confirmPwd", "rePassword", "passwordConfirm", "confirm");
        if (blank(pwd)) throw new ApiError(400, "Password is required");
        if (confirm != null && !confirm.equals(pwd)) throw new ApiError(400, "The two passwords differ");
        return pwdHash(pwd);
    }

    /**
     * setPassword (phone or e-mail) and register/oneKey. The account named in the body is the one
     * acted on, with its code: a register code opens it when there is none yet, a reset code needs
     * it. Only where the body names no account does the token say whose password it is (set after
     * a registration).
     */
    private Object setPassword(Req r, String kind) {
        String account = kind.equals("email") ? r.b("email", "account", "phone") : r.b("phone", "account", "mobile", "email");
        if (blank(account)) {
            User u = auth(r);
            u.pwd = newPassword(r);
            return loginBody(u, "Password set");
        }
        String purpose = checkCode(account, r.b("captcha", "code", "verificationCode"), "register", "password");
        String pwd = newPassword(r);
        User u = byAccount(account);
        if (u == null && purpose.equals("password")) throw new ApiError(400, "No account with this phone number or e-mail");
        if (u != null && u.pwd != null && purpose.equals("register")) throw new ApiError(400, "This account is already registered");
        if (u == null) u = kind.equals("email") ? newUser(null, account) : newUser(account, null);
        u.pwd = pwd;
        codes.remove(norm(account));
        return loginBody(u, "Password set");
    }

    private Object postDetail(Req r, boolean v1) {
        User me = auth(r);
        Post p = postOr404(r.p("postId"));
        p.views++;
        Map<String, Object> info = postView(p, me, v1);
        return map("postInfo", info, "authorInfo", authorInfo(users.get(p.userId), me));
    }

    private Object collectItem(Req r, Map<String, Item> all, String what) {
        User me = auth(r);
        Item i = all.get(r.p("id"));
        if (i == null) throw new ApiError(404, "No such " + what);
        boolean on = toggle(i.collectors, me.id, wanted(r.obj(), "action", "type", "status", "collect", "operate"), now());
        return new Body(200, on ? "Collected" : "Collect cancelled").with("data", map("collect", on));
    }

    private String petIdOf(Req r) {
        String petId = r.b("petId", "deviceId");
        if (petId == null) throw new ApiError(400, "petId is required");
        return petId;
    }

    private Bag bag(User me, String productId, String deviceId) {
        for (Bag b : backpack)
            if (b.userId.equals(me.id) && b.productId.equals(productId) && (deviceId == null || deviceId.equalsIgnoreCase(b.deviceId))) return b;
        return null;
    }

    private String tagId(String tag) {
        for (JsonElement e : tags) {
            JsonObject o = e.getAsJsonObject();
            if (tag.equalsIgnoreCase(str(o, "tagName")) || tag.equals(str(o, "tagId"))) return str(o, "tagId");
        }
        return tag;
    }

    private boolean matches(Post p, String kw) {
        String k = kw.toLowerCase(Locale.ROOT);
        User a = users.get(p.userId);
        List<String> hay = new ArrayList<>(List.of(String.valueOf(p.title), String.valueOf(p.desc), a == null ? "" : a.nickname));
        hay.addAll(p.tags2);
        for (String t : p.tags1) for (JsonElement e : tags) if (t.equals(str(e.getAsJsonObject(), "tagId"))) hay.add(str(e.getAsJsonObject(), "tagName"));
        return hay.stream().anyMatch(h -> h.toLowerCase(Locale.ROOT).contains(k));
    }

    private static String relation(User me, User other) {
        boolean a = me.following.contains(other.id), b = other.following.contains(me.id);
        return a && b ? "mutual" : a ? "follow" : b ? "fan" : "none";
    }

    private static String username(User u) { return u.phone != null ? u.phone : u.email != null ? u.email : u.id; }

    private static long count(JsonArray a, int level) {
        long n = 0;
        for (JsonElement e : a) if (Integer.parseInt(str(e.getAsJsonObject(), "unlockLevel")) <= level) n++;
        return n;
    }

    private List<Map<String, Object>> locked(JsonArray a, int level) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : a) {
            Map<String, Object> m = asMap(e);
            m.put("isLock", Integer.parseInt(str(e.getAsJsonObject(), "unlockLevel")) > level);
            out.add(m);
        }
        return out;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
