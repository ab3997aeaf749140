/*
 * Stand-in for the Getui push SDK's PushManager (the SDK is not served by any registry here).
 * It keeps the calls' state and starts the app's push service; no push server is reached, so
 * no message ever arrives through it.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class pushService;
    private Class intentService;
    private boolean pushOn;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class userPushService) {
        pushService = userPushService;
        context.startService(new Intent(context, userPushService));
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void registerPushIntentService(Context context, Class userIntentService) {
        intentService = userIntentService;
    }
}
