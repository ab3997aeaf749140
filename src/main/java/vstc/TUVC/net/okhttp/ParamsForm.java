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
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }

    public static String MqttInit(String uuid, String packageName, String model) {
        return form("uuid", uuid, "app", packageName, "model", model);
    }

    /** The alarm summary of a month (yyyyMM) for a user. */
    public static String setAlamDigest(String userid, String authkey, String month) {
        return form("userid", userid, "authkey", authkey, "date", month);
    }
}
