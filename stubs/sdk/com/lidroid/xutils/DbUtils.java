/*
 * Stand-in for xUtils 2's DbUtils (the library is not served by any registry): stores plain
 * entity objects in Android's SQLite, one table per class (named after the class), one column
 * per field; the int or long field "id" is the row id, given on save.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
    }

    public void save(Object entity) throws DbException {
        try {
            ContentValues values = new ContentValues();
            Field id = null;
            for (Field f : fields(entity.getClass())) {
                if (f.getName().equals("id")) {
                    id = f;
                    continue;
                }
                Object v = f.get(entity);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(f.getName(), ((Number) v).longValue());
                } else {
                    values.put(f.getName(), v.toString());
                }
            }
            table(entity.getClass());
            long row = db.insertOrThrow(name(entity.getClass()), null, values);
            if (id != null) {
                if (id.getType() == int.class || id.getType() == Integer.class) {
                    id.set(entity, (int) row);
                } else {
                    id.set(entity, row);
                }
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> all = query(selector, "1");
        return all.isEmpty() ? null : all.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, null);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, String limit) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        List<T> found = new ArrayList<T>();
        try {
            table(type);
            Cursor c = db.query(name(type), null, selector.getWhere(), selector.getArgs(), null, null, selector.getOrderBy(), limit);
            try {
                while (c.moveToNext()) {
                    T entity = type.getDeclaredConstructor().newInstance();
                    for (Field f : fields(type)) {
                        int col = c.getColumnIndex(f.getName());
                        if (col < 0 || c.isNull(col)) {
                            continue;
                        }
                        Class<?> t = f.getType();
                        if (t == String.class) {
                            f.set(entity, c.getString(col));
                        } else if (t == int.class || t == Integer.class) {
                            f.set(entity, c.getInt(col));
                        } else if (t == long.class || t == Long.class) {
                            f.set(entity, c.getLong(col));
                        } else if (t == boolean.class || t == Boolean.class) {
                            f.set(entity, c.getInt(col) != 0);
                        } else if (t == double.class || t == Double.class) {
                            f.set(entity, c.getDouble(col));
                        } else if (t == float.class || t == Float.class) {
                            f.set(entity, c.getFloat(col));
                        }
                    }
                    found.add(entity);
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return found;
    }

    private static String name(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private synchronized void table(Class<?> type) {
        if (tables.contains(type)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name(type))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(type)) {
            if (!f.getName().equals("id")) {
                sql.append(", \"").append(f.getName()).append('"');
            }
        }
        db.execSQL(sql.append(')').toString());
        tables.add(type);
    }
}
