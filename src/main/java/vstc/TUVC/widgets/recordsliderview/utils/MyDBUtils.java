package vstc.TUVC.widgets.recordsliderview.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.bean.VideoDbBean;

/**
 * The app's local database (xUtils DbUtils), one for the application. Finds give null when
 * nothing matches or the query fails.
 */
public class MyDBUtils {

    private static MyDBUtils instance;
    private final Context app;
    private final DbUtils db;

    private MyDBUtils(Context app) {
        this.app = app;
        this.db = DbUtils.create(app);
    }

    public static synchronized MyDBUtils getDbUtils(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new MyDBUtils(context.getApplicationContext());
        }
        return instance;
    }

    public void save(Object entity) {
        try {
            db.save(entity);
        } catch (DbException e) {
            LogTools.print("save failed: " + e);
        }
    }

    /** Rows whose column equals the value, newest (largest orderCol) first. */
    public <T> List<T> findAllByKey1(Class<T> type, String column, Object value, String orderCol) {
        try {
            List<T> list = db.findAll(Selector.from(type).where(column, "=", value).orderBy(orderCol, true));
            return list == null || list.isEmpty() ? null : list;
        } catch (DbException e) {
            return null;
        }
    }

    public <T> T findSingleBean(Class<T> type, String column, Object value) {
        try {
            return db.findFirst(Selector.from(type).where(column, "=", value));
        } catch (DbException e) {
            return null;
        }
    }

    /** The downloaded clip named "start-end". */
    public VideoDbBean findSingleVideo(String fileName) {
        return findSingleBean(VideoDbBean.class, "fileName", fileName);
    }
}
