/*
 * Stand-in for the vendor's cloud recording API (part of the API stand-in): cameras with their
 * service period and recorded clips (state key "cloud" of seed.json), the clips' addresses and
 * the clip files themselves, in the frame record format the app's VideoPlayer reads.
 *
 * A clip's start in the seed is seconds from the server's start (negative: in the past), turned
 * into a "yyyy-MM-dd HH:mm:ss" of the camera's clock when the server starts, or such a time. The camera's clock runs on local time (the zone
 * of this JVM): clip names and hour keys are that clock read as UTC, the frames carry real times.
 * Frames: video 5 a second (a key frame each second), 320x180 in the stand-in camera's coding
 * (see vstc2.nativecaller.NativeCaller), and each second 320 bytes of G.711 u-law audio.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Serves the cloud endpoints from the "cloud" object of the server state, which the constructor
 * changes in place: each numeric clip start becomes a camera-clock time string. Clip names are
 * "<start>-<end>" in ms of that clock, read as UTC. timelist and playback/list group clip names by
 * "yyyy-MM-dd:HH" hour keys. An address key is an hour key, "v", then the name. A clip file is not
 * stored: frames builds it again for each request.
 */
public class CloudEndpoints {

    private static final String BASE = "https://api.cloud.example";

    private final JsonObject cloud;

    /** Puts the clips given in seconds from now at their time of the camera's clock. */
    private CloudEndpoints(JsonObject cloud) {
        this.cloud = cloud;
        long now = System.currentTimeMillis() / 1000 * 1000;
        for (String uid : cloud.getAsJsonObject("cameras").keySet()) {
            JsonObject camera = cloud.getAsJsonObject("cameras").getAsJsonObject(uid);
            for (JsonElement e : camera.has("clips") ? camera.getAsJsonArray("clips") : new JsonArray()) {
                JsonArray clip = e.getAsJsonArray();
                if (clip.get(0).getAsJsonPrimitive().isNumber()) {
                    // With the server started at 1000.4 s, now is 1000000 ms and a seed start of
                    // -60 gives 940000. The JVM zone's offset at that instant is then added, so
                    // the UTC-formatted string shows the local clock.
                    long real = now + clip.get(0).getAsLong() * 1000;
                    clip.set(0, new com.google.gson.JsonPrimitive(utc("yyyy-MM-dd HH:mm:ss", real + TimeZone.getDefault().getOffset(real))));
                }
            }
        }
    }

    static void register(final ApiServer api) {
        final CloudEndpoints c = new CloudEndpoints(api.state.getAsJsonObject("cloud"));
        api.route("/cloud/user/state", new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(JsonObject body, HttpExchange exchange) throws Exception {
                JsonObject camera = c.camera(body);
                if (camera == null || !camera.has("expires")) {
                    return new ApiServer.Reply(404, "{}");
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("expiration", c.expired(camera));
                reply.addProperty("expirationTime", camera.get("expires").getAsString());
                return ApiServer.Reply.json(200, reply);
            }
        });
        api.route("/cloud/summary", new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(JsonObject body, HttpExchange exchange) throws Exception {
                ApiServer.Reply refused = c.refuse(body, true);
                if (refused != null) {
                    return refused;
                }
                JsonArray days = new JsonArray();
                String month = body.get("date").getAsString();
                for (long[] clip : c.clips(body.get("uid").getAsString())) {
                    String day = utc("yyyyMMdd", clip[0]);
                    if (day.startsWith(month) && !days.contains(new com.google.gson.JsonPrimitive(day))) {
                        days.add(day);
                    }
                }
                if (days.size() == 0) {
                    return new ApiServer.Reply(502, "{}");
                }
                JsonObject reply = new JsonObject();
                reply.add("days", days);
                return ApiServer.Reply.json(200, reply);
            }
        });
        ApiServer.Endpoint hours = new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(JsonObject body, HttpExchange exchange) throws Exception {
                boolean cloudApi = exchange.getRequestURI().getPath().startsWith("/cloud/");
                ApiServer.Reply refused = cloudApi ? c.refuse(body, false) : null;
                if (refused != null) {
                    return refused;
                }
                JsonObject reply = new JsonObject();
                List<long[]> clips = c.clips(body.get("uid").getAsString());
                for (JsonElement key : body.getAsJsonArray("date")) {
                    JsonArray names = new JsonArray();
                    for (long[] clip : clips) {
                        if (utc("yyyy-MM-dd:HH", clip[0]).equals(key.getAsString())) {
                            names.add(clip[0] + "-" + clip[1]);
                        }
                    }
                    reply.add(key.getAsString(), names);
                }
                return ApiServer.Reply.json(200, reply);
            }
        };
        api.route("/cloud/timelist", hours);
        api.route("/playback/list", hours);
        api.route("/cloud/getaddress", new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(JsonObject body, HttpExchange exchange) throws Exception {
                ApiServer.Reply refused = c.refuse(body, false);
                if (refused != null) {
                    return refused;
                }
                String uid = body.get("uid").getAsString();
                JsonObject reply = new JsonObject();
                for (JsonElement key : body.getAsJsonArray("date")) {
                    String url = c.address(uid, key.getAsString());
                    if (url != null) {
                        reply.addProperty(uid + "_" + key.getAsString(), url);
                    }
                }
                return reply.size() == 0 ? new ApiServer.Reply(404, "{}") : ApiServer.Reply.json(200, reply);
            }
        });
        api.route("/playback/address", new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(JsonObject body, HttpExchange exchange) throws Exception {
                JsonObject reply = new JsonObject();
                // This endpoint checks no login and no service period, and it looks each key up
                // under every camera, so the same key matching two cameras keeps the last one
                // found.
                for (JsonElement key : body.getAsJsonArray("file")) {
                    for (String uid : c.cloud.getAsJsonObject("cameras").keySet()) {
                        String url = c.address(uid, key.getAsString());
                        if (url != null) {
                            reply.addProperty(key.getAsString(), url);
                        }
                    }
                }
                return ApiServer.Reply.json(200, reply);
            }
        });
        api.route("/cloud/buy", new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(JsonObject body, HttpExchange exchange) throws Exception {
                ApiServer.Reply refused = c.signedOut(body);
                if (refused != null) {
                    return refused;
                }
                JsonObject cameras = c.cloud.getAsJsonObject("cameras");
                String uid = body.get("uid").getAsString();
                if (!cameras.has(uid)) {
                    cameras.add(uid, new JsonObject());
                }
                JsonObject camera = cameras.getAsJsonObject(uid);
                if (camera.has("expires")) {
                    return new ApiServer.Reply(409, "{\"error\":\"service already active\"}");
                }
                SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                // A purchase here always grants seven days from now, written in the JVM's zone;
                // the body is read only for userid, authkey and uid.
                camera.addProperty("expires", local.format(System.currentTimeMillis() + 7 * 86400000L));
                JsonObject reply = new JsonObject();
                reply.addProperty("msg", "free service active until " + camera.get("expires").getAsString());
                return ApiServer.Reply.json(200, reply);
            }
        });
        api.route("/cloud/clip", new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(JsonObject body, HttpExchange exchange) throws Exception {
                return c.clipFile(exchange);
            }
        });
    }

    private JsonObject camera(JsonObject body) {
        JsonObject cameras = cloud.getAsJsonObject("cameras");
        String uid = body.has("uid") ? body.get("uid").getAsString() : "";
        return cameras.has(uid) ? cameras.getAsJsonObject(uid) : null;
    }

    private boolean expired(JsonObject camera) throws Exception {
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return local.parse(camera.get("expires").getAsString()).getTime() < System.currentTimeMillis();
    }

    /** 401 with where the account is signed in when the authkey is not the user's. */
    private ApiServer.Reply signedOut(JsonObject body) {
        JsonObject users = cloud.getAsJsonObject("users");
        String userid = body.has("userid") ? body.get("userid").getAsString() : "";
        JsonObject user = users.has(userid) ? users.getAsJsonObject(userid) : null;
        if (user != null && body.has("authkey") && user.get("authkey").getAsString().equals(body.get("authkey").getAsString())) {
            return null;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("last_time", user == null ? "" : user.get("last_time").getAsString());
        reply.addProperty("client_name", user == null ? "" : user.get("client_name").getAsString());
        return ApiServer.Reply.json(401, reply);
    }

    /** Refuses a stale login (when asked) and a camera whose service is missing or over. */
    private ApiServer.Reply refuse(JsonObject body, boolean checkLogin) throws Exception {
        ApiServer.Reply signedOut = checkLogin ? signedOut(body) : null;
        if (signedOut != null) {
            return signedOut;
        }
        JsonObject camera = camera(body);
        if (camera == null || !camera.has("expires") || expired(camera)) {
            return new ApiServer.Reply(403, "{\"error\":\"no cloud service\"}");
        }
        return null;
    }

    /** A camera's clips as {start, end} ms of its clock, oldest first. */
    private List<long[]> clips(String uid) throws Exception {
        List<long[]> list = new ArrayList<long[]>();
        JsonObject cameras = cloud.getAsJsonObject("cameras");
        if (!cameras.has(uid) || !cameras.getAsJsonObject(uid).has("clips")) {
            return list;
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (JsonElement e : cameras.getAsJsonObject(uid).getAsJsonArray("clips")) {
            JsonArray clip = e.getAsJsonArray();
            long start = utc.parse(clip.get(0).getAsString()).getTime();
            list.add(new long[]{start, start + clip.get(1).getAsLong() * 1000});
        }
        java.util.Collections.sort(list, new java.util.Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return Long.compare(a[0], b[0]);
            }
        });
        return list;
    }

    /** The address of a camera's clip key "hour key v start-end", or null when there is no such clip. */
    private String address(String uid, String key) throws Exception {
        for (long[] clip : clips(uid)) {
            String name = clip[0] + "-" + clip[1];
            if (key.equals(utc("yyyy-MM-dd:HH", clip[0]) + "v" + name)) {
                return BASE + "/cloud/clip?uid=" + uid + "&name=" + name + ".H264";
            }
        }
        return null;
    }

    private static String utc(String pattern, long time) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(time);
    }

    /** GET /cloud/clip?uid=..&name=<start>-<end>.H264, from a byte offset when a Range asks for one. */
    private ApiServer.Reply clipFile(HttpExchange exchange) throws Exception {
        String query = exchange.getRequestURI().getQuery();
        String uid = "", name = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("uid=")) {
                uid = pair.substring(4);
            } else if (pair.startsWith("name=") && pair.endsWith(".H264")) {
                name = pair.substring(5, pair.length() - 5);
            }
        }
        for (long[] clip : clips(uid)) {
            if (name.equals(clip[0] + "-" + clip[1])) {
                byte[] file = frames(clip[0], clip[1]);
                String range = exchange.getRequestHeaders().getFirst("Range");
                if (range == null || !range.startsWith("bytes=")) {
                    return new ApiServer.Reply(200, file);
                }
                // Only the start of the Range is read: bytes=100-199 still gets byte 100 through
                // the file's last byte, and Content-Range states that span.
                int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                if (from >= file.length) {
                    return new ApiServer.Reply(416, new byte[0]);
                }
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
                return new ApiServer.Reply(206, Arrays.copyOfRange(file, from, file.length));
            }
        }
        return new ApiServer.Reply(404, "{}");
    }

    private static byte[] frames(long start, long end) {
        long offset = TimeZone.getDefault().getOffset(start);
        // Sized for at most 64 bytes per 200 ms video record and 352 per second of audio, plus
        // slack, then trimmed to what was written.
        ByteBuffer out = ByteBuffer.allocate((int) ((end - start) / 200 + 10) * 64 + (int) ((end - start) / 1000 + 2) * 352);
        out.order(ByteOrder.LITTLE_ENDIAN);
        int no = 0;
        for (long t = start; t < end; t += 200, no++) {
            long real = t - offset;
            boolean key = no % 5 == 0;
            byte[] video = {0, 0, 0, 1, (byte) (key ? 0x65 : 0x41), 1, 64, 0, (byte) 180,
                    (byte) (16 + no * 8 % 200), (byte) 128, (byte) (96 + no % 64)};
            header(out, key ? 0 : 1, real, no, video.length);
            out.put(video);
            if (key) {
                byte[] audio = new byte[320];
                for (int i = 0; i < audio.length; i++) {
                    audio[i] = (byte) (i % 20 < 10 ? 0x9f : 0x1f);
                }
                header(out, 6, real, no, audio.length);
                out.put(audio);
            }
        }
        return Arrays.copyOf(out.array(), out.position());
    }

    private static void header(ByteBuffer out, int type, long real, int no, int length) {
        out.putInt(0xA815AA55).put((byte) type).put((byte) 0).putShort((short) (real % 1000))
                .putInt((int) (real / 1000)).putInt(no).putInt(length)
                .put((byte) 128).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0)
                .putShort((short) 0).putShort((short) 0);
    }
}
