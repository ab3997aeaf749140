package vstc.TUVC.widgets.recordsliderview;

import java.util.ArrayList;

/**
 * Body of the playback file list request: the camera and the hour keys ("yyyy-MM-dd:HH").
 */
public class VideoListRequestBean {

    private String uid;
    private ArrayList<String> date;

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The list is kept as given, not copied.
     */
    public void setDate(ArrayList<String> date) {
        this.date = date;
    }
}
