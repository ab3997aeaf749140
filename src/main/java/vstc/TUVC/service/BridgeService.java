package vstc.TUVC.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import vstc.TUVC.activity.BStartActivity;
import vstc.TUVC.data.LoginData;
import vstc.TUVC.utils.MySharedPreferenceUtil;

/**
 * The app's background service between the screens and the camera SDK.
 */
public class BridgeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Signs the user out: forgets the login and the lock pattern, closes the open screens and,
     * when toLogin is set, opens the start screen.
     */
    public static void SignOut(Context context, boolean toLogin) {
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "";
        MySharedPreferenceUtil.putString(context, "userid", null);
        MySharedPreferenceUtil.putString(context, "lock_pwd", null);
        MySharedPreferenceUtil.putBoolean(context, "start_home", false);
        context.sendBroadcast(new Intent("com.eye4.exit"));
        if (toLogin) {
            Intent intent = new Intent(context, BStartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
