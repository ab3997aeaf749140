package vstc.TUVC.widgets.recordsliderview.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.bean.results.MsgRecordBean;
import vstc.TUVC.bean.results.MsgRecordDateBean;
import vstc.TUVC.utilss.LogTools;

/**
 * The app's local database (xUtils DbUtils): saves beans and finds them by their columns. A
 * failed statement is logged; a find then, or when nothing matches, gives null.
 */
public class MyDBUtils {

    private static final String NAME = "tuvc.db";
    private static MyDBUtils instance;

    private final Context context;
    private final DbUtils db;

    private MyDBUtils(Context context) {
        this.context = context;
        this.db = DbUtils.create(context, NAME);
    }

    /** The database of the running app. */
    public static synchronized MyDBUtils getDbUtils(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new MyDBUtils(app);
        }
        return instance;
    }

    public String getName() {
        return NAME;
    }

    public DbUtils getDb() {
        return db;
    }

    public void save(Object bean) {
        try {
            db.save(bean);
        } catch (DbException e) {
            LogTools.e("save " + e);
        }
    }

    /** Deletes one bean, or each bean of a list. */
    public void delete(Object bean) {
        try {
            if (bean instanceof List) {
                for (Object item : (List<?>) bean) {
                    db.delete(item);
                }
            } else {
                db.delete(bean);
            }
        } catch (DbException e) {
            LogTools.e("delete " + e);
        }
    }

    public void dropTable(Class<?> type) {
        try {
            db.dropTable(type);
        } catch (DbException e) {
            LogTools.e("dropTable " + e);
        }
    }

    private <T> List<T> find(Selector selector) {
        try {
            List<T> list = db.findAll(selector);
            return list.isEmpty() ? null : list;
        } catch (DbException e) {
            LogTools.e("find " + e);
            return null;
        }
    }

    private <T> T first(Selector selector) {
        List<T> list = find(selector);
        return list == null ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> type) {
        return find(Selector.from(type));
    }

    /** Rows whose column starts with the prefix, ordered by that column (desc: newest first). */
    public <T> List<T> findAll(Class<T> type, String column, boolean desc, String prefix) {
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

    /** Rows whose column equals the value, ordered by another column. */
    public <T> List<T> findAllByKey1(Class<T> type, String column, String value, String orderColumn) {
        return find(Selector.from(type).where(column, "=", value).orderBy(orderColumn, false));
    }

    /** The messages of a day (yyyy-MM-dd), newest first. */
    public <T> List<T> findAllMsgList(Class<T> type, String day) {
        return find(Selector.from(type).where("date", "LIKE", day + "%").orderBy("date", true));
    }

    public <T> T findSingleBean(Class<T> type, String column, Object value) {
        return first(Selector.from(type).where(column, "=", value));
    }

    public <T> T findSingleBean(Class<T> type, String column1, Object value1, String column2, Object value2) {
        return first(Selector.from(type).where(column1, "=", value1).and(column2, "=", value2));
    }

    public <T> T findSingleObject(Class<T> type, String column, Object value) {
        return findSingleBean(type, column, value);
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
}
