/*
 * Robolectric tests for PlayVideoFragment inside ITFPlayActivity. Frames passed to
 * displayVideoFrame and displayVrFrame must reach the flat GLFrameRenderer's and the
 * SDFisheyeRenderer's plane buffers. Taps must toggle the host's bars, and touches on the VR
 * surface must drive fisheye pan, zoom and the switch between views. setUp and tearDown set and
 * then restore the static deviceType around each test. touch builds multi-pointer events, frame
 * builds a ramp frame, and assertPlane compares one renderer buffer with a slice of that frame.
 */
package vstc.TUVC.sdvideo;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;

import com.opgl.decode.GLFrameRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import vstc.TUVC.activity.ITFPlayActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.fisheye.SDFisheyeRenderer;
import vstc2.nativecaller.PPPManager.VideoFrame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The TF-card playback view inside its host; GL calls run on a thread of their own as GLSurfaceView's would. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoFragmentTest {

    /**
     * One thread, so all renderer calls in a test run in the order they are submitted and on the
     * same thread; it is shut down in tearDown.
     */
    private final ExecutorService glThread = Executors.newSingleThreadExecutor();
    private ITFPlayActivity host;
    private PlayVideoFragment fragment;

    @Before
    public void setUp() {
        // A static field, so it is set to -1 here and reset to 0 afterwards to keep other tests
        // from seeing -1.
        ITFPlayActivity.deviceType = -1;
        Intent intent = new Intent().putExtra("did", "VSTC100009NOREC").putExtra("camera_name", "Garden");
        host = Robolectric.buildActivity(ITFPlayActivity.class, intent).setup().get();
        fragment = (PlayVideoFragment) host.getSupportFragmentManager().findFragmentById(R.id.atp_video_fl);
    }

    @After
    public void tearDown() {
        ITFPlayActivity.deviceType = 0;
        glThread.shutdownNow();
    }

    @Test
    public void framesShowOnTheFlatAndTheVrSurface() throws Exception {
        View flat = fragment.getView().findViewById(R.id.videoSurface);
        View vr = fragment.getView().findViewById(R.id.vrSurface);
        // Shows the flat surface and hides the progress view as INVISIBLE rather than GONE.
        fragment.setViewVisible(true, host.getCameraId());
        assertEquals(View.VISIBLE, flat.getVisibility());
        assertEquals(View.INVISIBLE, fragment.getView().findViewById(R.id.progressWrapper).getVisibility());

        // A 32×16 frame holds 512 Y bytes, then 128 U, then 128 V, 768 in all.
        VideoFrame frame = frame(32, 16);
        fragment.displayVideoFrame(frame);
        GLFrameRenderer flatRenderer = ReflectionHelpers.getField(fragment, "mGLFRenderer");
        // Creating, sizing to 640×360 and drawing makes the renderer's planes hold the frame.
        onGl(() -> {
            flatRenderer.onSurfaceCreated(null, null);
            flatRenderer.onSurfaceChanged(null, 640, 360);
            flatRenderer.onDrawFrame(null);
        });
        assertPlane(frame, 0, 32 * 16, ReflectionHelpers.getField(flatRenderer, "y"));
        // V starts at 32*16*5/4 = 640, which is 512 Y plus 128 U, and runs for 128 bytes.
        assertPlane(frame, 32 * 16 * 5 / 4, 32 * 16 / 4, ReflectionHelpers.getField(flatRenderer, "v"));

        // Message 1 switches to the VR surface; the switch only takes effect once the main looper
        // is idled.
        fragment.viewHandler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, vr.getVisibility());
        assertEquals(View.GONE, flat.getVisibility());
        SDFisheyeRenderer vrRenderer = ReflectionHelpers.getField(fragment, "fisheyeRenderer");
        fragment.displayVrFrame(frame);
        onGl(() -> {
            vrRenderer.onSurfaceCreated(null, null);
            vrRenderer.onSurfaceChanged(null, 640, 360);
            vrRenderer.onDrawFrame(null);
        });
        assertPlane(frame, 0, 32 * 16, ReflectionHelpers.getField(vrRenderer, "yPlane"));
        // Switches the fisheye renderer to the other mode and draws again; this must finish within
        // the 3 s limit without throwing.
        vrRenderer._is180Open = 0;
        vrRenderer.changeMatrix();
        onGl(() -> vrRenderer.onDrawFrame(null));
    }

    @Test
    public void tapsToggleTheBarsAndVrGesturesPanZoomAndSwitchTheView() {
        View flat = fragment.getView().findViewById(R.id.videoSurface);
        touch(flat, MotionEvent.ACTION_DOWN, 100, 100);
        // The first tap hides the bottom bar and the name, and a second tap brings the back button
        // back.
        touch(flat, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(View.GONE, host.atp_playbottom_relative.getVisibility());
        assertEquals(View.GONE, host.atp_cameraname_tv.getVisibility());
        touch(flat, MotionEvent.ACTION_DOWN, 100, 100);
        touch(flat, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(View.VISIBLE, host.atp_back_iv.getVisibility());

        View vr = fragment.getView().findViewById(R.id.vrSurface);
        SDFisheyeRenderer renderer = ReflectionHelpers.getField(fragment, "fisheyeRenderer");
        // The fisheye starts with _is180Open at 1.
        assertEquals(1, renderer._is180Open);
        // a double tap turns the fisheye picture into the sphere
        for (int i = 0; i < 2; i++) {
            touch(vr, MotionEvent.ACTION_DOWN, 100, 100);
            touch(vr, MotionEvent.ACTION_UP, 102, 100);
        }
        // Idling for 300 ms lets delayed main-looper work from the double tap run before the mode
        // and the 1.5 scale are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, renderer._is180Open);
        assertEquals(1.5f, renderer.scaleX, 0f);

        // a drag pans 0.1 degree a pixel, clamped to 40 degrees at this scale on release
        touch(vr, MotionEvent.ACTION_DOWN, 100, 100);
        // Moving 200 px right and 50 px down at 0.1 degree a pixel gives 20 and 5 degrees.
        touch(vr, MotionEvent.ACTION_MOVE, 300, 150);
        assertEquals(20f, renderer.mAngleX, 1e-4f);
        assertEquals(5f, renderer.mAngleY, 1e-4f);
        // 500 px right would give 50 degrees, but on release that is held to 40 at scale 1.5.
        touch(vr, MotionEvent.ACTION_MOVE, 600, 150);
        touch(vr, MotionEvent.ACTION_UP, 600, 150);
        assertEquals(40f, renderer.mAngleX, 0f);

        // spreading two fingers by more than 15 px zooms in one step
        touch(vr, MotionEvent.ACTION_DOWN, 100, 100);
        // The second pointer's index is shifted into the action; the fingers start 100 px apart.
        touch(vr, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // A spread of 10 px stays under the 15 px threshold, so the scale does not change.
        touch(vr, MotionEvent.ACTION_MOVE, 100, 100, 210, 100);
        assertEquals(1.5f, renderer.scaleX, 0f);
        // A spread of 30 px passes the threshold, and the scale goes up by one 0.1 step.
        touch(vr, MotionEvent.ACTION_MOVE, 100, 100, 230, 100);
        assertEquals(1.6f, renderer.scaleX, 1e-4f);

        // zoomed past 2 the pan limit is 70 degrees, but a vertical overshoot is held to 40, up as down
        renderer.scaleX = 2.05f;
        // Starting from 40 and 5 degrees, 50 px right gives 45, inside the 70 limit, while 800 px
        // down gives 85, which is held to 40.
        touch(vr, MotionEvent.ACTION_DOWN, 100, 100);
        touch(vr, MotionEvent.ACTION_MOVE, 150, 900);
        touch(vr, MotionEvent.ACTION_UP, 150, 900);
        assertEquals(45f, renderer.mAngleX, 1e-4f);
        assertEquals(40f, renderer.mAngleY, 0f);
    }

    private void onGl(Runnable call) throws Exception {
        // Waits at most 3 s. An exception thrown by the renderer comes back as an
        // ExecutionException, and a hang as a TimeoutException; either one fails the test.
        glThread.submit(call).get(3, TimeUnit.SECONDS);
    }

    /**
     * Takes an x,y pair for each pointer; pointer ids run from 0, and both the down and the event
     * time are 0.
     */
    private static void touch(View view, int action, float... xy) {
        int n = xy.length / 2;
        PointerProperties[] properties = new PointerProperties[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new PointerProperties();
            properties[i].id = i;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void assertPlane(VideoFrame frame, int from, int count, ByteBuffer plane) {
        byte[] held = new byte[count];
        // Reads through a duplicate so the plane's own position is left as it was; the bytes are
        // taken from its current position.
        plane.duplicate().get(held);
        assertArrayEquals(Arrays.copyOfRange(frame.videoBuffer, from, from + count), held);
    }

    /** A YUV420p frame as the host hands it over: a ramp in every plane. */
    private static VideoFrame frame(int w, int h) {
        VideoFrame frame = new VideoFrame();
        frame.width = w;
        frame.height = h;
        frame.length = w * h * 3 / 2;
        frame.videoBuffer = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            // The values wrap at 256, so neighbouring planes hold different bytes and a wrongly
            // placed slice fails the comparison.
            frame.videoBuffer[i] = (byte) (i * 7);
        }
        return frame;
    }
}
