package vstc.TUVC.widgets.recordsliderview.common;

/**
 * Values the playback screens share: the screen's size in portrait (px).
 */
public class Constants {

    public static int SCREENWIDTH;
    public static int SCREENHIGHT;
}
