package vstc.TUVC.fisheye;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import vstc.TUVC.TestEnv;
import vstc.TUVC.activity.ICameraPlayActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live view's fisheye renderer, its GL calls run on a thread of their own as GLSurfaceView's would. */
@RunWith(RobolectricTestRunner.class)
public class FisheyeRendererTest {

    /**
     * A single thread, so every GL call runs on the same one and in order.
     */
    private final ExecutorService glThread = Executors.newSingleThreadExecutor();
    private ActivityController<ICameraPlayActivity> live;
    private FisheyeRenderer renderer;

    @Before
    public void setUp() throws Exception {
        live = Robolectric.buildActivity(ICameraPlayActivity.class).setup();
        GLSurfaceView surface = new GLSurfaceView(live.get());
        surface.setEGLContextClientVersion(2);
        renderer = new FisheyeRenderer(surface, FisheyeRenderer.DEVICE_A);
        surface.setRenderer(renderer);
        // Created before changed, as GLSurfaceView calls them. The 1920x1080 size sets the aspect
        // used in the scale checks.
        onGl(() -> {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, 1920, 1080);
        });
    }

    @After
    public void tearDown() {
        glThread.shutdownNow();
    }

    @Test
    public void framesDrawFlatThenOnACruisingSphereWhileTheLiveViewRuns() throws Exception {
        // 64 * 36 * 3 / 2 = 3456 bytes, the full YUV420p size of a 64x36 frame.
        renderer.update(frame(64, 36), 64, 36, 64 * 36 * 3 / 2);
        onGl(() -> renderer.onDrawFrame(null));
        assertEquals(1, renderer.get180Open());
        // The first frame is drawn flat (open 1), with the X scale at half the aspect: 1920 / 1080
        // / 2, about 0.889.
        assertEquals(1920f / 1080 / 2, renderer.getScaleX(), 1e-4f);
        assertNotEquals(0f, renderer.mMVPMatrix[0], 0f);

        // 250 ms after the first frame the view turns into the sphere, then cruises at 2 degrees a second
        TestEnv.await(() -> {
            // Advancing the main looper is what runs the renderer's timers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return renderer.get180Open() == 0;
        }, 5000);
        assertEquals(1.5f, renderer.getScaleX(), 0f);
        float angle = renderer.getAngleX();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of looper time adds 2 degrees.
        assertEquals(angle + 2f, renderer.getAngleX(), 0.01f);
        float[] flat = renderer.mMVPMatrix.clone();
        onGl(() -> renderer.onDrawFrame(null));
        assertNotEquals(flat[0], renderer.mMVPMatrix[0], 1e-4f);

        // nothing is drawn once the live view is gone
        live.destroy();
        // Zeroed so that any draw would leave a nonzero matrix.
        Arrays.fill(renderer.mMVPMatrix, 0f);
        onGl(() -> renderer.onDrawFrame(null));
        assertArrayEquals(new float[16], renderer.mMVPMatrix, 0f);
    }

    @Test
    public void followsTheAngleScaleAndWheelCalls() throws Exception {
        renderer.set180Open(0);
        renderer.setScaleX(2.05f);
        // a drag sets the angles, MoveAngle then pulls them back inside the limits
        renderer.setAngleX(60);
        renderer.setAngleY(5);
        renderer.MoveAngle(renderer.getAngleX(), renderer.getAngleY());
        // At scale 2.05, an X of 60 comes back as 51. Below, a Y of 40 is kept but a Y of 60 comes
        // back as 13.
        assertEquals(51f, renderer.getAngleX(), 0f);
        renderer.setAngleY(40);
        renderer.MoveAngle(60, renderer.getAngleY());
        assertEquals(51f, renderer.getAngleX(), 0f);
        assertEquals(40f, renderer.getAngleY(), 0f);
        renderer.setAngleY(60);
        renderer.MoveAngle(renderer.getAngleX(), renderer.getAngleY());
        assertEquals(13f, renderer.getAngleY(), 0f);

        // 2100 ms of looper time is enough for X to reach 11 while Y stays put.
        renderer.setAngleIng(11, true, 0, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(11f, renderer.getAngleX(), 0.01f);
        assertEquals(13f, renderer.getAngleY(), 0f);

        // One wheel step of -80 from here gives ANGLE 110 and z translate -0.6, and resets X to 0.
        renderer.wheelEvent(-80);
        assertEquals(110f, renderer.ANGLE, 0f);
        assertEquals(-0.6f, renderer.m_z_translate, 1e-5f);
        assertEquals(0f, renderer.getAngleX(), 0f);
        // zooming out widens the view while the step stays below 180 degrees, zooming in narrows it to the first step below 3
        for (int i = 0; i < 40; i++) {
            renderer.wheelEvent(-20);
        }
        assertEquals(172.82f, renderer.ANGLE, 0.01f);
        for (int i = 0; i < 100; i++) {
            renderer.wheelEvent(20);
        }
        assertEquals(2.854f, renderer.ANGLE, 0.001f);
        // and from there each step out widens it again, up to the wide limit
        float before = renderer.ANGLE;
        for (int i = 0; i < 64; i++) {
            renderer.wheelEvent(-20);
            assertTrue(renderer.ANGLE > before);
            before = renderer.ANGLE;
        }
        assertEquals(177.55f, renderer.ANGLE, 0.01f);
        renderer.wheelEvent(-20);
        assertEquals(before, renderer.ANGLE, 0f);
        // nor does a step from just below 170 take it past 180, where the projection turns over
        renderer.ANGLE = 72;
        for (int i = -1; i < 20; i++) {
            renderer.wheelEvent(i < 0 ? 20 : -20);
        }
        assertTrue(renderer.ANGLE < 180);

        renderer.Open180ing(1);
        assertEquals(1, renderer.get180Open());
        // Opening flat again sets the Y scale to half the aspect minus scaleBase.
        assertEquals(1920f / 1080 / 2 - renderer.scaleBase, renderer.getScaleY(), 1e-4f);
    }

    @Test
    public void aShortFrameLeavesTheLockFreeForTheNextDraw() throws Exception {
        // The 100-byte frame is far shorter than 64x36 needs. The second draw finishing within 3 s
        // shows the short one gave the lock back.
        renderer.update(new byte[100], 64, 36, 100);
        onGl(() -> renderer.onDrawFrame(null));
        renderer.update(frame(64, 36), 64, 36, 64 * 36 * 3 / 2);
        onGl(() -> renderer.onDrawFrame(null));
    }

    private void onGl(Runnable call) throws Exception {
        // The 3 s limit turns a hung GL call into a failure instead of a stuck run. get also
        // rethrows anything the call threw.
        glThread.submit(call).get(3, TimeUnit.SECONDS);
    }

    /** A YUV420p frame: a grey ramp in Y, neutral colour. */
    static byte[] frame(int w, int h) {
        byte[] yuv = new byte[w * h * 3 / 2];
        for (int i = 0; i < yuv.length; i++) {
            // Y runs 16 to 235 (16 + 219); both chroma planes are 128.
            yuv[i] = (byte) (i < w * h ? 16 + i % 220 : 128);
        }
        return yuv;
    }
}
