package vstc.TUVC.widgets.recordsliderview.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Text helpers of the playback screens.
 */
public class StringUtils {

    /** An hour key "yyyy-MM-dd:HH" of the camera's clock to its ms; 0 when it does not parse. */
    public static long appandDate(String hourKey) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd:HH", Locale.US);
        // UTC, so the hour key's digits map straight to camera-clock ms, the reverse of
        // TimeStringUtils.getHourKey.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(hourKey).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
