package vstc.TUVC.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user's cameras as the screens hold them in memory, one map each with the keys of the
 * camera broadcast (cameraid, camera_name, ...).
 */
public class LocalCameraData {

    public static List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

    /** True when one of the cameras already has this name. */
    public static boolean getCameraSameName(String name) {
        for (Map<String, Object> camera : listItems) {
            // An exact, case-sensitive match. A null name throws here.
            if (name.equals(camera.get("camera_name"))) {
                return true;
            }
        }
        return false;
    }

    /** True when no camera with this id is stored yet, so it may be added. */
    public static boolean CheckCameraInfo(String did) {
        for (Map<String, Object> camera : listItems) {
            Object id = camera.get("cameraid");
            // Ids compare ignoring case, unlike names. A null id never matches, so a null did
            // always returns true.
            if (id != null && did != null && did.equalsIgnoreCase((String) id)) {
                return false;
            }
        }
        return true;
    }
}
