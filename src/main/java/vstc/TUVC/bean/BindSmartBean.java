package vstc.TUVC.bean;

/**
 * A doorbell's own Wi-Fi hotspot found in the scan.
 */
public class BindSmartBean {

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
