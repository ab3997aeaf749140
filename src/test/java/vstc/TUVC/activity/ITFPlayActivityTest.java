/*
 * Drives the TF-card playback screen under Robolectric and checks which renderer receives the
 * pictures. Each test calls open, which sets the static deviceType and then builds the activity
 * while holding the lock on the server's state object. shown then runs the main looper one task at
 * a time and samples the renderer's Y plane after each task. close resets deviceType to 0 and
 * tears down the screen after every test, so a value set by one test cannot leak into the next.
 */
package vstc.TUVC.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.ApiServer;

import vstc.TUVC.TestEnv;
import vstc.TUVC.client.R;
import vstc.TUVC.sdvideo.PlayVideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The TF-card playback screen playing the stand-in camera's recording (seed.json, camera.recording). */
@RunWith(RobolectricTestRunner.class)
public class ITFPlayActivityTest {

    /**
     * Server handle; its state object is also the lock that open holds during setup.
     */
    private ApiServer api;
    /**
     * Set by open and torn down in close, so every test has to call open at least once.
     */
    private ActivityController<ITFPlayActivity> screen;

    @Before
    public void api() {
        api = TestEnv.api();
    }

    @After
    public void close() {
        // deviceType is static, so without this reset the next test's screen would start with the
        // previous test's type.
        ITFPlayActivity.deviceType = 0;
        screen.pause().stop().destroy();
    }

    /** Opens the screen; the camera (its state locked meanwhile) answers once the screen is up. */
    private PlayVideoFragment open(String did, int deviceType) {
        // Set before the activity is built so the screen created next sees it: -1 in the first
        // test gives the fisheye path and 0 the flat one.
        ITFPlayActivity.deviceType = deviceType;
        // Any server-side code that synchronizes on the same state object blocks until setup() has
        // returned.
        synchronized (api.state) {
            screen = Robolectric.buildActivity(ITFPlayActivity.class, new Intent().putExtra("did", did)).setup();
        }
        // The cast assumes that the atp_video_fl container holds a PlayVideoFragment.
        return (PlayVideoFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.atp_video_fl);
    }

    /** The Y value of each picture the renderer is handed in turn, as the main thread takes the frames one by one. */
    private static List<Integer> shown(Object renderer, String plane, int count) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        List<Integer> seen = new ArrayList<>();
        // Gives up after 5 seconds of wall time and returns whatever was seen, so a stalled stream
        // fails the assertEquals instead of hanging.
        long end = System.currentTimeMillis() + 5000;
        while (seen.size() < count && System.currentTimeMillis() < end) {
            // Frames are posted from another thread, so an idle looper means waiting briefly and
            // polling again.
            if (main.isIdle()) {
                Thread.sleep(10);
                continue;
            }
            // Running a single task lets each picture be sampled before the next one replaces it.
            main.runOneTask();
            ByteBuffer y = ReflectionHelpers.getField(renderer, plane);
            // Only the first byte is read, masked to 0..255, and a value equal to the last one
            // recorded is a repeat of the same picture, so 0x50, 0x50, 0x60 is recorded as 0x50,
            // 0x60.
            if (y != null && (seen.isEmpty() || seen.get(seen.size() - 1) != (y.get(0) & 0xff))) {
                seen.add(y.get(0) & 0xff);
            }
        }
        return seen;
    }

    @Test
    public void theRecordingPlaysFrameByFrameOnTheVrSurfaceForAFisheyeAndOnTheFlatOneOtherwise() throws Exception {
        PlayVideoFragment fisheye = open("VSTC100001ABCDE", -1);
        assertEquals(Arrays.asList(0x50, 0x60, 0x70), shown(ReflectionHelpers.getField(fisheye, "fisheyeRenderer"), "yPlane", 3));
        // Runs the tasks still queued after the third frame so the visibility changes are applied
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fisheye.getView().findViewById(R.id.vrSurface).getVisibility());
        assertEquals(View.INVISIBLE, fisheye.getView().findViewById(R.id.progressWrapper).getVisibility());
        // Closed here so the second open builds a fresh screen; close then tears down that second
        // one.
        screen.pause().stop().destroy();

        PlayVideoFragment flat = open("VSTC100001ABCDE", 0);
        // With deviceType 0 the same three pictures reach mGLFRenderer's y field instead.
        assertEquals(Arrays.asList(0x50, 0x60, 0x70), shown(ReflectionHelpers.getField(flat, "mGLFRenderer"), "y", 3));
        assertEquals(View.VISIBLE, flat.getView().findViewById(R.id.videoSurface).getVisibility());
        assertEquals(View.GONE, flat.getView().findViewById(R.id.vrSurface).getVisibility());
    }

    @Test
    public void aCameraTheSdkDoesNotKnowGetsNoPicture() throws Exception {
        PlayVideoFragment fragment = open("VSTC100009NOREC", 0);
        // Even after settling, the flat renderer has received nothing and the progress overlay is
        // still shown.
        CenterMsgActivityTest.settle();
        assertNull(ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "mGLFRenderer"), "y"));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.progressWrapper).getVisibility());
    }
}
