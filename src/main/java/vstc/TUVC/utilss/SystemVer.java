package vstc.TUVC.utilss;

/**
 * What a camera's firmware can do, judged from the version it reported ("a.b.c.d"; "0" when it
 * never reported one).
 */
public class SystemVer {

    /**
     * Alarm notices by phone need a camera whose firmware reported its version: a dotted number
     * above 0. A camera that never reported one, or reported something else, is taken not to.
     */
    public static boolean supportAlarm(String did, String ver) {
        if (did == null || did.length() == 0 || ver == null || !ver.matches("\\d+(\\.\\d+)*")) {
            return false;
        }
        return ver.replace(".", "").replace("0", "").length() > 0;
    }
}
