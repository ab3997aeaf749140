package vstc.TUVC.widgets.recordsliderview.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vstc.TUVC.bean.results.MsgCenterDeatilsBean;

/**
 * Lists the message center's loader threads fill: the messages of past days and of today.
 */
public class Constants {

    public static List<MsgCenterDeatilsBean> RESULT_LIST = Collections.synchronizedList(new ArrayList<MsgCenterDeatilsBean>());
    public static List<MsgCenterDeatilsBean> TODAY_RESULT_LIST = Collections.synchronizedList(new ArrayList<MsgCenterDeatilsBean>());
}
