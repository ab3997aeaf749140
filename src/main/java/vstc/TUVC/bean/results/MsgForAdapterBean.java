package vstc.TUVC.bean.results;

import java.io.Serializable;
import java.util.List;

/**
 * The message list's three months of days, as kept in a file.
 */
public class MsgForAdapterBean implements Serializable {

    /**
     * Fixed so the saved file still reads back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * One list per month, kept apart, each holding one RecentlyBean per day.
     */
    private List<RecentlyBean> allList;
    private List<RecentlyBean> allList2;
    private List<RecentlyBean> allList3;

    public List<RecentlyBean> getAllList() {
        return allList;
    }

    public List<RecentlyBean> getAllList2() {
        return allList2;
    }

    public List<RecentlyBean> getAllList3() {
        return allList3;
    }
}
