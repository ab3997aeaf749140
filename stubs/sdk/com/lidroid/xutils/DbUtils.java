/*
 * Stand-in for xUtils 2's DbUtils (the library is not served by any registry): keeps plain
 * objects in an SQLite database of the app. An entity's table is its class name with '.' made
 * '_'; its columns are its instance fields; a field "id" is the row id.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves, finds, updates and deletes entities in the app's SQLite database by reflection, creating
 * an entity's table on its first use. Each create call opens a new DbUtils with its own database
 * handle, whereas xUtils 2 keeps one shared instance for each database name.
 */
public class DbUtils {

    private final SQLiteDatabase db;

    private DbUtils(Context context, String name) {
        db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.getApplicationContext(), dbName);
    }

    public void save(Object entity) throws DbException {
        try {
            ensureTable(entity.getClass());
            long id = db.insertOrThrow(table(entity.getClass()), null, values(entity));
            Field idField = idField(entity.getClass());
            if (idField != null) {
                idField.set(entity, idField.getType() == long.class ? (Object) id : (Object) (int) id);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Writes the entity's row (found by its id) again. */
    public void update(Object entity, String... columns) throws DbException {
        try {
            ensureTable(entity.getClass());
            Field idField = idField(entity.getClass());
            // The column names passed in are ignored here, so every column of the row is written
            // again; xUtils 2 writes only the named columns when any are given.
            db.update(table(entity.getClass()), values(entity), "id = ?", new String[]{String.valueOf(idField.get(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** The first entity the selector finds, or null. */
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> found = query(selector, "1");
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every entity the selector finds, in its order (else by id). */
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, null);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, String limit) throws DbException {
        Class<?> type = selector.getEntityType();
        List<T> found = new ArrayList<T>();
        try {
            ensureTable(type);
            WhereBuilder where = selector.getWhere();
            Cursor c = db.query(table(type), null, where == null ? null : where.getClause(),
                    where == null ? null : where.getArgs(), null, null,
                    selector.getOrderBy() == null ? "id" : selector.getOrderBy(), limit);
            try {
                while (c.moveToNext()) {
                    found.add((T) read(type, c));
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return found;
    }

    public void delete(Class<?> type, WhereBuilder where) throws DbException {
        try {
            ensureTable(type);
            // A null where throws a DbException here, because the null is dereferenced; xUtils 2
            // deletes every row of the table in that case.
            db.delete(table(type), where.getClause(), where.getArgs());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Deletes the entity's row, found by its id. */
    public void delete(Object entity) throws DbException {
        try {
            delete(entity.getClass(), WhereBuilder.b("id", "=", idField(entity.getClass()).get(entity)));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void dropTable(Class<?> type) throws DbException {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + table(type));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Drops every table of this database. */
    public void dropDb() throws DbException {
        try {
            List<String> tables = new ArrayList<String>();
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                    + " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
            c.close();
            for (String t : tables) {
                db.execSQL("DROP TABLE \"" + t + "\"");
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : type.getDeclaredFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        for (Field f : columns(type)) {
            if (f.getName().equals("id")) {
                return f;
            }
        }
        return null;
    }

    private void ensureTable(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type) + " (");
        sql.append(idField(type) != null ? "id INTEGER PRIMARY KEY AUTOINCREMENT" : "_rowid INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(type)) {
            if (!f.getName().equals("id")) {
                sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " TEXT" : " NUMERIC");
            }
        }
        db.execSQL(sql.append(")").toString());
    }

    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues row = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            Object v = f.get(entity);
            if (f.getName().equals("id")) {
                continue;
            } else if (v == null) {
                row.putNull(f.getName());
            } else if (v instanceof Boolean) {
                row.put(f.getName(), (Boolean) v ? 1 : 0);
            } else {
                row.put(f.getName(), v.toString());
            }
        }
        return row;
    }

    private static Object read(Class<?> type, Cursor c) throws Exception {
        java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        Object entity = ctor.newInstance();
        for (Field f : columns(type)) {
            int i = c.getColumnIndex(f.getName());
            if (i < 0 || c.isNull(i)) {
                continue;
            }
            Class<?> t = f.getType();
            if (t == String.class) {
                f.set(entity, c.getString(i));
            } else if (t == int.class || t == Integer.class) {
                f.set(entity, c.getInt(i));
            } else if (t == long.class || t == Long.class) {
                f.set(entity, c.getLong(i));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(entity, c.getInt(i) != 0);
            } else if (t == double.class || t == Double.class) {
                f.set(entity, c.getDouble(i));
            }
        }
        return entity;
    }
}
