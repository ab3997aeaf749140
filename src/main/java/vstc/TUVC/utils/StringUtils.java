package vstc.TUVC.utils;

import java.util.regex.Pattern;

/**
 * Checks on the texts users type.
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
}
