package vstc.TUVC.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import vstc.TUVC.bean.results.CloudDayBean;
import vstc.TUVC.bean.results.CloudTimeBean;
import vstc.TUVC.rx.RxCallBack;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.RecordAlarmTimeSegment;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

/**
 * Turns the cloud replies into what the player shows: the recorded days (kept in the database),
 * the clips of a timeline window, and its segments on the bar.
 */
public class CloudViewHelper {

    private static CloudViewHelper instance;

    /**
     * Synchronized so two threads cannot create two instances.
     */
    public static synchronized CloudViewHelper getInstances() {
        if (instance == null) {
            instance = new CloudViewHelper();
        }
        return instance;
    }

    /**
     * The 12 hour keys of the window around a timeline time, newest first: [0] is the hour 6
     * hours after the time's hour (the bar's end), [11] 5 hours before it (the bar's start).
     */
    public static ArrayList<String> getTimeParams(long time) {
        long hour = 3600000L;
        // Subtracting getTimeX turns timeline time into clip time, the reverse of
        // getRecordAlarmTimeSegment, and the division drops to the whole hour. With x = 0 and a
        // time of 10.5 h, cameraHour is 10 h and the keys run from 16 h down to 5 h.
        long cameraHour = (time - TimeStringUtils.getTimeX()) / hour * hour;
        ArrayList<String> keys = new ArrayList<String>();
        // i runs 6 down to -5: 12 keys.
        for (int i = 6; i > -6; i--) {
            keys.add(TimeStringUtils.getHourKey(cameraHour + i * hour));
        }
        return keys;
    }

    /** Saves the days of a summary reply {"days":["yyyyMMdd",...]} not yet known for the camera; returns them all. */
    public List<CloudDayBean> saveDayData(Context context, String json, String uid) {
        List<CloudDayBean> days = new ArrayList<CloudDayBean>();
        MyDBUtils db = MyDBUtils.getDbUtils(context);
        try {
            JSONArray array = new JSONObject(json).getJSONArray("days");
            for (int i = 0; i < array.length(); i++) {
                CloudDayBean day = new CloudDayBean(uid, array.getString(i));
                // The stored days are read again for every day, so a day repeated in the reply is
                // saved once.
                List<CloudDayBean> known = db.findAllByKey1(CloudDayBean.class, "uid", uid, "date");
                boolean found = false;
                for (int k = 0; known != null && k < known.size(); k++) {
                    found |= known.get(k).getDate().equals(day.getDate());
                }
                if (!found) {
                    db.save(day);
                }
                // Days already known are returned as well.
                days.add(day);
            }
        } catch (Exception e) {
            // An unreadable reply returns the days gathered so far, possibly none, and throws
            // nothing.
            LogTools.print("summary reply unreadable: " + e);
        }
        return days;
    }

    /** The clips of a timeline reply {"hour key":["start-end",...],...}. */
    public void getRecordTimeBean(Context context, String json, String uid, RxCallBack<List<CloudTimeBean>> callBack) {
        List<CloudTimeBean> list = new ArrayList<CloudTimeBean>();
        try {
            JSONObject reply = new JSONObject(json);
            for (String key : TimeStringUtils.getJSONObjectKey(json)) {
                JSONArray names = reply.getJSONArray(key);
                for (int i = 0; i < names.length(); i++) {
                    list.add(new CloudTimeBean(key, names.getString(i)));
                }
            }
        } catch (Exception e) {
            // Any parse failure reports 0 and the raw reply, with no partial list. onSuccess runs
            // only after every key is read.
            callBack.onFailed(0, json);
            return;
        }
        callBack.onSuccess(list);
    }

    /** The clips as bar segments in timeline time, ascending, each once. */
    public List<RecordAlarmTimeSegment> getRecordAlarmTimeSegment(List<CloudTimeBean> beans) {
        List<RecordAlarmTimeSegment> list = new ArrayList<RecordAlarmTimeSegment>();
        long x = TimeStringUtils.getTimeX();
        for (CloudTimeBean bean : beans) {
            String[] parts = bean.getName().split("-");
            // Clip names are in clip time; adding x places them on the timeline. With x = 200,
            // "1000-5000" becomes 1200 to 5200. A name without '-' throws out of this method.
            long start = Long.parseLong(parts[0]) + x, end = Long.parseLong(parts[1]) + x;
            boolean known = false;
            for (RecordAlarmTimeSegment s : list) {
                // Duplicates are judged by start alone: a later clip with the same start but
                // another end is dropped.
                known |= s.getStartTimeInMillisecond() == start;
            }
            if (!known) {
                // The flag is true only when the clip ends after it starts.
                list.add(new RecordAlarmTimeSegment(start, end, end > start));
            }
        }
        Collections.sort(list, new Comparator<RecordAlarmTimeSegment>() {
            @Override
            public int compare(RecordAlarmTimeSegment a, RecordAlarmTimeSegment b) {
                // Long.compare rather than subtraction, which could overflow the int result.
                return Long.compare(a.getStartTimeInMillisecond(), b.getStartTimeInMillisecond());
            }
        });
        return list;
    }
}
