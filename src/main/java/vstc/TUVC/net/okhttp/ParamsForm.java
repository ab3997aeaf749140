package vstc.TUVC.net.okhttp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON bodies of the API requests.
 */
public class ParamsForm {

    private static String form(String... keyValues) {
        JSONObject json = new JSONObject();
        try {
            // Arguments come in key, value pairs, and an odd last key is ignored. A repeated key
            // keeps its last value, and a null value leaves the key out.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // Thrown for a null key; it is turned unchecked so callers need no try.
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }

    public static String MqttInit(String uuid, String packageName, String model) {
        return form("uuid", uuid, "app", packageName, "model", model);
    }

    /** The alarm summary of a month (yyyyMM) for a user. */
    public static String setAlamDigest(String userid, String authkey, String month) {
        // The month is sent in the field named date.
        return form("userid", userid, "authkey", authkey, "date", month);
    }

    /** Adds a doorbell (uid "mac#type#ver") for userid; from_user is the owner who shared it, or userid itself. */
    public static String getAddDeviceSmartBellParams(String authkey, String userid, String name, String uid,
            String pwd, String type, String fromUser) {
        return form("authkey", authkey, "userid", userid, "name", name, "uid", uid, "pwd", pwd, "type", type,
                "from_user", fromUser);
    }

    /** The users a doorbell is shared with. */
    public static String getShareD1User(String authkey, String userid, String uid) {
        return form("authkey", authkey, "userid", userid, "uid", uid);
    }

    /** Takes a doorbell away from one of its users. */
    public static String deleteShareD1User(String authkey, String userid, String uid, String delUserid) {
        return form("authkey", authkey, "userid", userid, "uid", uid, "del_userid", delUserid);
    }

    public static String getForgetPwdEmailParams(String email, String language) {
        return form("email", email, "language", language);
    }

    public static String getUserPushStatusParams(String userid, String authkey) {
        return form("userid", userid, "authkey", authkey);
    }

    /** Sets one alarm-notice switch (e.g. "app_open", "tel_open") to "0" or "1". */
    public static String modifyPushStateParams(String userid, String authkey, String key, String value) {
        // key is chosen by the caller; a key of "userid" or "authkey" overwrites those fields.
        return form("userid", userid, "authkey", authkey, key, value);
    }
}
