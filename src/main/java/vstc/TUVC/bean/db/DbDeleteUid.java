package vstc.TUVC.bean.db;

/**
 * A deleted camera (uid) whose alarm messages are no longer shown.
 */
public class DbDeleteUid {

    private int id;
    private String uid;

    /**
     * uid has no setter or constructor argument here; it stays null on a bean made with this
     * constructor.
     */
    public DbDeleteUid() {
    }

    public String getUid() {
        return uid;
    }
}
