package vstc.TUVC.bean.reqeust;

/**
 * Body of the doorbell (D1) log request: one doorbell's (uid) messages of one day (date, yyyyMMdd).
 */
public class D1RequestBean {

    private String userid;
    private String authkey;
    private String date;
    private String uid;

    /**
     * Same order as the camera log request: date before uid, both strings, so a swap compiles.
     */
    public D1RequestBean(String userid, String authkey, String date, String uid) {
        this.userid = userid;
        this.authkey = authkey;
        this.date = date;
        this.uid = uid;
    }
}
