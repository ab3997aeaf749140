package vstc.TUVC.bean.db;

/**
 * When a doorbell (uid, its mac) was added, as "yyyy-MM-dd HH:mm:ss"; older messages of it are
 * not its owner's.
 */
public class DbInsertbean {

    private int id;
    private String insertTime;
    private String uid;

    public DbInsertbean() {
    }

    public DbInsertbean(String insertTime, String uid) {
        this.insertTime = insertTime;
        this.uid = uid;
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
