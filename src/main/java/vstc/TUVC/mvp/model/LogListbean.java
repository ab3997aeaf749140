package vstc.TUVC.mvp.model;

import java.util.List;

import vstc.TUVC.bean.results.MsgCenterDeatilsBean;

/**
 * The stored messages of one day (date), for the list group (type) that asked for them.
 */
public class LogListbean {

    private int type;
    private List<MsgCenterDeatilsBean> list;
    private String date;

    /**
     * The list is kept as given, not copied.
     */
    public LogListbean(int type, List<MsgCenterDeatilsBean> list, String date) {
        this.type = type;
        this.list = list;
        this.date = date;
    }
}
