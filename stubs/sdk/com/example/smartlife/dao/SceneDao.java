/*
 * Stand-in for the smart-home partner code's SceneDao (not served by any registry here): the
 * smart-home scenes stored on the phone.
 */
package com.example.smartlife.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SceneDao {

    public SceneDao(Context context) {
    }

    /** The names of all stored scenes. */
    public List<String> getAll(Context ctx) {
        List<String> names = new ArrayList<String>();
        SQLiteDatabase db = ctx.openOrCreateDatabase("smartlife.db", Context.MODE_PRIVATE, null);
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS scene (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
            Cursor c = db.rawQuery("SELECT name FROM scene ORDER BY _id", null);
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
            c.close();
        } finally {
            db.close();
        }
        return names;
    }
}
