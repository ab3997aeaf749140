package vstc.TUVC.bean.db;

/**
 * One row of the alarm summary: how many alarms a camera (uid) had on a day (yyyyMMdd).
 */
public class DbMsgCenterAbstract {

    private int id;
    private String date;
    private String uid;
    /**
     * The count is stored as text. Parse it before comparing, since "9" sorts after "10" as a
     * string.
     */
    private String count;

    public DbMsgCenterAbstract() {
    }

    public DbMsgCenterAbstract(String date, String uid, String count) {
        this.date = date;
        this.uid = uid;
        this.count = count;
    }

    public String getDate() {
        return date;
    }

    public String getUid() {
        return uid;
    }
}
