/*
 * Pairs a day with its alarm messages to form one group of the message list.
 */
package vstc.TUVC.bean.results;

import java.io.Serializable;
import java.util.List;

/**
 * One day (yyyyMMdd) of the message list with its messages.
 */
public class RecentlyBean implements Serializable {

    /**
     * A fixed version id lets stored copies deserialise for as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private List<MsgCenterDeatilsBean> list;
    private String date;

    /**
     * Keeps the given list itself, so later edits to it show through getList.
     */
    public RecentlyBean(List<MsgCenterDeatilsBean> list, String date) {
        this.list = list;
        this.date = date;
    }

    public List<MsgCenterDeatilsBean> getList() {
        return list;
    }

    public String getDate() {
        return date;
    }
}
