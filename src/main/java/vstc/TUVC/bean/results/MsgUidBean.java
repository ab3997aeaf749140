package vstc.TUVC.bean.results;

/**
 * A camera (uid) that the alarm summary of the month being loaded names.
 */
public class MsgUidBean {

    private int id;
    private String uid;

    public MsgUidBean() {
    }

    /**
     * One row per camera; nothing here stops the same uid being stored twice.
     */
    public MsgUidBean(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
