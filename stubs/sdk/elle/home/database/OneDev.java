/*
 * Stand-in for the smart-home SDK's OneDev (the SDK is not served by any registry here): one
 * locally stored smart-home device, kept in the SDK's own SQLite table on the phone. Only what
 * the app calls so far: wiping the table.
 */
package elle.home.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OneDev {

    static final String DB = "elle_home.db";
    static final String TABLE = "onedev";

    /** Deletes every device stored on this phone. */
    public void delFromDatabaseAll(Context context) {
        Helper helper = new Helper(context);
        helper.getWritableDatabase().delete(TABLE, null, null);
        helper.close();
    }

    static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, mac TEXT, devname TEXT, type INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
