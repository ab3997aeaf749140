package vstc.TUVC.widgets.recordsliderview.utils;

import com.google.gson.Gson;

/**
 * JSON to objects (gson).
 */
public class JSONUtils {

    /** The object the JSON text describes, or null when it does not parse. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
