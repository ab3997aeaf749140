package vstc.TUVC.net.okhttp;

/**
 * Addresses of the vendor's API.
 */
public class HttpConstants {

    private static final String API = "https://api.vendor.example/";

    /** Registers this phone for MQTT push: replies with the token and the broker's address. */
    public static final String MQTT_INIT = API + "mqtt/init";
}
