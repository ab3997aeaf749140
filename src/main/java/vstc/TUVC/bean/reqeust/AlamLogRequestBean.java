package vstc.TUVC.bean.reqeust;

/**
 * Body of the alarm log request: one camera's (uid) messages of one day (date, yyyyMMdd).
 */
public class AlamLogRequestBean {

    private String userid;
    private String authkey;
    private String date;
    private String uid;

    /**
     * All four are strings, and date comes before uid, so swapping them still compiles.
     */
    public AlamLogRequestBean(String userid, String authkey, String date, String uid) {
        this.userid = userid;
        this.authkey = authkey;
        this.date = date;
        this.uid = uid;
    }
}
