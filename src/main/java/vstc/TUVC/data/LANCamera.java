package vstc.TUVC.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import vstc2.nativecaller.NativeCaller;

/**
 * Search for cameras on the phone's LAN through the camera SDK; each camera found is kept once
 * in localCameraIp as {cameraid, camera_addr, camera_port (Integer)}.
 */
public class LANCamera {

    /** The cameras of the running (or last) search; filled while the search runs. */
    public static final List<Map<String, Object>> localCameraIp = new CopyOnWriteArrayList<Map<String, Object>>();

    public static void startSearchLANCamera() {
        // Cleared before the search starts, so cameras from an earlier search do not mix in.
        localCameraIp.clear();
        NativeCaller.StartSearch(new NativeCaller.SearchCallBack() {
            @Override
            public void onSearchResult(String did, String ip, int port) {
                // Check and add run under one lock, so two answers with the same did cannot both
                // be added. The list alone makes each call atomic, not the pair.
                synchronized (localCameraIp) {
                    for (Map<String, Object> camera : localCameraIp) {
                        // A camera that answers again keeps its first address and port.
                        if (did.equals(camera.get("cameraid"))) {
                            return;
                        }
                    }
                    Map<String, Object> camera = new HashMap<String, Object>();
                    camera.put("cameraid", did);
                    camera.put("camera_addr", ip);
                    camera.put("camera_port", port);
                    localCameraIp.add(camera);
                }
            }
        });
    }

    public static void stopSearchLanCamera() {
        NativeCaller.StopSearch();
    }
}
