package vstc.TUVC.widgets.recordsliderview.bean;

/**
 * A clip to download: its key and its address.
 */
public class DownloadBean {

    /**
     * Both fields are final, so a bean never changes after it is made.
     */
    private final String key;
    private final String value;

    public DownloadBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
