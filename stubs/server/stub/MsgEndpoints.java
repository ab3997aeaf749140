/*
 * Stand-in for the vendor API's alarm-message and device-parts endpoints, answered from the
 * "msgcenter" state (seed.json): users with their current authkey and login, their devices, the
 * devices' alarm messages and parts. A message's time is a fixed "date", or a "time" on the day
 * "daysAgo" days before today, or on "day" of the month "monthsAgo" months before this one.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

class MsgEndpoints {

    static void register(final ApiServer api) {
        final MsgEndpoints msg = new MsgEndpoints(api);
        api.route("/push/log/summary/show", new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(JsonObject body, HttpExchange exchange) throws Exception {
                return msg.summary(body);
            }
        });
        ApiServer.Endpoint log = new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(JsonObject body, HttpExchange exchange) throws Exception {
                return msg.log(body);
            }
        };
        api.route("/push/log/show", log);
        api.route("/push/D1/log/show", log);
        api.route("/push/D1/pic/show", new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(JsonObject body, HttpExchange exchange) throws Exception {
                return msg.picture(body);
            }
        });
        for (final String action : new String[]{"add", "show", "delete"}) {
            api.route("/2/device/parts/" + action, new ApiServer.Endpoint() {
                @Override
                public ApiServer.Reply handle(JsonObject body, HttpExchange exchange) {
                    return msg.parts(action, body);
                }
            });
        }
    }

    private final ApiServer api;

    private MsgEndpoints(ApiServer api) {
        this.api = api;
    }

    private JsonObject root() {
        return api.state.getAsJsonObject("msgcenter");
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    /** The user the body names, when its authkey is the user's current one. */
    private JsonObject user(JsonObject body) {
        JsonObject user = root().getAsJsonObject("users").getAsJsonObject(text(body, "userid"));
        return user != null && user.get("authkey").getAsString().equals(text(body, "authkey")) ? user : null;
    }

    /** 401 with the login that holds the account now, as the app's forced-logout dialog shows it. */
    private ApiServer.Reply loggedInElsewhere(JsonObject user) {
        JsonObject login = new JsonObject();
        login.addProperty("last_time", user == null ? "" : user.get("last_time").getAsString());
        login.addProperty("client_name", user == null ? "" : user.get("client_name").getAsString());
        return ApiServer.Reply.json(401, login);
    }

    private static boolean owns(JsonObject user, String uid) {
        for (JsonElement device : user.getAsJsonArray("devices")) {
            if (device.getAsString().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /** When a message happened. */
    private static Date when(JsonObject message) throws Exception {
        if (message.has("date")) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(message.get("date").getAsString());
        }
        Calendar day = Calendar.getInstance();
        if (message.has("monthsAgo")) {
            day.set(Calendar.DAY_OF_MONTH, message.get("day").getAsInt());
            day.add(Calendar.MONTH, -message.get("monthsAgo").getAsInt());
        } else {
            day.add(Calendar.DAY_OF_MONTH, -message.get("daysAgo").getAsInt());
        }
        String time = new SimpleDateFormat("yyyy-MM-dd ", Locale.US).format(day.getTime()) + message.get("time").getAsString();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Per device, per day of the month asked (yyyyMM), how many alarms: {"uid":{"dd":n}}. */
    private ApiServer.Reply summary(JsonObject body) throws Exception {
        JsonObject user = user(body);
        if (user == null) {
            return loggedInElsewhere(root().getAsJsonObject("users").getAsJsonObject(text(body, "userid")));
        }
        String month = text(body, "date");
        JsonObject reply = new JsonObject();
        for (JsonElement item : root().getAsJsonArray("messages")) {
            JsonObject message = item.getAsJsonObject();
            String uid = message.get("uid").getAsString();
            Date when = when(message);
            if (!owns(user, uid) || !format("yyyyMM", when).equals(month)) {
                continue;
            }
            if (!reply.has(uid)) {
                reply.add(uid, new JsonObject());
            }
            JsonObject days = reply.getAsJsonObject(uid);
            String dd = format("dd", when);
            days.addProperty(dd, days.has(dd) ? days.get(dd).getAsInt() + 1 : 1);
        }
        return ApiServer.Reply.json(200, reply);
    }

    /** A device's alarms of a day (yyyyMMdd), newest first, times as yyyyMMddHHmmss. */
    private ApiServer.Reply log(JsonObject body) throws Exception {
        JsonObject user = user(body);
        if (user == null) {
            return loggedInElsewhere(root().getAsJsonObject("users").getAsJsonObject(text(body, "userid")));
        }
        String uid = text(body, "uid");
        if (!owns(user, uid)) {
            return new ApiServer.Reply(403, "{}");
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement item : root().getAsJsonArray("messages")) {
            JsonObject message = item.getAsJsonObject();
            Date when = when(message);
            if (message.get("uid").getAsString().equals(uid) && format("yyyyMMdd", when).equals(text(body, "date"))) {
                JsonObject out = new JsonObject();
                out.addProperty("date", format("yyyyMMddHHmmss", when));
                out.addProperty("uid", uid);
                out.addProperty("dz", message.get("dz").getAsString());
                out.addProperty("type", message.get("type").getAsString());
                out.addProperty("tfcard", message.has("tfcard") ? message.get("tfcard").getAsString() : "");
                found.add(out);
            }
        }
        Collections.sort(found, (a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        JsonArray reply = new JsonArray();
        for (JsonObject out : found) {
            reply.add(out);
        }
        return new ApiServer.Reply(200, reply.toString());
    }

    /** The snapshot of a doorbell alarm (tfcard): a small PNG of the doorbell's own colour. */
    private ApiServer.Reply picture(JsonObject body) throws Exception {
        JsonObject user = user(body);
        if (user == null) {
            return loggedInElsewhere(root().getAsJsonObject("users").getAsJsonObject(text(body, "userid")));
        }
        String uid = text(body, "uid");
        String tfcard = text(body, "tfcard");
        for (JsonElement item : root().getAsJsonArray("messages")) {
            JsonObject message = item.getAsJsonObject();
            if (owns(user, uid) && message.get("uid").getAsString().equals(uid) && message.has("tfcard")
                    && message.get("tfcard").getAsString().equals(tfcard)) {
                BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
                int colour = (uid + tfcard).hashCode() & 0xFFFFFF;
                for (int x = 0; x < image.getWidth(); x++) {
                    for (int y = 0; y < image.getHeight(); y++) {
                        image.setRGB(x, y, colour);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return new ApiServer.Reply(200, png.toByteArray());
            }
        }
        return new ApiServer.Reply(404, "{}");
    }

    /** A device's parts: add one (a new name), list them, delete one by name. */
    private ApiServer.Reply parts(String action, JsonObject body) {
        JsonObject owner = null;
        for (java.util.Map.Entry<String, JsonElement> entry : root().getAsJsonObject("users").entrySet()) {
            if (entry.getValue().getAsJsonObject().get("authkey").getAsString().equals(text(body, "authkey"))) {
                owner = entry.getValue().getAsJsonObject();
            }
        }
        if (owner == null) {
            return loggedInElsewhere(null);
        }
        String uid = text(body, "uid");
        if (!owns(owner, uid)) {
            return new ApiServer.Reply(403, "{}");
        }
        JsonObject all = root().getAsJsonObject("parts");
        if (!all.has(uid)) {
            all.add(uid, new JsonArray());
        }
        JsonArray parts = all.getAsJsonArray(uid);
        JsonObject same = null;
        for (JsonElement part : parts) {
            if (part.getAsJsonObject().get("name").getAsString().equals(text(body, "name"))) {
                same = part.getAsJsonObject();
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 1);
        if (action.equals("show")) {
            reply.add("parts", parts);
        } else if (action.equals("add")) {
            if (same != null || text(body, "name").isEmpty()) {
                return new ApiServer.Reply(409, "{}");
            }
            JsonObject part = new JsonObject();
            for (String key : new String[]{"name", "type", "mum", "libid", "mac"}) {
                part.addProperty(key, text(body, key));
            }
            parts.add(part);
        } else {
            if (same == null) {
                return new ApiServer.Reply(404, "{}");
            }
            parts.remove(same);
        }
        return ApiServer.Reply.json(200, reply);
    }
}
