package vstc.TUVC.bean.db;

/**
 * A day (yyyyMMdd) that has alarms in the summary, once per day whatever the camera.
 */
public class DbMsgCenterAbstractList {

    private int id;
    /**
     * One row per day. Eight digits, largest unit first, so text order equals day order.
     */
    private String date;

    public DbMsgCenterAbstractList() {
    }

    public DbMsgCenterAbstractList(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
