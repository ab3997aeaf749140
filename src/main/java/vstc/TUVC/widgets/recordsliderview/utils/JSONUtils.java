package vstc.TUVC.widgets.recordsliderview.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to objects (gson), and the members of JSON objects (org.json).
 */
public class JSONUtils {

    /** The object the JSON text describes, or null when it does not parse. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Syntax or type mismatches are caught and give null. Gson also gives null for null or
            // empty text.
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /** The array's items as objects; null when the text is no JSON array. */
    public static <T> List<T> fromJsonArray(String json, Class<T> type) {
        try {
            // Text that is not an array throws and gives null. One item that fails to convert
            // makes the whole result null.
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            Gson gson = new Gson();
            List<T> list = new ArrayList<T>();
            for (JsonElement item : array) {
                list.add(gson.fromJson(item, type));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /** The text as a JSON object; null when it is none. */
    public static JSONObject getJSONObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /** The member that is an object; null when there is no such member. */
    public static JSONObject getJSONObject(JSONObject object, String key) {
        // Also null when the member exists but is not an object.
        return object == null ? null : object.optJSONObject(key);
    }

    /** The member as text (an object's or array's JSON text); "" when there is none. */
    public static String getString(JSONObject object, String key) {
        return object == null ? "" : object.optString(key, "");
    }
}
