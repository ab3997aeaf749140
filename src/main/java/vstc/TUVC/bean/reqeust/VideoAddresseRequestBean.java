package vstc.TUVC.bean.reqeust;

import java.util.List;

/**
 * Body of the clip address request: the clip keys of a camera.
 */
public class VideoAddresseRequestBean {

    private final List<String> date;
    private final String licenseKey;
    private final String uid;

    /**
     * The keys list comes first and uid last, the reverse of CloudMapRequestBean. The list is held
     * as passed, not copied.
     */
    public VideoAddresseRequestBean(List<String> date, String licenseKey, String uid) {
        this.date = date;
        this.licenseKey = licenseKey;
        this.uid = uid;
    }
}
