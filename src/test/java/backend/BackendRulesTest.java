// Stand-in for the app's REST backend, which cannot be had here: rules tests for the stand-in
// (stubs/backend). Each test starts a fresh server from the seed on a free port and calls it
// over HTTP the way the app's Retrofit client does.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;

/**
 * Each of the four tests drives one rule of the server over HTTP: tokens and the api key,
 * device-bound login, role filtering of bookings, and the order in which booking statuses move.
 * server.state() is read directly for effects the HTTP answers do not show, such as stored FCM
 * tokens, registered devices and tracking points.
 */
public class BackendRulesTest {
    /**
     * These are the seeded phones in international form. The tests also pass some of them in local
     * or unprefixed form to check that the server matches them.
     */
    private static final String OPERATOR = "+6281234567801", DRIVER_DEDI = "+6281234567803", DRIVER_EKO = "+6281234567804";
    /**
     * JUnit makes a new instance for each test, so the client and gson are not shared between
     * tests.
     */
    private final HttpClient client = HttpClient.newHttpClient();
    private final Gson gson = new Gson();
    /**
     * Set before each test and stopped after it, so each test gets its own freshly seeded server.
     */
    private BackendServer server;

    /** HTTP status plus the parsed JSON body. */
    private static final class Resp {
        final int code;
        final JsonObject body;
        Resp(int code, JsonObject body) { this.code = code; this.body = body; }
        /**
         * data and error expect that member in the body. If it is missing, getAsJsonObject gives
         * null and get(...).getAsString throws.
         */
        JsonObject data() { return body.getAsJsonObject("data"); }
        String error() { return body.get("error").getAsString(); }
    }

    @Before
    public void start() { server = BackendServer.start(0); }

    @After
    public void stop() { server.stop(); }

    /**
     * Every request goes under baseUrl plus api/v1/ and always carries the api key and a JSON
     * Accept header. A token and a content type are added only when non-null. The status is
     * returned instead of thrown, and the body is parsed as a JSON object for any status, so error
     * answers must be JSON too.
     */
    private Resp call(String method, String path, String token, String contentType, byte[] body) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(server.baseUrl() + "api/v1/" + path))
                .header("x-api-key", "YOUR_API_KEY").header("Accept", "application/json");
        if (token != null) b.header("Authorization", "Bearer " + token);
        if (contentType != null) b.header("Content-Type", contentType);
        // A null body becomes an empty one, so GET and body-less POSTs such as imeiCheck share
        // this path.
        b.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
        HttpResponse<String> r = client.send(b.build(), HttpResponse.BodyHandlers.ofString());
        return new Resp(r.statusCode(), gson.fromJson(r.body(), JsonObject.class));
    }

    private Resp get(String path, String token) throws Exception { return call("GET", path, token, null, null); }

    private Resp postJson(String path, String token, Object json) throws Exception {
        // The charset in the header matches the UTF-8 bytes written.
        return call("POST", path, token, "application/json; charset=UTF-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Form-encoding turns the leading + of an international phone into %2B, so it arrives as +
     * rather than as a space.
     */
    private static String enc(String s) { return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8); }

    private Resp imeiCheck(String device, String phone) throws Exception {
        // Everything goes in the query string with no body. The FCM token is built from the device
        // name, which is why imeiRule expects fcm-device-op-1 for device-op-1.
        return call("POST", "auth/imei-check?imei=" + enc(device) + "&phone=" + enc(phone) + "&fcm_token=fcm-" + device, null, null, null);
    }

    /** Phone login as after the OTP screen; registers the device. */
    private String loginPhone(String phone, String device) throws Exception {
        JsonObject u = new JsonObject();
        u.addProperty("phone", phone);
        u.addProperty("imei", device);
        u.addProperty("fcm_token", "fcm-" + device);
        Resp r = postJson("auth/login/phone", null, u);
        // Fails the test at once if login is refused, so callers can use the returned token
        // without checking it.
        assertEquals(200, r.code);
        return r.data().get("token").getAsString();
    }

    private Resp pickup(String role, String token, int bookingId) throws Exception {
        // booking_id is sent as a JSON string, e.g. "1" rather than 1.
        JsonObject body = gson.fromJson("{\"booking_id\":\"" + bookingId + "\",\"coordinate\":{\"latitude\":-6.21,\"longitude\":106.82}}", JsonObject.class);
        // role selects the driver/ or operator/ route for the same action.
        return postJson(role + "/booking/pickup", token, body);
    }

    /** A multipart body like Retrofit's: text parts plus one image file part. */
    private Resp multipart(String path, String token, String fileField, byte[] file, String... fields) throws Exception {
        // nanoTime makes it unlikely that the boundary also appears inside the image bytes.
        String boundary = "b0undary-" + System.nanoTime();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The file part is written first, with a fixed filename and the part Content-Type set to
        // multipart/form-data.
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"bukti.png\"\r\n"
                + "Content-Type: multipart/form-data\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(file);
        // fields are name/value pairs, so their count must be even. For example,
        // ("booking_id","1","completed_note","x") gives two text parts. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < fields.length; i += 2)
            out.write(("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n"
                    + "Content-Transfer-Encoding: binary\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n" + fields[i + 1]).getBytes(StandardCharsets.UTF_8));
        // Every part after the first is led by CRLF, and the closing --boundary-- ends the body.
        out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return call("POST", path, token, "multipart/form-data; boundary=" + boundary, out.toByteArray());
    }

    /**
     * Collecting ids in a set lets rows from several pages be merged and compared with a fixed
     * set.
     */
    private static Set<Integer> ids(JsonArray bookings) {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement e : bookings) ids.add(e.getAsJsonObject().get("id").getAsInt());
        return ids;
    }

    @Test
    public void tokenCheck() throws Exception {
        assertEquals(401, get("profile", null).code);
        // This is a second request, which checks the error text as well as the status.
        assertEquals("Unauthenticated", get("profile", null).error());
        assertEquals(401, get("profile", "not-a-token").code);

        // Built by hand instead of through call, so neither the api key nor a token is sent. The
        // 401 with invalid api key shows that the key itself is checked.
        HttpRequest noKey = HttpRequest.newBuilder(URI.create(server.baseUrl() + "api/v1/setting")).build();
        HttpResponse<String> r = client.send(noKey, HttpResponse.BodyHandlers.ofString());
        assertEquals(401, r.statusCode());
        assertTrue(r.body().contains("invalid api key"));

        // Two logins of the same operator on different devices must give different tokens. The
        // loop then shows the second login did not revoke the first.
        String first = imeiCheck("device-op-1", OPERATOR).data().get("token").getAsString();
        String second = loginPhone(OPERATOR, "tablet-2");
        assertNotEquals(first, second);
        for (String token : List.of(first, second)) {       // several tokens stay valid at once
            Resp profile = get("profile", token);
            assertEquals(200, profile.code);
            // The JSON body repeats the HTTP status in its code field.
            assertEquals(200, profile.body.get("code").getAsInt());
            // The profile id comes back as a string, here the operator's id 1.
            assertEquals("1", profile.data().getAsJsonObject("profile").get("id").getAsString());
        }
    }

    @Test
    public void imeiRule() throws Exception {
        Resp known = imeiCheck("device-op-1", "081234567801");       // local form of +6281234567801
        assertEquals(200, known.code);
        // role_id 2 is the seeded operator's role.
        assertEquals(2, known.data().getAsJsonObject("user").get("role_id").getAsInt());
        assertFalse(known.data().get("token").getAsString().isEmpty());
        assertEquals("fcm-device-op-1", server.state().fcmToken(OPERATOR));

        Resp unknownDevice = imeiCheck("new-phone-9", DRIVER_EKO);
        // Any 4xx is accepted as long as the error mentions the IMEI. Only the unknown phone below
        // is pinned to 404.
        assertTrue(unknownDevice.code >= 400 && unknownDevice.code < 500);
        assertTrue(unknownDevice.error().toLowerCase().contains("imei"));

        Resp unknownPhone = imeiCheck("device-op-1", "+6289999999999");
        assertEquals(404, unknownPhone.code);
        assertEquals("Nomor tidak terdaftar", unknownPhone.error());

        loginPhone("6281234567804", "new-phone-9");                   // after OTP: registers the device
        assertTrue(server.state().registeredDevices(DRIVER_EKO).contains("new-phone-9"));
        // The same check that was refused before now succeeds and returns the user with id 4.
        Resp now = imeiCheck("new-phone-9", DRIVER_EKO);
        assertEquals(200, now.code);
        assertEquals("4", now.data().getAsJsonObject("user").get("id").getAsString());

        JsonObject google = new JsonObject();
        google.addProperty("email", "nobody@example.test");
        // An email with no matching user gives 404, as an unknown phone does.
        assertEquals(404, postJson("auth/login/google", null, google).code);
    }

    @Test
    public void roleFilter() throws Exception {
        String eko = loginPhone(DRIVER_EKO, "eko-phone");
        Set<Integer> seen = new HashSet<>();
        // Paging stops at the first empty page, so the test does not depend on page size.
        for (int page = 1; ; page++) {
            JsonArray data = get("driver/booking?page=" + page, eko).data().getAsJsonObject("bookings").getAsJsonArray("data");
            if (data.size() == 0) break;
            for (JsonElement b : data) {
                boolean mine = false;
                for (JsonElement c : b.getAsJsonObject().getAsJsonArray("booking_crews"))
                    mine |= c.getAsJsonObject().get("user_id").getAsString().equals("4");
                assertTrue("booking without Eko in its crew", mine);
            }
            seen.addAll(ids(data));
        }
        // Exactly these four bookings must be seen, so a missing or extra id fails even if every
        // row had user 4 in its crew.
        assertEquals(Set.of(4, 6, 8, 10), seen);
        assertEquals(403, get("operator/booking?page=1", eko).code);
        assertEquals(403, get("operator/my-concrete-pump", eko).code);
        // A booking outside the driver's crew gives 403, and an id that does not exist gives 404,
        // so the two cases stay distinct.
        assertEquals(403, get("driver/booking/1", eko).code);          // not in booking 1's crew
        assertEquals(404, get("driver/booking/999", eko).code);
        assertEquals(200, get("driver/booking/4", eko).code);

        String op = imeiCheck("device-op-1", OPERATOR).data().get("token").getAsString();
        JsonObject page1 = get("operator/booking?page=1", op).data();
        // These three pages together show five rows per page: pages 1 and 2 are full and page 3 is
        // empty.
        assertEquals(5, page1.getAsJsonObject("bookings").getAsJsonArray("data").size());
        assertEquals(5, get("operator/booking?page=2", op).data().getAsJsonObject("bookings").getAsJsonArray("data").size());
        assertEquals(0, get("operator/booking?page=3", op).data().getAsJsonObject("bookings").getAsJsonArray("data").size());
        // ongoing comes beside the page and here holds the booking in ARRIVED_DESTINATION.
        assertEquals("ARRIVED_DESTINATION", page1.getAsJsonObject("ongoing").get("status").getAsString());
        assertEquals(403, get("operator/booking/10", op).code);          // operator 2's booking
    }

    @Test
    public void statusMovesInOrder() throws Exception {
        String op = imeiCheck("device-op-1", OPERATOR).data().get("token").getAsString();
        String dedi = imeiCheck("device-drv-1", DRIVER_DEDI).data().get("token").getAsString();
        // A seeded upload's bytes serve as the proof image. They are also compared byte for byte
        // with the file the server later serves.
        byte[] png = server.state().file("uploads/seed/lokasi-1.png").bytes;

        Resp early = pickup("driver", dedi, 1);                         // booking 1 is CONFIRMED
        assertEquals(422, early.code);
        assertEquals("Status booking tidak sesuai", early.error());
        // start-work is for the operator only. The driver's token gets 403 on the same booking,
        // and the operator's call moves it from CONFIRMED to WAITING_PICKUP.
        assertEquals(403, call("POST", "operator/booking/start-work", dedi, "application/x-www-form-urlencoded",
                "booking_id=1".getBytes(StandardCharsets.UTF_8)).code);
        assertEquals(200, call("POST", "operator/booking/start-work", op, "application/x-www-form-urlencoded",
                "booking_id=1".getBytes(StandardCharsets.UTF_8)).code);
        assertEquals("WAITING_PICKUP", server.state().bookingStatus(1));

        // The driver's pickup moves the booking on, so the operator's pickup that follows is
        // refused on status.
        assertEquals(200, pickup("driver", dedi, 1).code);
        assertEquals(422, pickup("operator", op, 1).code);               // already departed
        JsonObject tracking = get("operator/booking/1", op).data().getAsJsonObject("booking").getAsJsonObject("tracking");
        // pickup_by records who picked up: the driver, with id 3 and role_id 3.
        assertEquals("3", tracking.getAsJsonObject("pickup_by").get("id").getAsString());
        assertEquals("3", tracking.getAsJsonObject("pickup_by").get("role_id").getAsString());

        JsonObject move = gson.fromJson("{\"booking_id\":\"1\",\"coordinate\":{\"latitude\":-6.25,\"longitude\":106.81}}", JsonObject.class);
        assertEquals(200, postJson("driver/booking/tracking-update", dedi, move).code);
        // The same body sent on the operator route gives 403.
        assertEquals(403, postJson("operator/booking/tracking-update", op, move).code);
        List<State.Position> positions = server.state().trackingPositions(1);
        assertEquals(2, positions.size());                                // departure point + update
        // Index 1 is the update, and userId ties it to the driver with id 3.
        assertEquals(-6.25, positions.get(1).latitude, 1e-9);
        assertEquals("3", positions.get(1).userId);

        // The nested coordinate is sent as bracket-named text parts.
        String[] arrived = {"booking_id", "1", "coordinate[latitude]", "-6.2608", "coordinate[longitude]", "106.8135", "arrived_note", "Sudah sampai"};
        assertEquals(403, multipart("operator/booking/arrive-destination", op, "image", png, arrived).code);   // not the picker
        // Completing before arrival is refused on status with 422, not on role with 403.
        assertEquals(422, multipart("operator/booking/complete-work", op, "image", png, "booking_id", "1", "completed_note", "x").code);
        assertEquals(200, multipart("driver/booking/arrive-destination", dedi, "image", png, arrived).code);
        assertEquals("ARRIVED_DESTINATION", server.state().bookingStatus(1));

        // The proof path in booking_image is relative to baseUrl. It is fetched below with no api
        // key or token and still gives 200.
        String proof = get("driver/booking/1", dedi).data().getAsJsonObject("booking")
                .getAsJsonObject("booking_image").get("arrived_destination").getAsString();
        HttpResponse<byte[]> img = client.send(HttpRequest.newBuilder(URI.create(server.baseUrl() + proof)).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, img.statusCode());
        assertTrue(img.headers().firstValue("Content-Type").orElse("").startsWith("image/"));
        assertArrayEquals(png, img.body());

        assertEquals(200, multipart("operator/booking/complete-work", op, "image", png, "booking_id", "1", "completed_note", "Selesai").code);
        assertEquals("COMPLETED_WORK", server.state().bookingStatus(1));
        // After COMPLETED_WORK, start-work is refused with 422, so the status never moves back.
        assertEquals(422, call("POST", "operator/booking/start-work", op, "application/x-www-form-urlencoded",
                "booking_id=1".getBytes(StandardCharsets.UTF_8)).code);
    }
}
