package vstc.TUVC.bean.results;

import java.io.Serializable;

/**
 * One alarm message as the log API sends it: when (date), which camera (uid), the event code
 * (dz), the device kind (type, "D1" for a doorbell) and the doorbell's snapshot name (tfcard).
 */
public class MsgCenterDeatilsBean implements Serializable {

    /**
     * Fixed so that lists saved to a file still read back after compatible field changes. Changing
     * it makes saved files unreadable.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String date;
    private String uid;
    private String dz;
    /**
     * Only "D1" marks a doorbell. For those, tfcard is the name a downloaded snapshot is stored
     * under in D1PicDbBean.
     */
    private String type;
    private String tfcard;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUid() {
        return uid;
    }

    public String getDz() {
        return dz;
    }

    public String getType() {
        return type;
    }

    public String getTfcard() {
        return tfcard;
    }

    @Override
    public String toString() {
        return "MsgCenterDeatilsBean{date=" + date + ", uid=" + uid + ", dz=" + dz + ", type=" + type + ", tfcard=" + tfcard + "}";
    }
}
