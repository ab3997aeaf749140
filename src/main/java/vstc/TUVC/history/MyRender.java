/*
 * Renders one YUV420 planar picture at a time, full screen. writeSample copies the caller's bytes
 * into a frame buffer under this object's lock and asks the view to redraw. onDrawFrame, on the GL
 * thread, takes the same lock, uploads the Y, U and V planes as three luminance textures and draws
 * a two-triangle strip whose fragment shader converts them to RGB. The frame and its size are the
 * state the two threads share; nothing is drawn until the first sample arrives.
 */
package vstc.TUVC.history;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws YUV420 pictures on a GLSurfaceView (OpenGL ES 2): the three planes go to three textures
 * and a shader turns them into RGB.
 */
public class MyRender implements GLSurfaceView.Renderer {

    private static final String VERTEX = "attribute vec4 pos; attribute vec2 tex; varying vec2 uv;"
            + "void main() { gl_Position = pos; uv = tex; }";
    /**
     * These are full-range BT.601 coefficients: Y is used as sampled, and U and V are centred by
     * subtracting 0.5.
     */
    private static final String FRAGMENT = "precision mediump float; varying vec2 uv;"
            + "uniform sampler2D ty; uniform sampler2D tu; uniform sampler2D tv;"
            + "void main() { float y = texture2D(ty, uv).r; float u = texture2D(tu, uv).r - 0.5;"
            + " float v = texture2D(tv, uv).r - 0.5;"
            + " gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0); }";

    private final GLSurfaceView view;
    private final FloatBuffer square = floats(-1, -1, 1, -1, -1, 1, 1, 1);
    /**
     * Texture rows run opposite to the square's y: the bottom-left vertex (-1,-1) takes t=1, so
     * the picture's first row lands at the top of the view.
     */
    private final FloatBuffer corners = floats(0, 1, 1, 1, 0, 0, 1, 0);
    private final int[] textures = new int[3];
    private int program;
    private byte[] frame;
    private int width, height;

    public MyRender(GLSurfaceView view) {
        this.view = view;
        // GLSurfaceView needs the client version before setRenderer, so this renderer has to be
        // built before it is set on the view.
        view.setEGLContextClientVersion(2);
    }

    private static FloatBuffer floats(float... values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    /** Keeps a copy of the picture and asks for a redraw. */
    public void writeSample(byte[] yuv, int w, int h) {
        synchronized (this) {
            // The buffer is reused while the size stays the same; a 640x480 picture needs
            // 640*480*3/2 = 460800 bytes.
            if (frame == null || frame.length != w * h * 3 / 2) {
                frame = new byte[w * h * 3 / 2];
            }
            // Copying lets the caller reuse its array at once, and the lock keeps the GL thread
            // from reading a half-written frame.
            System.arraycopy(yuv, 0, frame, 0, frame.length);
            width = w;
            height = h;
        }
        view.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        GLES20.glGenTextures(3, textures, 0);
        for (int t : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    private static int shader(int type, String source) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, source);
        GLES20.glCompileShader(s);
        return s;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        GLES20.glViewport(0, 0, w, h);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (this) {
            if (frame == null) {
                return;
            }
            GLES20.glUseProgram(program);
            // The chroma planes are half the width and half the height, so for 640x480 the U and V
            // textures are 320x240.
            int[] sizes = {width, height, width / 2, height / 2, width / 2, height / 2};
            // The planes follow each other: Y at 0, U at w*h, V at w*h*5/4; for 640x480 that is 0,
            // 307200 and 384000.
            int[] offsets = {0, width * height, width * height * 5 / 4};
            String[] names = {"ty", "tu", "tv"};
            for (int i = 0; i < 3; i++) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, sizes[2 * i], sizes[2 * i + 1], 0,
                        GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(frame, offsets[i], sizes[2 * i] * sizes[2 * i + 1]).slice());
                // Each sampler is pointed at the texture unit its plane was bound to.
                GLES20.glUniform1i(GLES20.glGetUniformLocation(program, names[i]), i);
            }
        }
        int pos = GLES20.glGetAttribLocation(program, "pos"), tex = GLES20.glGetAttribLocation(program, "tex");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, square);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 0, corners);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
