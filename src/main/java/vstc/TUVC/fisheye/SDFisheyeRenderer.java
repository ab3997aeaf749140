package vstc.TUVC.fisheye;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the TF-card playback's VR surface. It draws the YUV420p frames handed to update()
 * either flat (_is180Open 1: the whole picture, scaled by scaleX/scaleY) or from inside a half
 * sphere (_is180Open 0: the round fisheye picture wrapped on it, turned by mAngleX/mAngleY, its
 * field of view narrowed and widened by wheelEvent). PlayVideoFragment's gestures write the
 * public fields directly and call changeMatrix() after switching the mode.
 */
public class SDFisheyeRenderer implements GLSurfaceView.Renderer {

    private static final String VERTEX_SHADER = "attribute vec4 a_position;\nattribute vec2 a_texcoord;\n"
            + "uniform mat4 u_matrix;\nvarying vec2 v_texcoord;\nvoid main() {\n"
            + "  gl_Position = u_matrix * a_position;\n  v_texcoord = a_texcoord;\n}\n";
    /**
     * BT.601 video range: Y is stretched from 16..235 (0.0625 is 16/256, 1.164 is 255/219), so a Y
     * byte of 16 gives black. U and V are centred on 0.5.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\nuniform sampler2D tex_y;\n"
            + "uniform sampler2D tex_u;\nuniform sampler2D tex_v;\nvarying vec2 v_texcoord;\nvoid main() {\n"
            + "  float y = 1.164 * (texture2D(tex_y, v_texcoord).r - 0.0625);\n"
            + "  float u = texture2D(tex_u, v_texcoord).r - 0.5;\n"
            + "  float v = texture2D(tex_v, v_texcoord).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.596 * v, y - 0.392 * u - 0.813 * v, y + 2.017 * u, 1.0);\n}\n";
    /** The scale the sphere view starts at; a drag pans only above 1. */
    private static final float SPHERE_SCALE = 1.5f;
    /**
     * Degrees; wheelEvent keeps it between MIN_FOV and MAX_FOV.
     */
    private static final float DEFAULT_FOV = 72f;
    private static final float MIN_FOV = 20f;
    private static final float MAX_FOV = 120f;
    /** The half sphere's mesh: rings from the pole (picture centre) to the rim, spokes around. */
    private static final int RINGS = 18;
    /**
     * Each cell is two triangles, six vertices, so the mesh draws 18 * 36 * 6 = 3888 vertices.
     */
    private static final int SPOKES = 36;

    /** 1: flat view; 0: sphere view. */
    public int _is180Open;
    public float mAngleX;
    public float mAngleY;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float scaleInitX = 1f;
    public float scaleInitY = 1f;
    public float miniScaleX = 1f;

    private final GLSurfaceView mTargetSurface;
    /**
     * Guards the planes, the sizes, fov and the matrices between the thread calling update, the
     * one calling changeMatrix and wheelEvent, and the GL thread.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final float[] projection = new float[16];
    private final float[] model = new float[16];
    private final float[] mvp = new float[16];
    private final int[] textures = new int[3];
    private final int[] samplers = new int[3];
    private final FloatBuffer quad = floats(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    /**
     * v is flipped so the first row of the picture lands at the top of the quad.
     */
    private final FloatBuffer quadTexcoords = floats(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f});
    private FloatBuffer sphere;
    private FloatBuffer sphereTexcoords;
    private float fov = DEFAULT_FOV;
    /**
     * These start at 1 so the aspect ratio is finite before onSurfaceChanged runs.
     */
    private int viewWidth = 1;
    private int viewHeight = 1;
    private int program;
    private int aPosition;
    private int aTexcoord;
    private int uMatrix;
    private int frameWidth;
    private int frameHeight;
    private ByteBuffer yPlane;
    private ByteBuffer uPlane;
    private ByteBuffer vPlane;

    /** viewMode is the view to start in, as _is180Open: 1 flat, 0 sphere. */
    public SDFisheyeRenderer(GLSurfaceView surface, int viewMode) {
        mTargetSurface = surface;
        _is180Open = viewMode;
        // There is no surface yet; onSurfaceChanged sets the projection again with the real
        // aspect.
        setProjection();
    }

    /**
     * Sets the view for the mode in _is180Open. The sphere starts at SPHERE_SCALE and the default
     * field of view and keeps the angles; the flat view goes back to the initial scale, unturned.
     */
    public void changeMatrix() {
        lock.lock();
        try {
            if (_is180Open == 0) {
                scaleX = SPHERE_SCALE;
                scaleY = SPHERE_SCALE;
                miniScaleX = SPHERE_SCALE;
                fov = DEFAULT_FOV;
            } else {
                scaleX = scaleInitX;
                scaleY = scaleInitY;
                miniScaleX = scaleInitX;
                mAngleX = 0;
                mAngleY = 0;
            }
            setProjection();
        } finally {
            lock.unlock();
        }
        mTargetSurface.requestRender();
    }

    /** One pinch step: spreading fingers (gap > 0) narrow the field of view, closing ones widen it. */
    public void wheelEvent(float gap) {
        lock.lock();
        try {
            if (gap > 0) {
                // Each step changes fov by 5%: 72 becomes 68.4 after a spread and 75.6 after a
                // pinch.
                fov = Math.max(MIN_FOV, fov * 0.95f);
            } else if (gap < 0) {
                fov = Math.min(MAX_FOV, fov * 1.05f);
            }
            setProjection();
        } finally {
            lock.unlock();
        }
    }

    /** Takes one YUV420p frame of w x h pixels; len is its byte count, a short frame is dropped. */
    public void update(byte[] data, int w, int h, int len) {
        int size = w * h;
        // Y takes w*h bytes and U and V a quarter each, so 640x480 needs 460800. The length check
        // keeps the copies inside data.
        if (len < size * 3 / 2 || data.length < len) {
            return;
        }
        lock.lock();
        try {
            // Buffers and mesh are rebuilt only when the size changes, since the mesh's texture
            // coordinates depend on it.
            if (w != frameWidth || h != frameHeight) {
                frameWidth = w;
                frameHeight = h;
                yPlane = ByteBuffer.allocateDirect(size);
                uPlane = ByteBuffer.allocateDirect(size / 4);
                vPlane = ByteBuffer.allocateDirect(size / 4);
                buildSphere(w, h);
            }
            // The planes follow each other: for 640x480, Y is at 0, U at 307200 and V at 384000.
            fill(yPlane, data, 0, size);
            fill(uPlane, data, size, size / 4);
            fill(vPlane, data, size + size / 4, size / 4);
        } finally {
            lock.unlock();
        }
        mTargetSurface.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLToolUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        aPosition = GLES20.glGetAttribLocation(program, "a_position");
        aTexcoord = GLES20.glGetAttribLocation(program, "a_texcoord");
        uMatrix = GLES20.glGetUniformLocation(program, "u_matrix");
        samplers[0] = GLES20.glGetUniformLocation(program, "tex_y");
        samplers[1] = GLES20.glGetUniformLocation(program, "tex_u");
        samplers[2] = GLES20.glGetUniformLocation(program, "tex_v");
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLToolUtils.initTexParams();
        }
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        lock.lock();
        try {
            viewWidth = width;
            // Kept at 1 or more so the aspect ratio never divides by zero.
            viewHeight = Math.max(height, 1);
            setProjection();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        lock.lock();
        try {
            // Until the first frame arrives the cleared black stays on screen.
            if (yPlane == null) {
                return;
            }
            Matrix.setIdentityM(model, 0);
            if (_is180Open == 0) {
                // Pitch turns about x, then yaw about y. Scale is not used in the sphere view.
                Matrix.rotateM(model, 0, -mAngleY, 1f, 0f, 0f);
                Matrix.rotateM(model, 0, -mAngleX, 0f, 1f, 0f);
            } else {
                Matrix.scaleM(model, 0, scaleX, scaleY, 1f);
            }
            Matrix.multiplyMM(mvp, 0, projection, 0, model, 0);
            GLES20.glUseProgram(program);
            GLES20.glUniformMatrix4fv(uMatrix, 1, false, mvp, 0);
            upload(0, yPlane, frameWidth, frameHeight);
            // The chroma planes are half the size in each direction.
            upload(1, uPlane, frameWidth / 2, frameHeight / 2);
            upload(2, vPlane, frameWidth / 2, frameHeight / 2);
            if (_is180Open == 0) {
                // This count has to match the vertices written by buildSphere.
                draw(sphere, 3, sphereTexcoords, GLES20.GL_TRIANGLES, RINGS * SPOKES * 6);
            } else {
                draw(quad, 2, quadTexcoords, GLES20.GL_TRIANGLE_STRIP, 4);
            }
        } finally {
            lock.unlock();
        }
    }

    private void setProjection() {
        if (_is180Open == 0) {
            // The near and far planes enclose the unit sphere around the eye.
            Matrix.perspectiveM(projection, 0, fov, (float) viewWidth / viewHeight, 0.1f, 10f);
        } else {
            // The quad spans -1..1 and so fills the view at scale 1.
            Matrix.orthoM(projection, 0, -1f, 1f, -1f, 1f, -1f, 1f);
        }
    }

    /**
     * The half sphere seen from its centre, the pole straight ahead (-z). A point at angle t from
     * the pole maps to the round picture at radius t/90 degrees of the circle that fills the
     * frame's shorter side (an equidistant fisheye lens).
     */
    private void buildSphere(int w, int h) {
        // The circle's radius in texture units on each axis: 1920x1080 gives a radius of 540 px,
        // so rx is 0.28125 and ry is 0.5.
        float rx = Math.min(w, h) / 2f / w;
        float ry = Math.min(w, h) / 2f / h;
        float[] points = new float[RINGS * SPOKES * 6 * 3];
        float[] texcoords = new float[RINGS * SPOKES * 6 * 2];
        int n = 0;
        // The (ring, spoke) offsets of the two triangles of one cell.
        int[][] corners = {{0, 0}, {1, 0}, {1, 1}, {0, 0}, {1, 1}, {0, 1}};
        for (int ring = 0; ring < RINGS; ring++) {
            for (int spoke = 0; spoke < SPOKES; spoke++) {
                for (int[] c : corners) {
                    // r runs from 0 at the pole to 1 at the rim, so t runs from 0 to 90 degrees.
                    float r = (float) (ring + c[0]) / RINGS;
                    double t = r * Math.PI / 2;
                    double a = 2 * Math.PI * (spoke + c[1]) / SPOKES;
                    points[n * 3] = (float) (Math.sin(t) * Math.cos(a));
                    points[n * 3 + 1] = (float) (Math.sin(t) * Math.sin(a));
                    // The pole sits at z = -1, straight ahead of the camera, which looks down -z.
                    points[n * 3 + 2] = (float) -Math.cos(t);
                    texcoords[n * 2] = 0.5f + rx * r * (float) Math.cos(a);
                    // Minus, because the texture's v grows down the picture while y grows up.
                    texcoords[n * 2 + 1] = 0.5f - ry * r * (float) Math.sin(a);
                    n++;
                }
            }
        }
        sphere = floats(points);
        sphereTexcoords = floats(texcoords);
    }

    private void draw(FloatBuffer positions, int size, FloatBuffer texcoords, int mode, int count) {
        GLES20.glVertexAttribPointer(aPosition, size, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glVertexAttribPointer(aTexcoord, 2, GLES20.GL_FLOAT, false, 0, texcoords);
        GLES20.glEnableVertexAttribArray(aTexcoord);
        GLES20.glDrawArrays(mode, 0, count);
    }

    private void upload(int unit, ByteBuffer plane, int w, int h) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[unit]);
        // GL_LUMINANCE keeps one byte per texel, which the shader reads from .r.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        GLES20.glUniform1i(samplers[unit], unit);
    }

    private static void fill(ByteBuffer plane, byte[] src, int offset, int count) {
        // clear() resets the position so put starts at 0; position(0) afterwards lets GL read from
        // the start.
        plane.clear();
        plane.put(src, offset, count);
        plane.position(0);
    }

    private static FloatBuffer floats(float[] values) {
        // GL reads client arrays from direct buffers in native byte order; each float takes 4
        // bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
