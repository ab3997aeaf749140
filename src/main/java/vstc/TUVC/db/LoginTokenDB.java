package vstc.TUVC.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The auth keys the login receives, one row a login (login type, account, token, time); the
 * screens that call the API read the account's latest one.
 */
public class LoginTokenDB {

    private static final String NAME = "login_token.db";
    private static final String TABLE = "login_token";

    private final Helper helper;
    private SQLiteDatabase db;

    public LoginTokenDB(Context context) {
        helper = new Helper(context);
    }

    /**
     * Call before getLastLoginToken; the first open also creates the table through the helper's
     * onCreate.
     */
    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
        db = null;
    }

    /** The token of the account's most recent login of that type, or null if it never logged in. */
    public String getLastLoginToken(String loginType, String account) {
        // The newest time wins. Two rows with the same time are told apart by _id, so the later
        // insert is returned.
        Cursor c = db.rawQuery("SELECT token FROM " + TABLE + " WHERE login_type = ? AND account = ? ORDER BY time DESC, _id DESC LIMIT 1",
                new String[]{loginType, account});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The schema of version 1, the number handed to the helper; onUpgrade leaves an
            // existing table as it is.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, login_type TEXT, account TEXT, token TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
