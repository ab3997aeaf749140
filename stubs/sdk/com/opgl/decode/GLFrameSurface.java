/*
 * Stand-in for the camera maker's sample GLFrameSurface (com.opgl.decode, sample code no registry
 * serves): the GLSurfaceView its frame renderers draw on, made from code or from a layout.
 */
package com.opgl.decode;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GLFrameSurface extends GLSurfaceView {

    public GLFrameSurface(Context context) {
        super(context);
    }

    public GLFrameSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
