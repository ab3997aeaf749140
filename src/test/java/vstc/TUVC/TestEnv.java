package vstc.TUVC;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stub.ApiServer;
import vstc.TUVC.data.LoginData;
import vstc.TUVC.db.LoginTokenDB;
import vstc.TUVC.utils.MySharedPreferenceUtil;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the API stand-in and waiting for the app's background work. */
public class TestEnv {

    /**
     * Wraps the checked exception so callers need no throws clause.
     */
    public static ApiServer api() {
        try {
            return ApiServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The state the (missing) login leaves: the user's prefs, auth key and the account's token row. */
    public static void logIn(Context app, String userid, String authkey, String account) {
        MySharedPreferenceUtil.putString(app, "userid", userid);
        MySharedPreferenceUtil.putString(app, "accountname", account);
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = authkey;
        // The open and close come before the raw insert, which needs login_token.db and its table
        // to exist.
        LoginTokenDB tokens = new LoginTokenDB(app);
        tokens.open();
        tokens.close();
        // Flags 0 opens the file read-write without creating it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("login_token.db").getPath(), null, 0);
        db.execSQL("INSERT INTO login_token (login_type, account, token, time) VALUES (?, ?, ?, ?)",
                new Object[]{"vstarcam", account, authkey, System.currentTimeMillis()});
        db.close();
    }

    /**
     * Android creates a service the app binds; Robolectric does not: this creates one, and binds
     * of its class then connect to it.
     */
    public static <T extends Service> T bindable(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        T service = Robolectric.buildService(type, intent).create().get();
        // Binds with an intent equal to this one receive this service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
        return service;
    }

    /** Runs the main looper until the condition holds; fails after the time given. */
    public static void await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Idles before the first check, so posted work runs and the condition is checked at
            // least once before any timeout.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
