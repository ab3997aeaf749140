/*
 * Robolectric tests for the cloud-recording player CloudStorageActivity and the classes behind it:
 * CloudModel, CloudPresenter, VideoPlayer and DownloadServices. Every test logs in as "cu1" first,
 * and any camera properties it set are cleared afterwards. clip() reads a clip's times from
 * TestEnv.api().state, and within() checks that a shown time lies in such a clip. bar(), touch()
 * and drag() find the time bar, send synthetic multi-pointer touches to it and read back the time
 * it shows. Played clips are kept under external storage as
 * "WSDK/<uid>/<start>-<start+6000>.H264", and several tests check those files.
 */
package vstc.TUVC.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import vstc.TUVC.TestEnv;
import vstc.TUVC.bean.reqeust.CloudActivateRequestBean;
import vstc.TUVC.bean.results.RsTimeBarData;
import vstc.TUVC.client.R;
import vstc.TUVC.data.LoginData;
import vstc.TUVC.mvp.model.CloudModel;
import vstc.TUVC.mvp.presenter.CloudPresenter;
import vstc.TUVC.mvp.thread.VideoPlayer;
import vstc.TUVC.rx.RxCallTIBack;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.bean.DownloadBean;
import vstc.TUVC.widgets.recordsliderview.bean.VideoDbBean;
import vstc.TUVC.widgets.recordsliderview.utils.DownloadServices;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudStorageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        // The user id and auth key belong together. One test replaces the key to get a stale
        // login.
        TestEnv.api();
        MySharedPreferenceUtil.putString(app, "userid", "cu1");
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "ck-cu1";
    }

    @After
    public void forgetTheCamera() {
        // Cleared so a camera set up by one test cannot reach later tests.
        System.clearProperty("stub.camera.uid");
        System.clearProperty("stub.camera.pwd");
    }

    /** Runs the main looper with its clock moving as time passes, until the condition holds. */
    public static void run(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // Each pass moves the looper's clock on by 50 ms, then sleeps 20 ms of real time so
        // background threads can progress. Once millis of wall time have passed, the wait fails
        // with an AssertionError.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private CloudStorageActivity open(String uid) {
        Intent start = new Intent(app, CloudStorageActivity.class).putExtra("uid", uid).putExtra("pwd", "cam-pass");
        return Robolectric.buildActivity(CloudStorageActivity.class, start).setup().get();
    }

    /** Start and end ("yyyy-MM-dd HH:mm:ss", local time as shown) of a camera's clip on the stand-in. */
    private static String[] clip(String uid, int i) throws Exception {
        // Each entry in the clips array holds a start string and a length in seconds.
        JsonArray c = TestEnv.api().state.getAsJsonObject("cloud").getAsJsonObject("cameras").getAsJsonObject(uid)
                .getAsJsonArray("clips").get(i).getAsJsonArray();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Parsing and formatting both use UTC, so adding the length never meets a daylight-saving
        // shift.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        long start = f.parse(c.get(0).getAsString()).getTime();
        // Returns the start, the end and the start in milliseconds as a string. For example, a
        // clip starting at 10:00:00 with a length of 60 gives an end of 10:01:00.
        return new String[]{c.get(0).getAsString(), f.format(start + c.get(1).getAsLong() * 1000), Long.toString(start)};
    }

    private static boolean within(CharSequence shown, String[] clip) {
        String s = shown.toString();
        // Plain string comparison works because fixed-width "yyyy-MM-dd HH:mm:ss" text sorts in
        // time order. Empty text means no time is shown yet and never counts as inside.
        return s.length() > 0 && s.compareTo(clip[0]) >= 0 && s.compareTo(clip[1]) <= 0;
    }

    private static View bar(CloudStorageActivity player) {
        // The time bar is the first child of the screen's content group.
        return ((ViewGroup) player.findViewById(R.id.content)).getChildAt(0);
    }

    private static void touch(View view, int action, float... xs) {
        long t = SystemClock.uptimeMillis();
        // Builds one pointer per x value, with ids 0, 1 and so on, all at half the view's height.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = view.getHeight() / 2f;
        }
        // The event has no meta or button state and a precision of 1. Idling afterwards lets the
        // view's reaction to the touch run.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the bar by dx pixels and returns the time it then shows. */
    private static long drag(View bar, float dx) throws Exception {
        // The drag starts at the bar's centre and moves in four equal steps. For dx = 100 the
        // steps reach +25, +50, +75 and +100 px, and the release is at +100.
        float x = bar.getWidth() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, x);
        for (int i = 1; i <= 4; i++) {
            touch(bar, MotionEvent.ACTION_MOVE, x + dx * i / 4);
        }
        touch(bar, MotionEvent.ACTION_UP, x + dx);
        // The bar's content description holds the time it shows, in the same pattern as the clips.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(bar.getContentDescription().toString()).getTime();
    }

    @Test
    public void theNewestRecordingPlaysWithTheBarAtItsTime() throws Exception {
        CloudStorageActivity player = open("VSTCLOUD01");
        TextView time = player.findViewById(R.id.tv_top_time);
        String[] newest = clip("VSTCLOUD01", 2);
        // Both the top time and the bar must reach the newest clip.
        run(() -> within(time.getText(), newest) && within(bar(player).getContentDescription(), newest), 20000);
        // The blur is hidden while the service is valid.
        assertEquals(View.GONE, player.findViewById(R.id.iv_blur).getVisibility());
        // The played clip was kept on disk under its start time and the start plus 6000.
        File kept = new File(android.os.Environment.getExternalStorageDirectory(), "WSDK/VSTCLOUD01/" + newest[2] + "-" + (Long.parseLong(newest[2]) + 6000) + ".H264");
        assertTrue(kept.length() > 0);
    }

    @Test
    public void droppingTheBarInAGapPlaysTheNextClipThenTheOneAfter() throws Exception {
        CloudStorageActivity player = open("VSTCLOUD01");
        TextView time = player.findViewById(R.id.tv_top_time);
        String[] middle = clip("VSTCLOUD01", 1), newest = clip("VSTCLOUD01", 2);
        run(() -> within(time.getText(), newest), 20000);
        // A touch on the video surface brings up the time bar. The test then waits until the bar
        // has been laid out with a width.
        player.findViewById(R.id.glsurfaceview).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        run(() -> bar(player).getWidth() > 0, 2000);
        View bar = bar(player);
        // into the gap five minutes before the middle clip
        long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(bar.getContentDescription().toString()).getTime();
        long target = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(middle[0]).getTime() - 300000;
        // The bar spans one hour across its width, so each pixel covers 3600000 / width ms. For
        // example, with a width of 1000 px, a gap of 30 min (1800000 ms) becomes a 500 px drag.
        // Dragging right moves the shown time earlier.
        drag(bar, (shown - target) / (3600000f / bar.getWidth()));
        // After the release the time dialog shows the same time as the bar.
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_time_dialog).getVisibility());
        assertEquals(bar.getContentDescription(), ((TextView) player.findViewById(R.id.tv_date_text)).getText());

        // The target falls in a gap, so playback jumps to the middle clip and hides the dialog. It
        // then carries on into the newest clip.
        run(() -> within(time.getText(), middle), 20000);
        assertEquals(View.GONE, player.findViewById(R.id.rl_time_dialog).getVisibility());
        run(() -> within(time.getText(), newest), 20000);
    }

    @Test
    public void pinchingSwitchesTheScaleADragCovers() throws Exception {
        CloudStorageActivity player = open("VSTCLOUD01");
        player.findViewById(R.id.glsurfaceview).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        run(() -> bar(player).getWidth() > 0, 2000);
        View bar = bar(player);
        // A zero drag only reads the current time. "wide" is how many milliseconds a 100 px drag
        // covers at the starting scale.
        long before = drag(bar, 0), wide = before - drag(bar, 100);
        float c = bar.getWidth() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, c - 100);
        // The second finger goes down as pointer index 1, encoded into the action's pointer-index
        // bits. The two fingers start 200 px apart.
        touch(bar, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c - 100, c + 100);
        // The fingers spread 10 px further each way per move, until they are 400 px apart.
        for (int d = 110; d <= 200; d += 10) {
            touch(bar, MotionEvent.ACTION_MOVE, c - d, c + d);
        }
        assertEquals(View.VISIBLE, player.findViewById(R.id.zooin_image).getVisibility());
        // Lifts pointer index 1 first, then the last finger.
        touch(bar, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c - 200, c + 200);
        touch(bar, MotionEvent.ACTION_UP, c - 200);
        long start = drag(bar, 0), narrow = start - drag(bar, 100);
        // After the spread the same 100 px covers less time than before.
        assertTrue(wide > 0 && narrow > 0 && narrow < wide);
        // The zoom indicator hides again on its own.
        run(() -> player.findViewById(R.id.zooin_image).getVisibility() == View.GONE, 2000);
    }

    @Test
    public void anExpiredServiceBlursAndOffersRenewalEndingAtTheNotice() throws Exception {
        CloudStorageActivity player = open("VSTCEXPIRD");
        // For an expired camera the renewal dialog appears, with the expiry time in its text.
        run(() -> ShadowDialog.getLatestDialog() != null, 10000);
        Dialog renew = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) renew.findViewById(R.id.textView)).getText().toString().contains("2020-03-01 00:00:00"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_blur).getVisibility());

        renew.findViewById(R.id.po_buy_btn).performClick();
        // Choosing the 30-day type opens the pay dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_type_30).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) pay.findViewById(R.id.tv_cycle_type)).getText().toString().startsWith("30"));
        Button bill = pay.findViewById(R.id.btn_pay_bill);
        bill.performClick();
        // Billing with no period chosen only shows a toast.
        assertEquals("您还未选择服务类型", ShadowToast.getTextOfLatestToast());
        ((RadioButton) pay.findViewById(R.id.rb_1month)).setChecked(true);
        ((RadioButton) pay.findViewById(R.id.rb_3month)).setChecked(true);
        // The month choices are exclusive: checking three months unchecks one month, and the
        // button shows that period's price.
        assertFalse(((RadioButton) pay.findViewById(R.id.rb_1month)).isChecked());
        assertEquals("确认支付50.00元", bill.getText().toString());
        bill.performClick();
        assertEquals("此功能暂未开发", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());

        run(() -> true, 0);
        Thread.sleep(1500);
        run(() -> true, 0);
        // The expired camera shows no time and leaves no clip files.
        assertEquals("", ((TextView) player.findViewById(R.id.tv_top_time)).getText().toString());
        String[] files = new File(android.os.Environment.getExternalStorageDirectory(), "WSDK/VSTCEXPIRD").list();
        assertTrue(files == null || files.length == 0);
    }

    @Test
    public void aCameraWithoutServiceGetsTheFreeServiceAndTheCameraIsTold() {
        // The camera's uid and password are set as system properties before the screen opens.
        // forgetTheCamera() clears them after the test.
        System.setProperty("stub.camera.uid", "VSTCNEWCAM1");
        System.setProperty("stub.camera.pwd", "cam-pass");
        CloudStorageActivity player = open("VSTCNEWCAM1");
        run(() -> ShadowDialog.getLatestDialog() != null, 10000);
        // The buy button asks for the free service. Success shows a toast, the no-video view and
        // the stored "isCloudServiced" flag.
        ShadowDialog.getLatestDialog().findViewById(R.id.po_buy_btn).performClick();
        run(() -> "激活成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_no_video).getVisibility());
        assertTrue(MySharedPreferenceUtil.getBoolean(app, "isCloudServiced", false));
        run(() -> ShadowLog.getLogsForTag("TUVC").stream().anyMatch(l -> l.msg.equals("激活成功")), 5000);
    }

    @Test
    public void aCameraNotAnsweringTheMessageIsAskedThreeTimesInAll() throws Exception {
        open("VSTCNEWCAM2");
        run(() -> ShadowDialog.getLatestDialog() != null, 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.po_buy_btn).performClick();
        // Counts the retry log lines. After the third one, waiting another 500 ms must not bring a
        // fourth.
        BooleanSupplier failed = () -> ShadowLog.getLogsForTag("TUVC").stream().filter(l -> l.msg.equals("激活失败，重新激活")).count() == 3;
        run(failed, 10000);
        Thread.sleep(500);
        assertTrue(failed.getAsBoolean());
    }

    @Test
    public void aStaleLoginShowsWhereItIsSignedInAndItsButtonCloses() {
        // This key differs from the "ck-cu1" set in logIn().
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "old-key";
        CloudStorageActivity player = open("VSTCLOUD01");
        run(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Pixel 8"));
        // The dialog's positive button closes the player.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aCameraWithNoRecordingsShowsTheNoVideoView() {
        CloudStorageActivity player = open("VSTCLOUD02");
        run(() -> player.findViewById(R.id.iv_no_video).getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void aClipFileWithoutItsRowIsFetchedAgain() throws Exception {
        String[] newest = clip("VSTCLOUD01", 2);
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "WSDK/VSTCLOUD01");
        dir.mkdirs();
        File partial = new File(dir, newest[2] + "-" + (Long.parseLong(newest[2]) + 6000) + ".H264");
        FileOutputStream out = new FileOutputStream(partial);
        out.write(new byte[]{1, 2, 3});
        out.close();
        CloudStorageActivity player = open("VSTCLOUD01");
        run(() -> within(((TextView) player.findViewById(R.id.tv_top_time)).getText(), newest), 20000);
        assertTrue(partial.length() > 3);
    }

    @Test
    public void thePurchaseDialogsKeepTheOverlayAndTheLaterChoice() {
        CloudStorageActivity player = open("VSTCEXPIRD");
        run(() -> ShadowDialog.getLatestDialog() != null, 10000);
        View blur = player.findViewById(R.id.iv_blur);
        ShadowDialog.getLatestDialog().findViewById(R.id.po_buy_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_type_7).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        RadioButton month = pay.findViewById(R.id.rb_1month), year = pay.findViewById(R.id.rb_1year);
        year.performClick();
        month.performClick();
        assertTrue(month.isChecked() && !year.isChecked());
        assertEquals("确认支付12.00元", ((Button) pay.findViewById(R.id.btn_pay_bill)).getText().toString());

        pay.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, blur.getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, blur.getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, blur.getVisibility());
    }

    @Test
    public void theModelKeepsEachMapsHoursAndGivesTheAddressOfTheClipATimeStartsOn() {
        CloudModel model = new CloudModel();
        RsTimeBarData[] maps = new RsTimeBarData[2];
        // The first map is for four hours ago and the second for one day earlier. Their end times
        // must differ by exactly one day.
        long now = System.currentTimeMillis() - 14400000L;
        model.getVideoMap(app, "VSTCLOUD01", now, map -> maps[0] = map);
        model.getVideoMap(app, "VSTCLOUD01", now - 86400000L, map -> maps[1] = map);
        run(() -> maps[0] != null && maps[1] != null, 10000);
        assertEquals(86400000L, maps[0].getEndTime() - maps[1].getEndTime());

        Object[] got = new Object[2];
        // Asks for the clip starting at the second record of the first map. The result comes back
        // through onFailed with code 20000 and the clip's address.
        model.checkTime(app, "VSTCLOUD01", maps[0].getRecordList().get(1).getStartTimeInMillisecond(), maps[0], new RxCallTIBack<VideoDbBean>() {
            @Override
            public void onSuccess(VideoDbBean bean, int position) {
            }

            @Override
            public void onFailed(int code, String address) {
                got[0] = code;
                got[1] = address;
            }
        });
        run(() -> got[1] != null, 10000);
        assertEquals(20000, got[0]);
        assertTrue(((String) got[1]).endsWith("Vn_nV1"));
    }

    @Test
    public void aNewPresenterUsesTheViewItWasGiven() {
        CloudStorageActivity player = open("VSTCLOUD02");
        run(() -> player.findViewById(R.id.iv_no_video).getVisibility() == View.VISIBLE, 10000);
        // A new presenter attached to the open player must report the activation's failure through
        // that player's toast.
        CloudPresenter presenter = new CloudPresenter(new CloudModel());
        presenter.attachView(player);
        presenter.getVideoMap(player, "VSTCLOUD02", System.currentTimeMillis());
        presenter.activate(player, new CloudActivateRequestBean("cu1", "ck-cu1", "VSTCLOUD02"));
        run(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("409;"), 10000);
    }

    @Test
    public void leavingRightAfterAClipStartsFetchesNoMoreClips() throws Exception {
        Intent start = new Intent(app, CloudStorageActivity.class).putExtra("uid", "VSTCLOUD01").putExtra("pwd", "cam-pass");
        ActivityController<CloudStorageActivity> screen = Robolectric.buildActivity(CloudStorageActivity.class, start).setup();
        CloudStorageActivity player = screen.get();
        TextView time = player.findViewById(R.id.tv_top_time);
        String[] oldest = clip("VSTCLOUD01", 0), middle = clip("VSTCLOUD01", 1), newest = clip("VSTCLOUD01", 2);
        run(() -> within(time.getText(), newest), 20000);
        player.findViewById(R.id.glsurfaceview).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        run(() -> bar(player).getWidth() > 0, 2000);
        View bar = bar(player);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The target is five minutes before the oldest clip, the same drag arithmetic as above.
        long shown = f.parse(bar.getContentDescription().toString()).getTime(), target = f.parse(oldest[0]).getTime() - 300000;
        drag(bar, (shown - target) / (3600000f / bar.getWidth()));
        run(() -> within(time.getText(), oldest), 20000);

        // Destroying the screen right after the oldest clip starts must stop the chain, so the
        // middle clip is never downloaded.
        screen.pause().stop().destroy();
        File next = new File(android.os.Environment.getExternalStorageDirectory(), "WSDK/VSTCLOUD01/" + middle[2] + "-" + (Long.parseLong(middle[2]) + 6000) + ".H264");
        long end = System.currentTimeMillis() + 3000;
        // For three seconds of real time, the looper steps 100 ms at a time with short sleeps, so
        // any work left behind has the chance to run.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertFalse(next.exists());
    }

    /** Whether this process holds the file open. */
    private static boolean held(File file) throws Exception {
        // Lists this process's file descriptors under /proc/self/fd and compares each link target
        // with the file's absolute path. Entries that cannot be read count as no match, and the
        // try closes the listing.
        try (java.util.stream.Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(file.toPath().toAbsolutePath());
                } catch (Exception e) {
                    return false;
                }
            });
        }
    }

    @Test
    public void aPlayerEndsAtAnEmptyFrameOrAnUnreadableFileAndLetsGoOfTheFile() throws Exception {
        File clip = new File(app.getFilesDir(), "empty-frame.H264");
        FileOutputStream out = new FileOutputStream(clip);
        // A clip of 32 zero bytes, which the player cannot use as a frame.
        out.write(new byte[32]);
        out.close();
        int[] ends = {0};
        // The second callback counts how many times a player ends. The frame callback and the
        // third callback are ignored.
        VideoPlayer player = new VideoPlayer(app, CloudPresenter.PID, clip.getPath(), frame -> {}, s -> ends[0]++, t -> {}, false);
        player.start();
        TestEnv.await(() -> ends[0] == 1, 5000);
        // After ending, the player must also release the file within 5 s.
        TestEnv.await(() -> {
            try {
                return !held(clip);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 5000);
        player.cancle();

        // A directory in place of a file must end the player as well, bringing the count to two.
        VideoPlayer folder = new VideoPlayer(app, CloudPresenter.PID, app.getFilesDir().getPath(), frame -> {}, s -> ends[0]++, t -> {}, false);
        folder.start();
        TestEnv.await(() -> ends[0] == 2, 5000);
        folder.cancle();
    }

    @Test
    public void aClipTheServerLacksOrCannotSendIsNeitherWrittenNorRecorded() throws Exception {
        long from = Long.parseLong(clip("VSTCLOUD01", 2)[2]);
        // The name spans one second from the newest clip's start.
        String name = from + "-" + (from + 1000);
        new DownloadServices(new DownloadBean("v" + name, "https://api.cloud.example/cloud/clip?uid=VSTCLOUD01&name=" + name + ".H264"), app).run();
        // The first download asks for a clip the server lacks. The second targets port 1 at the
        // host from the "stub.address" property, which cannot be reached.
        new DownloadServices(new DownloadBean("v" + name, "https://" + System.getProperty("stub.address") + ":1/clip"), app).run();
        // Each failure writes one line under the "h_bl" tag, so the test waits for both lines.
        run(() -> ShadowLog.getLogsForTag("h_bl").stream().filter(l -> l.msg.equals("文件下载失败")).count() == 2, 10000);
        // A failed download leaves no file in the dated folder and no database row.
        File file = new File(android.os.Environment.getExternalStorageDirectory(), "WSDK/" + TimeStringUtils.getlong2StringDate(from) + "/" + name + ".h264");
        assertFalse(file.exists());
        assertNull(MyDBUtils.getDbUtils(app).findSingleVideo(name));
    }
}
