package vstc.TUVC.bean.db;

/**
 * Marks that a camera's (uid) log of a past day (yyyyMMdd) has been fetched already.
 */
public class MsgLogBean {

    private int id;
    private String uid;
    private String date;

    public MsgLogBean() {
    }

    /**
     * The arguments are uid then date, the reverse of DbMsgCenterAbstract's date then uid.
     */
    public MsgLogBean(String uid, String date) {
        this.uid = uid;
        this.date = date;
    }
}
