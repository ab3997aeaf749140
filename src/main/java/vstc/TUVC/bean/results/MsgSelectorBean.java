package vstc.TUVC.bean.results;

/**
 * The message filter's choice: the chosen cameras (uid) and event codes (dz) as comma lists, each
 * with its summary (1 all, 0 some, -1 none), and whether it equals the choice before (isChange).
 */
public class MsgSelectorBean {

    private boolean isChange;
    private String uid;
    private String dz;
    /**
     * Each summarises its list. For example, two of three cameras chosen gives uidNum 0, all three
     * give 1, and none gives -1.
     */
    private int uidNum;
    private int dzNum;

    public MsgSelectorBean(boolean isChange, String uid, String dz, int uidNum, int dzNum) {
        this.isChange = isChange;
        this.uid = uid;
        this.dz = dz;
        this.uidNum = uidNum;
        this.dzNum = dzNum;
    }

    public boolean isChange() {
        return isChange;
    }

    public String getUid() {
        return uid;
    }

    public String getDz() {
        return dz;
    }

    public int getUidNum() {
        return uidNum;
    }

    public int getDzNum() {
        return dzNum;
    }

    @Override
    public String toString() {
        return "MsgSelectorBean{isChange=" + isChange + ", uid=" + uid + ", dz=" + dz + ", uidNum=" + uidNum + ", dzNum=" + dzNum + "}";
    }
}
