package vstc.TUVC.widgets.recordsliderview.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import vstc.TUVC.bean.db.DbInsertbean;
import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.bean.results.MsgRecordBean;
import vstc.TUVC.bean.results.MsgRecordDateBean;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.bean.VideoDbBean;

/**
 * The app's own database (xUtils DbUtils) for what it keeps about devices, the cloud clips it
 * downloaded and the alarm messages; a failed operation is logged and has no effect, and a find
 * then, or when nothing matches, gives null.
 */
public class MyDBUtils {

    /**
     * Changing the name opens a different, empty database.
     */
    private static final String NAME = "tuvc_data.db";
    private static MyDBUtils instance;

    private final Context context;
    private final DbUtils db;

    private MyDBUtils(Context context) {
        this.context = context;
        db = DbUtils.create(context, NAME);
    }

    public static synchronized MyDBUtils getDbUtils(Context context) {
        // Compared with the application context, so every Activity shares one instance. It is
        // rebuilt only when the application context differs.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MyDBUtils(context.getApplicationContext());
        }
        return instance;
    }

    public String getName() {
        return NAME;
    }

    public DbUtils getDb() {
        return db;
    }

    private <T> List<T> find(Selector selector) {
        try {
            List<T> list = db.findAll(selector);
            // An empty result becomes null, so callers test for null rather than isEmpty.
            return list.isEmpty() ? null : list;
        } catch (DbException e) {
            LogTools.e("find: " + e);
            return null;
        }
    }

    private <T> T first(Selector selector) {
        try {
            // Null also when no row matches.
            return db.findFirst(selector);
        } catch (DbException e) {
            LogTools.e("findFirst: " + e);
            return null;
        }
    }

    /** The first row of the type whose column has the value, or null. */
    public <T> T findSingleBean(Class<T> type, String column, Object value) {
        // Column names go to SQL as given and are not checked against the type.
        return first(Selector.from(type).where(column, "=", value));
    }

    /** The first row whose two columns have the two values, or null. */
    public <T> T findSingleBean(Class<T> type, String column1, Object value1, String column2, Object value2) {
        return first(Selector.from(type).where(column1, "=", value1).and(column2, "=", value2));
    }

    public <T> T findSingleObject(Class<T> type, String column, Object value) {
        return findSingleBean(type, column, value);
    }

    /** Rows whose column equals the value, newest (largest orderCol) first; null when none. */
    public <T> List<T> findAllByKey1(Class<T> type, String column, Object value, String orderCol) {
        // In xUtils, true orders descending.
        return find(Selector.from(type).where(column, "=", value).orderBy(orderCol, true));
    }

    public <T> List<T> findAll(Class<T> type) {
        return find(Selector.from(type));
    }

    /** Rows whose column starts with the prefix, ordered by that column (desc: largest first). */
    public <T> List<T> findAll(Class<T> type, String column, boolean desc, String prefix) {
        // '%' or '_' inside the prefix act as wildcards too, and SQLite LIKE ignores ASCII case.
        return find(Selector.from(type).where(column, "LIKE", prefix + "%").orderBy(column, desc));
    }

    /** Rows whose column starts with the prefix. */
    public <T> List<T> findAll2(Class<T> type, String column, String prefix) {
        return find(Selector.from(type).where(column, "LIKE", prefix + "%"));
    }

    /** Rows whose column equals the value. */
    public <T> List<T> findAllOnSure(Class<T> type, String column, String value) {
        return find(Selector.from(type).where(column, "=", value));
    }

    public <T> List<T> findAllOnSure2(Class<T> type, String column, String value) {
        return findAllOnSure(type, column, value);
    }

    /** All rows ordered by the column (desc: largest first). */
    public <T> List<T> findAllOrderById(Class<T> type, String column, boolean desc) {
        return find(Selector.from(type).orderBy(column, desc));
    }

    /** The messages of a day (yyyy-MM-dd), newest first. */
    public <T> List<T> findAllMsgList(Class<T> type, String day) {
        // "yyyy-MM-dd" matches every "yyyy-MM-dd HH:mm:ss" of that day. Text order equals time
        // order because the fields are fixed width and zero padded.
        return find(Selector.from(type).where("date", "LIKE", day + "%").orderBy("date", true));
    }

    public MsgRecordBean findSingleMsgRecordBean(String uid, String date, int num) {
        return first(Selector.from(MsgRecordBean.class).where("uid", "=", uid).and("date", "=", date).and("num", "=", num));
    }

    public MsgRecordDateBean findSingleMsgRecordDateBean(String date) {
        return findSingleBean(MsgRecordDateBean.class, "date", date);
    }

    /** The message of a camera at a time (yyyy-MM-dd HH:mm:ss). */
    public MsgCenterDeatilsBean findMsgCenterDeatilsBean(String date, String uid) {
        return findSingleBean(MsgCenterDeatilsBean.class, "date", date, "uid", uid);
    }

    /** The downloaded cloud clip named "start-end", or null. */
    public VideoDbBean findSingleVideo(String fileName) {
        return findSingleBean(VideoDbBean.class, "fileName", fileName);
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

    /** Deletes one row, or each row of a list. */
    public void delete(Object entity) {
        // Each row is a separate delete, not one transaction. A failure stops the loop, and
        // earlier rows stay deleted.
        try {
            if (entity instanceof List) {
                for (Object item : (List<?>) entity) {
                    db.delete(item);
                }
            } else {
                db.delete(entity);
            }
        } catch (DbException e) {
            LogTools.e("delete: " + e);
        }
    }

    public void dropTable(Class<?> type) {
        try {
            db.dropTable(type);
        } catch (DbException e) {
            LogTools.e("dropTable: " + e);
        }
    }

    /** Forgets what is kept about a removed device (uid: the doorbell's mac in decimal). */
    public void deleteFromUid(String uid) {
        try {
            // Only DbInsertbean rows go. Messages and clips of that uid stay.
            db.delete(DbInsertbean.class, WhereBuilder.b("uid", "=", uid));
        } catch (DbException e) {
            LogTools.e("deleteFromUid: " + e);
        }
    }
}
