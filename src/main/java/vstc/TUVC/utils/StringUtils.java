package vstc.TUVC.utils;

import java.util.regex.Pattern;

/**
 * Checks and forms of the texts users type or the cameras report.
 */
public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /** True for null and "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** True when the text is one email address: name@domain.tld. */
    public static boolean emailFormat(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * A camera UID without separators, upper case: "vstc-123456-abcde" gives "VSTC123456ABCDE".
     */
    public static String getUID(String uid) {
        return uid.replace("-", "").replace(" ", "").trim().toUpperCase();
    }

    /** True for a camera UID: letters, 6 or 7 digits, then 5 letters (separators allowed). */
    public static boolean uidFormat(String uid) {
        return uid != null && getUID(uid).matches("[A-Z]{3,7}[0-9]{6,7}[A-Z]{5}");
    }
}
