package vstc.TUVC.widgets.recordsliderview;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Date texts of the alarm log: months as yyyyMM, days as yyyyMMdd, times as "yyyy-MM-dd HH:mm:ss".
 */
public class TimeStringUtils {

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static String reformat(String text, String from, String to) {
        try {
            return format(to, new SimpleDateFormat(from, Locale.US).parse(text));
        } catch (ParseException e) {
            return text;
        }
    }

    /** This month, yyyyMM. */
    public static String getMonthString() {
        return format("yyyyMM", new Date());
    }

    /** This month, yyyy-MM. */
    public static String getMonthStringWithLine() {
        return format("yyyy-MM", new Date());
    }

    /** The month before a yyyyMM month, e.g. "201701" gives "201612". */
    public static String getlastMonth(String month) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyyMM", Locale.US).parse(month));
            calendar.add(Calendar.MONTH, -1);
            return format("yyyyMM", calendar.getTime());
        } catch (ParseException e) {
            return month;
        }
    }

    /** The month n months before this one, yyyyMM. */
    public static String getYYYYMM(int n) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -n);
        return format("yyyyMM", calendar.getTime());
    }

    /** Today, yyyyMMdd. */
    public static String getDayhString() {
        return format("yyyyMMdd", new Date());
    }

    /** A yyyyMMdd day as yyyy-MM-dd, the start of the messages' times of that day. */
    public static String get6FormDate(String day) {
        return reformat(day, "yyyyMMdd", "yyyy-MM-dd");
    }

    public static String getDateString(String day) {
        return get6FormDate(day);
    }

    /** A yyyyMMddHHmmss time as yyyy-MM-dd HH:mm:ss. */
    public static String getDateString2Sceond(String time) {
        return reformat(time, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
    }

    /** Seconds since 1970 as yyyy-MM-dd HH:mm:ss. */
    public static String TimeStamp2Date(String seconds) {
        return format("yyyy-MM-dd HH:mm:ss", new Date(Long.parseLong(seconds) * 1000));
    }

    /** A yyyy-MM-dd HH:mm:ss time in milliseconds since 1970; 0 when it is no such time. */
    public static long time2string(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]+");
    }

    /** The keys of a JSON object's text; none when the text is no object. */
    public static List<String> getJSONObjectKey(String json) {
        List<String> keys = new ArrayList<String>();
        try {
            Iterator<String> it = new JSONObject(json).keys();
            while (it.hasNext()) {
                keys.add(it.next());
            }
        } catch (Exception e) {
            // not an object: no keys
        }
        return keys;
    }
}
