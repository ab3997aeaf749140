package vstc.TUVC.utils;

import java.util.regex.Pattern;

/**
 * Checks on the texts users type, and the parts of a doorbell uid "mac#type#ver".
 */
public class StringUtils {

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
        String[] parts = uid == null ? new String[0] : uid.split("#");
        try {
            return parts.length == 3 ? Long.parseLong(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True when the text is one email address: name@domain.tld. */
    public static boolean emailFormat(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
