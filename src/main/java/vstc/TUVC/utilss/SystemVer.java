package vstc.TUVC.utilss;

/**
 * What a camera's firmware can do, from its version ("system_firm", e.g. "48.3.1.20"; "0" when
 * unknown). The first number is the firmware line: 48 baby monitors, 49 cameras that play MP3
 * lullabies. Both hear a baby cry.
 */
public class SystemVer {

    private static final int LINE_BABY = 48;
    private static final int LINE_MP3 = 49;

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
