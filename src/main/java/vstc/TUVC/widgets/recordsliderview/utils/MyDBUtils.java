package vstc.TUVC.widgets.recordsliderview.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import vstc.TUVC.bean.db.DbInsertbean;
import vstc.TUVC.utilss.LogTools;

/**
 * The app's own database (xUtils DbUtils) for what it keeps about devices; a failed operation
 * is logged and has no effect.
 */
public class MyDBUtils {

    private static final String NAME = "tuvc_data.db";
    private static MyDBUtils instance;

    private final Context context;
    private final DbUtils db;

    private MyDBUtils(Context context) {
        this.context = context;
        db = DbUtils.create(context, NAME);
    }

    public static synchronized MyDBUtils getDbUtils(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MyDBUtils(context.getApplicationContext());
        }
        return instance;
    }

    /** The first row of the type whose column has the value, or null. */
    public <T> T findSingleBean(Class<T> type, String column, String value) {
        try {
            return db.findFirst(Selector.from(type).where(column, "=", value));
        } catch (DbException e) {
            LogTools.e("findSingleBean: " + e);
            return null;
        }
    }

    public void save(Object entity) {
        try {
            db.save(entity);
        } catch (DbException e) {
            LogTools.e("save: " + e);
        }
    }

    public void update(Object entity) {
        try {
            db.update(entity);
        } catch (DbException e) {
            LogTools.e("update: " + e);
        }
    }

    /** Forgets what is kept about a removed device (uid: the doorbell's mac in decimal). */
    public void deleteFromUid(String uid) {
        try {
            db.delete(DbInsertbean.class, WhereBuilder.b("uid", "=", uid));
        } catch (DbException e) {
            LogTools.e("deleteFromUid: " + e);
        }
    }
}
