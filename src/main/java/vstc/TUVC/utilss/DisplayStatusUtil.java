package vstc.TUVC.utilss;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import vstc.TUVC.service.BridgeService;
import vstc2.nativecaller.NativeCaller;

/**
 * Connects to a camera so that its status shows: through BridgeService, which gets the camera
 * SDK's status reports and hands them to the screens.
 */
public class DisplayStatusUtil {

    /** Makes sure BridgeService runs, then opens the camera's session off the main thread. */
    public static void connectByService(final String did, final String pwd, final Context context) {
        // Application context so the binding does not depend on the calling screen.
        final Context app = context.getApplicationContext();
        // BIND_AUTO_CREATE creates the service when it is not running.
        app.bindService(new Intent(app, BridgeService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // onServiceConnected runs on the main thread, so the session is opened on its own
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The user name is always "admin"; only the password varies.
                        NativeCaller.StartPPPP(did, "admin", pwd);
                    }
                }).start();
                // Unbinds at once; the service keeps running after this only when something else
                // has started it or is bound to it.
                app.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
