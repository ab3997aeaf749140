package vstc.TUVC.bean;

/**
 * A camera's own Wi-Fi hotspot ("IPC..."), found by the Wi-Fi scan.
 */
public class IPCBean {

    /**
     * The network name as given; null until setSSID is called.
     */
    private String SSID;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }
}
