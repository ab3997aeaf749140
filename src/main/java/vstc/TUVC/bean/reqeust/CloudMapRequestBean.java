package vstc.TUVC.bean.reqeust;

import java.util.List;

/**
 * Body of the timeline request: the camera and the hour keys ("yyyy-MM-dd:HH") wanted.
 */
public class CloudMapRequestBean {

    private final String uid;
    /**
     * One entry per hour wanted. The list is held as passed, not copied, so changing it later
     * changes the request.
     */
    private final List<String> date;
    private final String licenseKey;

    public CloudMapRequestBean(String uid, List<String> date, String licenseKey) {
        this.uid = uid;
        this.date = date;
        this.licenseKey = licenseKey;
    }
}
