package vstc.TUVC.bean.db;

/**
 * When a doorbell (uid: its mac in decimal) was added on this phone, "yyyy-MM-dd HH:mm:ss";
 * a row of the app's database.
 */
public class DbInsertbean {

    private int id;
    /**
     * Kept as text. The format is fixed-width with the largest unit first, so text order equals
     * time order.
     */
    private String insertTime;
    private String uid;

    public DbInsertbean() {
    }

    public DbInsertbean(String insertTime, String uid) {
        this.insertTime = insertTime;
        this.uid = uid;
    }

    /**
     * Only the time can be changed; uid is fixed once built.
     */
    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public String getUid() {
        return uid;
    }

    public String getInsertTime() {
        return insertTime;
    }

    @Override
    public String toString() {
        return "DbInsertbean{uid=" + uid + ", insertTime=" + insertTime + "}";
    }
}
