/*
 * Part of the stand-in for the vendor's HTTPS API: the forgot-password mail and the users'
 * alarm-notice switches, answered from the state's "noticeUsers" (userid, email, current
 * authkey, the client and time of that login, and the switches).
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Arrays;
import java.util.List;

class NoticeEndpoints {

    /** The switches a client may change, each "0" or "1". */
    private static final List<String> SWITCHES = Arrays.asList("app_open", "tel_open", "email_open");

    static void register(final ApiServer api) {
        api.route("/retrieve/email", new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(JsonObject body, HttpExchange exchange) {
                if (!body.has("email")) {
                    return new ApiServer.Reply(400, "{}");
                }
                String email = body.get("email").getAsString();
                for (JsonElement user : api.state.getAsJsonArray("noticeUsers")) {
                    if (email.equalsIgnoreCase(user.getAsJsonObject().get("email").getAsString())) {
                        return new ApiServer.Reply(200, "{}");
                    }
                }
                return new ApiServer.Reply(404, "{}");
            }
        });
        api.route("/user/push_switch/show", new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(JsonObject body, HttpExchange exchange) {
                JsonObject user = user(api, body);
                ApiServer.Reply refused = refuse(user, body);
                return refused != null ? refused : ApiServer.Reply.json(200, user.getAsJsonObject("switches"));
            }
        });
        api.route("/user/push_switch/update", new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(JsonObject body, HttpExchange exchange) {
                JsonObject user = user(api, body);
                ApiServer.Reply refused = refuse(user, body);
                if (refused != null) {
                    return refused;
                }
                JsonObject changes = new JsonObject();
                for (String key : SWITCHES) {
                    if (body.has(key)) {
                        String value = body.get(key).getAsString();
                        if (!value.equals("0") && !value.equals("1")) {
                            return new ApiServer.Reply(400, "{}");
                        }
                        changes.addProperty(key, value);
                    }
                }
                if (changes.size() == 0) {
                    return new ApiServer.Reply(400, "{}");
                }
                for (String key : changes.keySet()) {
                    user.getAsJsonObject("switches").add(key, changes.get(key));
                }
                return new ApiServer.Reply(200, "{}");
            }
        });
    }

    private static JsonObject user(ApiServer api, JsonObject body) {
        String userid = body.has("userid") ? body.get("userid").getAsString() : "";
        for (JsonElement user : api.state.getAsJsonArray("noticeUsers")) {
            if (userid.equals(user.getAsJsonObject().get("userid").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * 601 when the account is no longer on the server (its data changed); 401 with where the
     * current login is when the authkey is not the user's current one; else null.
     */
    private static ApiServer.Reply refuse(JsonObject user, JsonObject body) {
        if (user == null) {
            return new ApiServer.Reply(601, "{}");
        }
        if (!body.has("authkey") || !body.get("authkey").getAsString().equals(user.get("authkey").getAsString())) {
            JsonObject reply = new JsonObject();
            reply.add("client_name", user.get("client_name"));
            reply.add("last_time", user.get("last_time"));
            return ApiServer.Reply.json(401, reply);
        }
        return null;
    }
}
