package vstc.TUVC.utils;

/**
 * Checks and forms of the texts the user types or the cameras report.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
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
