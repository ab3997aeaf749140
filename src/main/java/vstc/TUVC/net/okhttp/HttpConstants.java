package vstc.TUVC.net.okhttp;

/**
 * Addresses of the vendor's API.
 */
public class HttpConstants {

    /**
     * Every path below is appended to a base that already ends in a slash.
     */
    private static final String API = "https://api.vendor.example/";

    /** Registers this phone for MQTT push: replies with the token and the broker's address. */
    public static final String MQTT_INIT = API + "mqtt/init";

    /**
     * The cloud-storage and playback calls go to a separate host from the account API.
     */
    private static final String CLOUD = "https://api.cloud.example/";

    /** A camera's cloud service: 200 with its end and whether it has expired, 404 for none. */
    public static final String CLOUD_STORAGE_USER_STATE = CLOUD + "cloud/user/state";
    /** The days of a month with recordings. */
    public static final String CLOUD_STORAGE_SUMMARY = CLOUD + "cloud/summary";
    /** The recorded clips of the hours asked for. */
    public static final String CLOUD_STORAGE_TIMELIST = CLOUD + "cloud/timelist";
    /** The download addresses of clips. */
    public static final String CLOUD_STORAGE_GETADDRESS = CLOUD + "cloud/getaddress";
    /** Activates the free cloud service of a camera. */
    public static final String CLOUD_STORAGE_BUY = CLOUD + "cloud/buy";
    /** The playback files of hours. */
    public static final String VIDEOPALYBACK_LIST = CLOUD + "playback/list";
    /** The addresses of playback files. */
    public static final String VIDEOPALYBACK_LIST_ADDRESS = CLOUD + "playback/address";
}
