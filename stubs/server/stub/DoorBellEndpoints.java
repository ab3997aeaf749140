/*
 * Part of the stand-in for the vendor's HTTPS API: adding doorbells ("D1") to accounts and
 * sharing them, answered from the state's "doorbells": its users (userid, authkey, realname,
 * avatar) and devices (uid "mac#type#ver", name, users: the owner first, then those it is
 * shared with).
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

class DoorBellEndpoints {

    static void register(final ApiServer api) {
        api.route("/device/add", new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(JsonObject body, HttpExchange exchange) {
                JsonObject user = user(api, body);
                if (user == null) {
                    return new ApiServer.Reply(401, "{}");
                }
                if (!body.has("uid") || !body.has("from_user")) {
                    return new ApiServer.Reply(400, "{}");
                }
                String userid = body.get("userid").getAsString();
                String uid = body.get("uid").getAsString();
                JsonObject device = device(api, uid);
                JsonPrimitive me = new JsonPrimitive(userid);
                if (userid.equals(body.get("from_user").getAsString())) {
                    if (device != null) {
                        return new ApiServer.Reply(403, "{}");
                    }
                    device = new JsonObject();
                    device.addProperty("uid", uid);
                    device.addProperty("name", body.has("name") ? body.get("name").getAsString() : "");
                    device.add("users", new JsonArray());
                    devices(api).add(device);
                } else if (device == null || !device.getAsJsonArray("users").contains(body.get("from_user"))) {
                    return new ApiServer.Reply(404, "{}");
                } else if (device.getAsJsonArray("users").contains(me)) {
                    return new ApiServer.Reply(403, "{}");
                }
                device.getAsJsonArray("users").add(me);
                JsonObject reply = new JsonObject();
                reply.addProperty("device_mark", Integer.toHexString((uid + "/" + userid).hashCode()));
                return ApiServer.Reply.json(200, reply);
            }
        });
        api.route("/device/D1/user/show", new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(JsonObject body, HttpExchange exchange) {
                JsonObject device = memberDevice(api, body);
                if (device == null) {
                    return new ApiServer.Reply(user(api, body) == null ? 401 : 403, "{}");
                }
                JsonArray reply = new JsonArray();
                for (JsonElement id : device.getAsJsonArray("users")) {
                    JsonObject u = find(api.state.getAsJsonObject("doorbells").getAsJsonArray("users"), "userid", id.getAsString());
                    JsonObject row = new JsonObject();
                    row.addProperty("id", id.getAsString());
                    row.addProperty("realname", u == null ? "" : u.get("realname").getAsString());
                    row.addProperty("avatar", u == null ? "" : u.get("avatar").getAsString());
                    reply.add(row);
                }
                return new ApiServer.Reply(200, reply.toString());
            }
        });
        api.route("/device/D1/user/delete", new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(JsonObject body, HttpExchange exchange) {
                JsonObject device = memberDevice(api, body);
                if (device == null) {
                    return new ApiServer.Reply(user(api, body) == null ? 401 : 403, "{}");
                }
                JsonArray users = device.getAsJsonArray("users");
                if (!body.has("del_userid") || !users.contains(body.get("del_userid"))) {
                    return new ApiServer.Reply(404, "{}");
                }
                String owner = users.get(0).getAsString();
                String del = body.get("del_userid").getAsString();
                // the owner removes others; the others may only leave
                boolean allowed = !del.equals(owner) && (body.get("userid").getAsString().equals(owner)
                        || body.get("userid").getAsString().equals(del));
                if (!allowed) {
                    return new ApiServer.Reply(550, "{}");
                }
                users.remove(body.get("del_userid"));
                return new ApiServer.Reply(200, "{}");
            }
        });
    }

    /** The user the body's userid and authkey name, or null. */
    private static JsonObject user(ApiServer api, JsonObject body) {
        if (!body.has("userid") || !body.has("authkey")) {
            return null;
        }
        JsonObject user = find(api.state.getAsJsonObject("doorbells").getAsJsonArray("users"), "userid", body.get("userid").getAsString());
        return user != null && user.get("authkey").getAsString().equals(body.get("authkey").getAsString()) ? user : null;
    }

    /** The body's device when the body's user is one of its users, else null. */
    private static JsonObject memberDevice(ApiServer api, JsonObject body) {
        if (user(api, body) == null || !body.has("uid")) {
            return null;
        }
        JsonObject device = device(api, body.get("uid").getAsString());
        return device != null && device.getAsJsonArray("users").contains(body.get("userid")) ? device : null;
    }

    private static JsonArray devices(ApiServer api) {
        return api.state.getAsJsonObject("doorbells").getAsJsonArray("devices");
    }

    private static JsonObject device(ApiServer api, String uid) {
        return find(devices(api), "uid", uid);
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }
}
