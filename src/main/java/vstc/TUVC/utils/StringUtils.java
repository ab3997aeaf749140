package vstc.TUVC.utils;

import java.util.regex.Pattern;

/**
 * Checks and forms of the texts users type or the cameras report, and the parts of a doorbell uid
 * "mac#type#ver".
 */
public class StringUtils {

    /**
     * Name part letters, digits and ._%+-; domain labels letters, digits and hyphens; the last
     * label is 2 or more letters.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /** True for null and "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** The mac of a doorbell uid "mac#type#ver"; 0 when the uid has none. */
    public static long convertUidMac(String uid) {
        return uidPart(uid, 0);
    }

    /** The type of a doorbell uid "mac#type#ver"; 0 when the uid has none. */
    public static int convertUidType(String uid) {
        return (int) uidPart(uid, 1);
    }

    /** The version of a doorbell uid "mac#type#ver"; 0 when the uid has none. */
    public static int convertUidVer(String uid) {
        return (int) uidPart(uid, 2);
    }

    private static long uidPart(String uid, int index) {
        // A null uid counts as no parts, so all three values read 0.
        String[] parts = uid == null ? new String[0] : uid.split("#");
        try {
            // Only exactly three parts count: "112233#5#2" gives mac 112233, type 5, ver 2; "1#2"
            // or "1#2#" (split drops the empty end) give 0, as does a part that is not a number.
            return parts.length == 3 ? Long.parseLong(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True when the text is one email address: name@domain.tld. */
    public static boolean emailFormat(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * A camera UID without separators, upper case: "vstc-123456-abcde" gives "VSTC123456ABCDE".
     */
    public static String getUID(String uid) {
        // A null uid throws NullPointerException; uidFormat checks for null before calling this.
        return uid.replace("-", "").replace(" ", "").trim().toUpperCase();
    }

    /** True for a camera UID: letters, 6 or 7 digits, then 5 letters (separators allowed). */
    public static boolean uidFormat(String uid) {
        // Separators are removed first, so "vstc-123456-abcde" matches: 3 to 7 letters, 6 or 7
        // digits, 5 letters.
        return uid != null && getUID(uid).matches("[A-Z]{3,7}[0-9]{6,7}[A-Z]{5}");
    }
}
