// Stand-in for the app's REST backend, which cannot be had here: a small HTTP server (JDK
// HttpServer + Gson) serving every endpoint of ApiServiceServer.kt under /api/v1/, plus the
// uploaded and seeded images under their relative paths (e.g. /uploads/booking/ab12.jpg).
// Successes are HTTP 200 {"code":200,"message":...,"data":...}; refusals are 4xx {"error":...}.
// Run alone: java backend.BackendServer [port=8080] [seed=stubs/backend/seed.json]
package backend;

import backend.Models.User;
import backend.State.ApiError;
import backend.State.Upload;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    static final String API_KEY = "YOUR_API_KEY";
    private static final String API = "/api/v1/";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final State state;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private volatile boolean log;

    private BackendServer(State state, int port) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) with the seed named by -Dbackend.seed or the default path. */
    public static BackendServer start(int port) {
        return start(port, System.getProperty("backend.seed", "stubs/backend/seed.json"));
    }

    public static BackendServer start(int port, String seedPath) {
        try {
            return new BackendServer(State.load(Path.of(seedPath)), port);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start backend stand-in with seed " + seedPath, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public State state() { return state; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String seed = args.length > 1 ? args[1] : System.getProperty("backend.seed", "stubs/backend/seed.json");
        BackendServer s = start(port, seed);
        s.log = true;
        System.out.println("Backend stand-in at " + s.baseUrl() + "api/v1/ (seed " + seed + "), x-api-key " + API_KEY);
    }

    // ---- request handling ----------------------------------------------------------------------

    /** A parsed request: query, form and multipart text fields in params, file parts in files. */
    private static final class Request {
        String method, path;
        Headers headers;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        JsonObject json = new JsonObject();

        String param(String name) { return params.get(name); }

        int page() {
            String p = params.get("page");
            return State.blank(p) ? 1 : State.toId(p, "page");
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        try {
            String raw = ex.getRequestURI().getRawPath();
            if (!raw.startsWith(API)) {
                code = serveFile(ex, URLDecoder.decode(raw.substring(1), StandardCharsets.UTF_8));
                return;
            }
            Request r = parse(ex);
            JsonObject reply;
            synchronized (state) {
                reply = route(r);
            }
            send(ex, 200, reply);
        } catch (ApiError e) {
            code = e.code;
            send(ex, e.code, error(e.getMessage()));
        } catch (Exception e) {
            code = 500;
            e.printStackTrace();
            send(ex, 500, error("Server error: " + e));
        } finally {
            if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
            ex.close();
        }
    }

    private JsonObject route(Request r) {
        if (!API_KEY.equals(r.headers.getFirst("x-api-key"))) throw new ApiError(401, "invalid api key");
        String m = r.method, p = r.path;
        if (p.startsWith("auth/")) {
            if (!m.equals("POST")) throw new ApiError(405, "Method tidak diizinkan");
            switch (p) {
                case "auth/imei-check":
                    return ok("Login berhasil", state.imeiCheck(r.param("imei"), r.param("phone"), r.param("fcm_token")));
                case "auth/login/phone": return ok("Login berhasil", state.loginPhone(r.json));
                case "auth/login/google": return ok("Login berhasil", state.loginGoogle(r.json));
                default: throw new ApiError(404, "Endpoint tidak ditemukan");
            }
        }
        User u = state.userForToken(bearer(r.headers));
        int slash = p.indexOf('/');
        String prefix = slash < 0 ? p : p.substring(0, slash);
        if (State.roleOf(prefix) != 0) {
            if (u.role_id != State.roleOf(prefix)) throw new ApiError(403, "Akses ditolak untuk peran Anda");
            return roleRoute(r, u, prefix, slash < 0 ? "" : p.substring(slash + 1));
        }
        switch (m + " " + p) {
            case "GET profile": return ok("Profil", data("profile", u));
            case "POST profile": return ok("Profil berhasil diperbarui", state.updateProfile(u, r.json));
            case "POST avatar": return ok("Avatar berhasil diperbarui", data("profile", state.setAvatar(u, r.files.get("avatar"))));
            case "POST update-fcm-token": state.setFcm(u, r.param("fcm_token")); return ok("Token FCM diperbarui", null);
            case "GET setting": return ok("Setting", state.setting());
            case "GET faq": return ok("FAQ", data("faqs", state.faqs()));
            case "GET help": return ok("Bantuan", data("helps", state.helps()));
            case "GET point-history": return ok("Riwayat poin", state.points(u, r.page()));
            case "GET notification": return ok("Notifikasi", data("notifications", state.notifications(u)));
            case "PUT notification/see":
                state.see(u, r.param("notification_id"));
                return ok("Notifikasi dibaca", data("notifications", state.notifications(u)));
            case "PUT notification/see-all":
                state.seeAll(u);
                return ok("Semua notifikasi dibaca", data("notifications", state.notifications(u)));
            default: throw new ApiError(404, "Endpoint tidak ditemukan");
        }
    }

    /** Endpoints under operator/, driver/ and helper/; the caller's role already matches the prefix. */
    private JsonObject roleRoute(Request r, User u, String role, String rest) {
        String call = r.method + " " + rest;
        if (call.equals("GET booking")) return ok("Daftar booking", state.home(u, r.page()));
        if (call.matches("GET booking/\\d+")) return ok("Detail booking", data("booking", state.booking(u, num(rest))));
        if (!role.equals("helper")) {
            switch (call) {
                case "POST booking/pickup": state.pickup(u, r.json); return ok("Berhasil berangkat menuju lokasi", null);
                case "POST booking/tracking-update": state.trackingUpdate(u, r.json); return ok("Lokasi berhasil diperbarui", null);
                case "POST booking/arrive-destination":
                    state.arrive(u, r.params, r.files.get("image"));
                    return ok("Berhasil sampai di lokasi", null);
                default: break;
            }
        }
        if (role.equals("operator")) {
            if (call.matches("GET booking/crew/\\d+")) return ok("Crew booking", crew(state.crew(u, num(rest)), null, null));
            if (call.matches("DELETE booking/delete-crew/\\d+")) return ok("Crew dihapus", crew(state.deleteCrew(u, num(rest)), null, null));
            switch (call) {
                case "POST booking/start-work": state.startWork(u, r.param("booking_id")); return ok("Pekerjaan dimulai", null);
                case "POST booking/complete-work":
                    state.completeWork(u, r.params, r.files.get("image"));
                    return ok("Pekerjaan selesai", null);
                case "POST booking/add-crew":
                    return ok("Crew ditambahkan", crew(state.addCrew(u, r.param("crew_id"), r.param("booking_id")), null, null));
                case "GET driver": return ok("Daftar driver", crew(null, state.candidates(u, r.param("booking_id"), State.DRIVER), null));
                case "GET helper": return ok("Daftar helper", crew(null, null, state.candidates(u, r.param("booking_id"), State.HELPER)));
                case "GET my-concrete-pump": return ok("Concrete pump", data("concrete_pump", state.myPump(u)));
                case "POST concrete-pump/maintenance": state.startMaintenance(u, r.json); return ok("Perbaikan dimulai", null);
                case "POST concrete-pump/maintenance-complete":
                    state.completeMaintenance(u, r.param("concrete_pump_id"));
                    return ok("Perbaikan selesai", null);
                default: break;
            }
        }
        throw new ApiError(404, "Endpoint tidak ditemukan");
    }

    // ---- envelopes -----------------------------------------------------------------------------

    private JsonObject ok(String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", message);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return o;
    }

    private JsonObject data(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, gson.toJsonTree(value));
        return o;
    }

    private JsonObject crew(Object crews, Object drivers, Object helpers) {
        JsonObject o = new JsonObject();
        o.add("booking_crews", gson.toJsonTree(crews == null ? List.of() : crews));
        o.add("drivers", gson.toJsonTree(drivers == null ? List.of() : drivers));
        o.add("helpers", gson.toJsonTree(helpers == null ? List.of() : helpers));
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static int num(String rest) { return Integer.parseInt(rest.substring(rest.lastIndexOf('/') + 1)); }

    private static String bearer(Headers h) {
        String a = h.getFirst("Authorization");
        return a != null && a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : null;
    }

    private void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private int serveFile(HttpExchange ex, String path) throws IOException {
        State.StoredFile f = state.file(path);
        if (f == null || !(ex.getRequestMethod().equals("GET") || ex.getRequestMethod().equals("HEAD"))) {
            send(ex, 404, error("File tidak ditemukan"));
            return 404;
        }
        send(ex, 200, f.contentType, f.bytes);
        return 200;
    }

    // ---- parsing -------------------------------------------------------------------------------

    private Request parse(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        r.headers = ex.getRequestHeaders();
        String path = ex.getRequestURI().getPath().substring(API.length());
        r.path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        urlEncoded(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Optional.ofNullable(r.headers.getFirst("Content-Type")).orElse("");
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("application/json") && body.length > 0) {
            try {
                JsonElement e = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
                if (e == null || !e.isJsonObject()) throw new ApiError(400, "Body harus berupa objek JSON");
                r.json = e.getAsJsonObject();
            } catch (JsonParseException e) {
                throw new ApiError(400, "Body JSON tidak valid");
            }
        } else if (lower.startsWith("application/x-www-form-urlencoded")) {
            urlEncoded(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (lower.startsWith("multipart/form-data")) {
            multipart(body, headerParam(type, "boundary"), r);
        }
        return r;
    }

    private static void urlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A parameter of a header value, e.g. boundary in "multipart/form-data; boundary=xyz"; quotes dropped. */
    private static String headerParam(String header, String name) {
        for (String part : header.split(";")) {
            String t = part.trim();
            int eq = t.indexOf('=');
            if (eq > 0 && t.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = t.substring(eq + 1).trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    /** Splits a multipart/form-data body: parts with a filename become files, the rest text fields. */
    private static void multipart(byte[] body, String boundary, Request r) {
        if (State.blank(boundary)) throw new ApiError(400, "boundary multipart tidak ada");
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(body, first, 0);
        while (pos >= 0) {
            int start = pos + first.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headEnd = indexOf(body, blankLine, start);
            if (headEnd < 0) break;
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) throw new ApiError(400, "multipart tidak lengkap");
            String name = null, filename = null, type = "application/octet-stream";
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim(), value = line.substring(colon + 1).trim();
                if (key.equalsIgnoreCase("Content-Disposition")) {
                    name = headerParam(value, "name");
                    filename = headerParam(value, "filename");
                } else if (key.equalsIgnoreCase("Content-Type")) {
                    type = value;
                }
            }
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
            if (name != null) {
                if (filename != null) r.files.put(name, new Upload(filename, type, data));
                else r.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
