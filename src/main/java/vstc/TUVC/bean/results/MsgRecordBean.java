package vstc.TUVC.bean.results;

/**
 * The alarm summary's count (num) of a camera (uid) on a day (yyyyMMdd).
 */
public class MsgRecordBean {

    private int id;
    private String uid;
    private String date;
    /**
     * num is an int here, while DbMsgCenterAbstract keeps its count as text.
     */
    private int num;

    public MsgRecordBean() {
    }

    /**
     * The arguments are uid, date and then num; date is yyyyMMdd.
     */
    public MsgRecordBean(String uid, String date, int num) {
        this.uid = uid;
        this.date = date;
        this.num = num;
    }

    public String getUid() {
        return uid;
    }

    public String getDate() {
        return date;
    }

    public int getNum() {
        return num;
    }

    @Override
    public String toString() {
        return "MsgRecordBean{uid=" + uid + ", date=" + date + ", num=" + num + "}";
    }
}
