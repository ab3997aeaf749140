package vstc.TUVC.widgets.recordsliderview.bean;

import java.util.ArrayList;

/**
 * Body of the playback address request: the file keys.
 */
public class VideoFileBean {

    private ArrayList<String> file;

    /**
     * The list is kept as given, not copied.
     */
    public void setFile(ArrayList<String> file) {
        this.file = file;
    }
}
