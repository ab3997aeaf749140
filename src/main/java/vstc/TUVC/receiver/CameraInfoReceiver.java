/*
 * Handles the camera info broadcast by picking a map in LocalCameraData.listItems and overwriting
 * its id, name, user and password with the intent's extras. Option 1 appends a fresh map only when
 * CheckCameraInfo accepts the cameraid. Option 2 picks the entry whose cameraid matches
 * camera_old_id, ignoring case. Any other option, or no match, changes nothing.
 */
package vstc.TUVC.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import vstc.TUVC.data.LocalCameraData;

/**
 * Keeps LocalCameraData.listItems up to date with the camera broadcast: camera_option 1 adds the
 * camera unless its id is stored already, 2 updates the stored camera whose id is camera_old_id.
 */
public class CameraInfoReceiver extends BroadcastReceiver {

    public static final String ACTION = "object.ipcam.client.camerainforeceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Map<String, Object> camera = null;
        int option = intent.getIntExtra("camera_option", 0);
        if (option == 1 && LocalCameraData.CheckCameraInfo(intent.getStringExtra("cameraid"))) {
            camera = new HashMap<String, Object>();
            LocalCameraData.listItems.add(camera);
        } else if (option == 2) {
            String oldId = intent.getStringExtra("camera_old_id");
            for (Map<String, Object> item : LocalCameraData.listItems) {
                // The loop does not break, so if two entries share the id, the last match is the
                // one updated.
                if (oldId != null && oldId.equalsIgnoreCase((String) item.get("cameraid"))) {
                    camera = item;
                }
            }
        }
        if (camera != null) {
            for (String key : new String[]{"cameraid", "camera_name", "camera_user", "camera_pwd"}) {
                // An extra missing from the intent stores null under its key.
                camera.put(key, intent.getStringExtra(key));
            }
        }
    }
}
