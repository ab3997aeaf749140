package vstc.TUVC.utilss;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's camera list database: one row a camera, with its push setting and MAC address.
 */
public class DatabaseUtil {

    private static final String DB_NAME = "camera.db";
    private static final String TABLE = "cameralist";

    private final Helper helper;
    private SQLiteDatabase db;

    public DatabaseUtil(Context context) {
        helper = new Helper(context);
    }

    /**
     * Must be called before any query; db is null until then.
     */
    public DatabaseUtil open() {
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closes the helper's database; open can open it again.
        helper.close();
    }

    /** The camera's push setting ("camera_push2"), null when the camera is not stored. */
    public String fetchAllCamerasPush(String did) {
        // The did is a bound argument; since did is not unique, only the first matching row is
        // read.
        Cursor cursor = db.query(TABLE, new String[]{"push2"}, "did=?", new String[]{did}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** The rows of the camera, with the column cameramac. */
    public Cursor getCameraMac(String did) {
        // The caller owns the cursor and must close it.
        return db.query(TABLE, new String[]{"cameramac"}, "did=?", new String[]{did}, null, null, null);
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1; onUpgrade does nothing, so raising the version leaves the table as it is.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // did is NOT NULL but not unique, so a camera can have several rows.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, did TEXT NOT NULL,"
                    + " name TEXT, user TEXT, pwd TEXT, push2 TEXT, cameramac TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
