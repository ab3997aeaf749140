package vstc.TUVC.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The swipeable row of pages the bind-camera dialog shows its cameras in.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

    /**
     * The three constructors match Gallery's, so the view works from code, from XML and with a
     * style.
     */
    public MyGallery(Context context) {
        super(context);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
