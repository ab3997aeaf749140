/*
 * Carries the three fields of the activation request, which are fixed at construction.
 */
package vstc.TUVC.bean.reqeust;

/**
 * Body of the free cloud service activation.
 */
public class CloudActivateRequestBean {

    private final String userid;
    private final String authkey;
    private final String uid;

    public CloudActivateRequestBean(String userid, String authkey, String uid) {
        this.userid = userid;
        this.authkey = authkey;
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Leaves out authkey, so printing the request does not show the key.
        return "CloudActivateRequestBean{userid=" + userid + ", uid=" + uid + "}";
    }
}
