package vstc.TUVC.widgets.recordsliderview;

import org.json.JSONObject;

import vstc.TUVC.widgets.recordsliderview.bean.RecordTimeBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time texts of the playback screens. Timeline times are real times (ms). The camera's clock,
 * which names the cloud clips and their hour keys ("yyyy-MM-dd:HH"), runs on local time: read as
 * UTC it is ahead of the real time by the zone's offset, and adding getTimeX() gives the real time.
 * Days are "yyyyMMdd", months "yyyyMM"; alarm messages' times "yyyy-MM-dd HH:mm:ss".
 */
public class TimeStringUtils {

    /** getTimeX() as the playback screen took it when it opened. */
    public static long TimeX_Value;

    /** What to add to a time of the camera's clock to get the real time (ms). */
    public static long getTimeX() {
        // The offset at this moment, negated, so a change to or from summer time during playback
        // is not reflected. In UTC+8 the offset is 28800000, giving -28800000: a camera time of
        // 10:00 read as UTC, plus this, is 02:00 UTC, the real instant.
        return -TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    /**
     * A new formatter for each call, because SimpleDateFormat keeps state while formatting. With
     * cameraClock set, UTC is used so the camera's local-time digits come out unchanged; otherwise
     * the phone's zone is used.
     */
    private static String format(String pattern, long time, boolean cameraClock) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        if (cameraClock) {
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return f.format(new Date(time));
    }

    public static String getDateFormat(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time, false);
    }

    public static String getDateLong2String(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time, false);
    }

    public static String getMonthString() {
        return format("yyyyMM", System.currentTimeMillis(), false);
    }

    /** This month, "yyyy-MM". */
    public static String getMonthStringWithLine() {
        return format("yyyy-MM", System.currentTimeMillis(), false);
    }

    /** The month n months before this one, "yyyyMM". */
    public static String getYYYYMM(int n) {
        // Starting from day 1 keeps the result inside the target month whatever today's day is.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -n);
        return format("yyyyMM", calendar.getTimeInMillis(), false);
    }

    /** The month before a month "yyyyMM". */
    public static String getlastMonth(String month) {
        // Needs at least six digits, or it throws. "202401" gives "202312" and "202403" gives
        // "202402".
        int y = Integer.parseInt(month.substring(0, 4)), m = Integer.parseInt(month.substring(4, 6));
        return m == 1 ? String.format(Locale.US, "%04d12", y - 1) : String.format(Locale.US, "%04d%02d", y, m - 1);
    }

    public static String getDayhString() {
        return format("yyyyMMdd", System.currentTimeMillis(), false);
    }

    /** "yyyyMMdd" to "yyyy-MM-dd". */
    public static String getDateString(String day) {
        // Needs at least eight characters, or it throws.
        return day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6, 8);
    }

    /** "yyyyMMdd" to "yyyy-MM-dd", the start of the alarm times of that day. */
    public static String get6FormDate(String day) {
        return getDateString(day);
    }

    /** "yyyyMMddHHmmss" to "yyyy-MM-dd HH:mm:ss"; the text itself when it does not parse. */
    public static String getDateString2Sceond(String time) {
        try {
            // Parsed and shown in the phone's zone, so the digits come back unchanged in the new
            // layout.
            return getDateFormat(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(time).getTime());
        } catch (ParseException e) {
            return time;
        }
    }

    /** Seconds since 1970 to "yyyy-MM-dd HH:mm:ss". */
    public static String TimeStamp2Date(String seconds) {
        // "1700000000" becomes 1700000000000 ms. Text that is not a number throws
        // NumberFormatException, which is not caught here.
        return getDateFormat(Long.parseLong(seconds) * 1000);
    }

    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]+");
    }

    /** "yyyy-MM-dd HH:mm:ss" (local time) to ms; 0 when it does not parse. */
    public static long time2string(String time) {
        try {
            // Read in the phone's zone, so this is the reverse of getDateFormat.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The start and end of a file listed as name "start-end" under an hour key. */
    public static RecordTimeBean time2string(String hourKey, String name) {
        // Only the first two '-' parts are read. A name without '-', or with parts that are not
        // numbers, throws.
        String[] parts = name.split("-");
        return new RecordTimeBean(Long.parseLong(parts[0]), Long.parseLong(parts[1]));
    }

    /** ms to "mm:ss" (900000 gives "15:00"). */
    public static String getLastSecond(long time) {
        // Minutes do not wrap at an hour: 3600000 gives "60:00", and 61500 gives "01:01".
        long seconds = time / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The hour key of a time of the camera's clock. */
    public static String getHourKey(long cameraTime) {
        return format("yyyy-MM-dd:HH", cameraTime, true);
    }

    /** The key of a segment's clip: its hour key, "v", its name "start-end" (camera clock). */
    public static String getDataString(RecordAlarmTimeSegment segment) {
        // Subtracting getTimeX turns real time into the camera's clock. In UTC+8 that adds 8
        // hours.
        long start = segment.getStartTimeInMillisecond() - getTimeX();
        long end = segment.getEndTimeInMillisecond() - getTimeX();
        // The key shape is "<hour key>v<start>-<end>". getPathName relies on the hour key, made
        // only of digits, '-' and ':', containing no 'v'.
        return getHourKey(start) + "v" + start + "-" + end;
    }

    /** The key of the clip kept in a file ".../start-end.H264". */
    public static String getDownLoadKey(String path) {
        // Keeps the last path part and drops everything from its first '.'. The start then picks
        // the hour key, just as in getDataString.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        if (dot >= 0) {
            name = name.substring(0, dot);
        }
        return getHourKey(Long.parseLong(name.split("-")[0])) + "v" + name;
    }

    /** The name "start-end" in a clip key. */
    public static String getPathName(String key) {
        // A key without 'v' is returned whole, because indexOf gives -1.
        return key.substring(key.indexOf('v') + 1);
    }

    /** The day "yyyyMMdd" of a time of the camera's clock. */
    public static String getlong2StringDate(long cameraTime) {
        return format("yyyyMMdd", cameraTime, true);
    }

    /** The keys of a JSON object; empty when the text is not one. */
    public static List<String> getJSONObjectKey(String json) {
        List<String> keys = new ArrayList<String>();
        try {
            // A null or non-object text throws into the catch below. Only top-level keys are
            // listed.
            Iterator<String> it = new JSONObject(json).keys();
            while (it.hasNext()) {
                keys.add(it.next());
            }
        } catch (Exception e) {
            // not an object
        }
        return keys;
    }
}
