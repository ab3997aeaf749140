package vstc.TUVC.widgets.recordsliderview.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vstc.TUVC.bean.results.MsgCenterDeatilsBean;

/**
 * Values the screens share: the playback screens' size in portrait (px); the message center's
 * lists that its loader threads fill, the messages of past days and of today.
 */
public class Constants {

    /**
     * Zero until a screen sets them.
     */
    public static int SCREENWIDTH;
    public static int SCREENHIGHT;

    /**
     * Each call is synchronized, but iterating still needs a lock on the list itself, as
     * Collections.synchronizedList requires.
     */
    public static List<MsgCenterDeatilsBean> RESULT_LIST = Collections.synchronizedList(new ArrayList<MsgCenterDeatilsBean>());
    public static List<MsgCenterDeatilsBean> TODAY_RESULT_LIST = Collections.synchronizedList(new ArrayList<MsgCenterDeatilsBean>());
}
