/*
 * Draws an activity's view at one eighth size into a small bitmap, averages each pixel over a 5x5
 * window, and shows the result in the ImageView. The view must already be laid out for the
 * snapshot to hold its content.
 */
package vstc.TUVC.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

/**
 * Picture helpers.
 */
public class ImageUtils {

    /** Shows a blurred snapshot of a view of the activity in the ImageView. */
    public static void setBlurkBitmap(Activity activity, int viewId, ImageView imageView) {
        View view = activity.findViewById(viewId);
        int scale = 8;
        // A 720x1280 view gives a 90x160 bitmap; Math.max keeps a view of size 0 at 1x1.
        int w = Math.max(1, view.getWidth() / scale), h = Math.max(1, view.getHeight() / scale);
        Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        // Shrinking the canvas lets the view draw its full size into the small bitmap.
        canvas.scale(1f / scale, 1f / scale);
        view.draw(canvas);
        int[] in = new int[w * h], out = new int[w * h];
        small.getPixels(in, 0, w, 0, 0, w, h);
        int r = 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, rd = 0, g = 0, b = 0, n = 0;
                for (int dy = -r; dy <= r; dy++) {
                    for (int dx = -r; dx <= r; dx++) {
                        // Edge coordinates are clamped, so border pixels repeat and n always ends
                        // at 25.
                        int xx = Math.min(w - 1, Math.max(0, x + dx)), yy = Math.min(h - 1, Math.max(0, y + dy));
                        int p = in[yy * w + xx];
                        // The unsigned shift keeps alpha in 0..255; a signed shift of 0xFF000000
                        // gives -1.
                        a += p >>> 24;
                        rd += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                }
                out[y * w + x] = (a / n) << 24 | (rd / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        small.setPixels(out, 0, w, 0, 0, w, h);
        imageView.setImageBitmap(small);
        imageView.setVisibility(View.VISIBLE);
    }
}
