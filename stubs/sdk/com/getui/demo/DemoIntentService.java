/*
 * Stand-in for the intent service (client id and pushed data) of the Getui SDK's demo (the SDK is not
 * served here): a plain service; the push stand-in delivers nothing to it.
 */
package com.getui.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DemoIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
