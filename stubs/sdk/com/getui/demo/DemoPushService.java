/*
 * Stand-in for the push service of the Getui SDK's demo (the SDK is not
 * served here): a plain service; the push stand-in delivers nothing to it.
 */
package com.getui.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DemoPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
