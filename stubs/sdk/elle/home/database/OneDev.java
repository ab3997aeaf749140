/*
 * Stand-in for the smart-home SDK's OneDev (the SDK is not served by any registry here): one
 * smart-home device (mac, type, version, name), kept in the SDK's own SQLite table on the phone.
 */
package elle.home.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OneDev {

    static final String DB = "elle_home.db";
    static final String TABLE = "onedev";

    public long mac;
    public byte type;
    public byte ver;
    public String devname;
    public String locateNmae;
    public int shownum;
    /** Whether the device is reached through the cloud rather than on the local network. */
    public boolean remote;

    public boolean getDevRemote() {
        return remote;
    }

    /** Stores this device on the phone. */
    public void addToDatabase(Context context) {
        ContentValues row = new ContentValues();
        row.put("mac", mac);
        row.put("type", type);
        row.put("ver", ver);
        row.put("devname", devname);
        row.put("locatename", locateNmae);
        row.put("shownum", shownum);
        Helper helper = new Helper(context);
        helper.getWritableDatabase().insert(TABLE, null, row);
        helper.close();
    }

    /** True when a stored device already has this name. */
    public boolean checkSameName(Context context, String name) {
        return exists(context, "devname = ?", name);
    }

    /** True when this bell (mac, type, version) is already stored on the phone. */
    public boolean checkSameSmartBell(Context context, long mac, byte type, byte ver) {
        return exists(context, "mac = ? AND type = ? AND ver = ?", "" + mac, "" + type, "" + ver);
    }

    private static boolean exists(Context context, String where, String... args) {
        Helper helper = new Helper(context);
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"_id"}, where, args, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
            helper.close();
        }
    }

    @Override
    public String toString() {
        return "OneDev{mac=" + mac + ", type=" + type + ", ver=" + ver + ", devname=" + devname + "}";
    }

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
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, mac INTEGER, type INTEGER,"
                    + " ver INTEGER, devname TEXT, locatename TEXT, shownum INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
