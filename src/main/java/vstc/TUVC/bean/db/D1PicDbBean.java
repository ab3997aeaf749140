package vstc.TUVC.bean.db;

/**
 * A doorbell snapshot already downloaded: its name on the doorbell's card (Key, the message's
 * tfcard) and the file it was saved to.
 */
public class D1PicDbBean {

    private int id;
    private String Key;
    private String path;

    public D1PicDbBean() {
    }

    /**
     * Only Key and path are given here. id stays 0, and path is the only value read back through a
     * getter.
     */
    public D1PicDbBean(String key, String path) {
        this.Key = key;
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
