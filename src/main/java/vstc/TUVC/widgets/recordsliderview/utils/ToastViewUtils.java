/*
 * Shows a short toast holding an animated progress image, placed a third of the way down the
 * screen.
 */
package vstc.TUVC.widgets.recordsliderview.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import vstc.TUVC.client.R;

public class ToastViewUtils
{
    private static ToastViewUtils instance;
    private Toast toast;

    private ToastViewUtils()
    {

    }

    /**
     * Lazily creates the instance on first call, with no locking.
     */
    public static ToastViewUtils getIns()
    {
        if (instance == null)
        {
            instance = new ToastViewUtils();
        }
        return instance;
    }


    public void ToastShow(Activity context)
    {
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.layout_toast_progress, null);
        ImageView imageView = (ImageView) toastRoot.findViewById(R.id.image);
        // The image's background must be an AnimationDrawable or this cast throws
        // ClassCastException; the animation is started only after show().
        AnimationDrawable progressAnim = (AnimationDrawable) imageView.getBackground();
        Toast toastStart = new Toast(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height =wm.getDefaultDisplay().getHeight();
        // The y offset is measured from the top edge: a 1920-pixel-high display puts the toast 640
        // pixels down.
        toastStart.setGravity(Gravity.TOP, 0, height / 3);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(toastRoot);
        toastStart.show();
        progressAnim.start();
    }

}
