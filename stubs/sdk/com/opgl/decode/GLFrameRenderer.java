/*
 * Stand-in for the camera maker's sample GLFrameRenderer (com.opgl.decode, sample code no registry
 * serves): a GLSurfaceView.Renderer that draws YUV420p frames (Y plane, then U, then V) as one
 * quad, fitted into the surface with the picture's aspect ratio kept.
 */
package com.opgl.decode;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFrameRenderer implements GLSurfaceView.Renderer {

    private static final String VERTEX_SHADER = "attribute vec2 a_position;\nattribute vec2 a_texcoord;\n"
            + "varying vec2 v_texcoord;\nvoid main() {\n  gl_Position = vec4(a_position, 0.0, 1.0);\n"
            + "  v_texcoord = a_texcoord;\n}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\nuniform sampler2D tex_y;\n"
            + "uniform sampler2D tex_u;\nuniform sampler2D tex_v;\nvarying vec2 v_texcoord;\nvoid main() {\n"
            + "  float y = 1.164 * (texture2D(tex_y, v_texcoord).r - 0.0625);\n"
            + "  float u = texture2D(tex_u, v_texcoord).r - 0.5;\n"
            + "  float v = texture2D(tex_v, v_texcoord).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.596 * v, y - 0.392 * u - 0.813 * v, y + 2.017 * u, 1.0);\n}\n";
    private static final float[] TEXCOORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final GLSurfaceView mTargetSurface;
    private final int[] textures = new int[3];
    private final int[] samplers = new int[3];
    private final FloatBuffer texcoords = floats(TEXCOORDS);
    private int program;
    private int aPosition;
    private int aTexcoord;
    private int surfaceWidth;
    private int surfaceHeight;
    private int pictureWidth;
    private int pictureHeight;
    private int frameWidth;
    private int frameHeight;
    private ByteBuffer y;
    private ByteBuffer u;
    private ByteBuffer v;
    private boolean hasFrame;

    public GLFrameRenderer(GLSurfaceView surface) {
        mTargetSurface = surface;
    }

    /** The picture's size, whose aspect ratio the quad keeps inside the surface. */
    public void setViewSize(int width, int height) {
        pictureWidth = width;
        pictureHeight = height;
    }

    /** Makes room for frames of w x h pixels; the frame drawn so far is dropped. */
    public synchronized void update(int w, int h) {
        frameWidth = w;
        frameHeight = h;
        y = ByteBuffer.allocateDirect(w * h);
        u = ByteBuffer.allocateDirect(w * h / 4);
        v = ByteBuffer.allocateDirect(w * h / 4);
        hasFrame = false;
    }

    /** Takes one frame of the size set by update(w, h); size is its pixel count (the Y plane). */
    public void update(byte[] yuv, int size) {
        synchronized (this) {
            if (y == null || size != frameWidth * frameHeight) {
                return;
            }
            fill(y, yuv, 0, size);
            fill(u, yuv, size, size / 4);
            fill(v, yuv, size + size / 4, size / 4);
            hasFrame = true;
        }
        mTargetSurface.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = createProgram();
        aPosition = GLES20.glGetAttribLocation(program, "a_position");
        aTexcoord = GLES20.glGetAttribLocation(program, "a_texcoord");
        samplers[0] = GLES20.glGetUniformLocation(program, "tex_y");
        samplers[1] = GLES20.glGetUniformLocation(program, "tex_u");
        samplers[2] = GLES20.glGetUniformLocation(program, "tex_v");
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (this) {
            if (!hasFrame) {
                return;
            }
            GLES20.glUseProgram(program);
            upload(0, y, frameWidth, frameHeight);
            upload(1, u, frameWidth / 2, frameHeight / 2);
            upload(2, v, frameWidth / 2, frameHeight / 2);
        }
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, floats(quad()));
        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glVertexAttribPointer(aTexcoord, 2, GLES20.GL_FLOAT, false, 0, texcoords);
        GLES20.glEnableVertexAttribArray(aTexcoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** The quad's corners: the picture's aspect ratio fitted into the surface's. */
    private float[] quad() {
        float sx = 1f;
        float sy = 1f;
        if (pictureWidth > 0 && pictureHeight > 0 && surfaceWidth > 0 && surfaceHeight > 0) {
            float fit = ((float) pictureWidth / pictureHeight) / ((float) surfaceWidth / surfaceHeight);
            if (fit > 1f) {
                sy = 1f / fit;
            } else {
                sx = fit;
            }
        }
        return new float[]{-sx, -sy, sx, -sy, -sx, sy, sx, sy};
    }

    private void upload(int unit, ByteBuffer plane, int w, int h) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[unit]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        GLES20.glUniform1i(samplers[unit], unit);
    }

    private static void fill(ByteBuffer plane, byte[] src, int offset, int count) {
        plane.clear();
        plane.put(src, offset, count);
        plane.position(0);
    }

    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static int createProgram() {
        int p = GLES20.glCreateProgram();
        GLES20.glAttachShader(p, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(p, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(p);
        return p;
    }

    private static int shader(int type, String source) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, source);
        GLES20.glCompileShader(s);
        return s;
    }
}
