package vstc.TUVC.bean.reqeust;

/**
 * Body of the recorded-days summary of a camera for one month (yyyyMM).
 */
public class CloudDeviceBean {

    private final String userid;
    private final String authkey;
    private final String uid;
    private final String date;

    /**
     * uid comes before date here, unlike the log requests. date is a month, yyyyMM, not a day.
     */
    public CloudDeviceBean(String userid, String authkey, String uid, String date) {
        this.userid = userid;
        this.authkey = authkey;
        this.uid = uid;
        this.date = date;
    }
}
