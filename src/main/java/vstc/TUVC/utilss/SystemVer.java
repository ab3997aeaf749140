package vstc.TUVC.utilss;

/**
 * What a camera's firmware can do, judged from the version it reported ("a.b.c.d", e.g.
 * "48.3.1.20"; "0" when it never reported one). The first number is the firmware line: 48 baby
 * monitors, 49 cameras that play MP3 lullabies.
 */
public class SystemVer {

    private static final int LINE_BABY = 48;
    private static final int LINE_MP3 = 49;

    /**
     * Alarm notices by phone need a camera whose firmware reported its version: a dotted number
     * above 0. A camera that never reported one, or reported something else, is taken not to.
     */
    public static boolean supportAlarm(String did, String ver) {
        if (did == null || did.length() == 0 || ver == null || !ver.matches("\\d+(\\.\\d+)*")) {
            return false;
        }
        // Above 0 means some digit other than 0, so "0.0.0" gives false and "0.1" gives true.
        return ver.replace(".", "").replace("0", "").length() > 0;
    }

    public static boolean isBaByVer(String did, String ver) {
        return line(ver) == LINE_BABY;
    }

    public static boolean isMP3Ver(String did, String ver) {
        return line(ver) == LINE_MP3;
    }

    private static int line(String ver) {
        if (ver == null) {
            return -1;
        }
        String first = ver.split("\\.")[0].trim();
        try {
            return Integer.parseInt(first);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
