/*
 * Robolectric tests for the message-center screen, which lists alarm messages grouped by day and
 * month. login() puts a user id in shared preferences and an auth key in LoginData, then opens the
 * home screen. After that each test opens CenterMsgActivity through open(), which records every
 * controller in a static list. After each test, close() calls closeAll(), which lets background
 * work run for about 1.5 s through settle() and then pauses, stops and destroys every recorded
 * screen. day() and times() turn a list group into a RecentlyBean and into a compact "time uid;"
 * string, so whole days can be compared in one assertion.
 */
package vstc.TUVC.activity;

import android.app.Application;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import vstc.TUVC.TestEnv;
import vstc.TUVC.activity.tools.PicDetailsActivity;
import vstc.TUVC.bean.db.D1PicDbBean;
import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.bean.results.RecentlyBean;
import vstc.TUVC.client.R;
import vstc.TUVC.data.LoginData;
import vstc.TUVC.fragment.MsgCenterFragment;
import vstc.TUVC.utils.FileDataUtils;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.widgets.ForcedLogoutDialog;
import vstc.TUVC.widgets.LoadMoreListView;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CenterMsgActivityTest {

    /**
     * The Robolectric application, used for shared preferences, the login and the screens.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void api() {
        // Runs before every test, ahead of the flag reset below and of any login.
        TestEnv.api();
        // Left false by a forced logout in an earlier test of this JVM.
        MsgCenterFragment.isMsgFragmentRunning = true;
    }

    /** Logged in as the user, on the home screen, from which the message list is opened. */
    public static IHomeMainActivity login(Application app, String user, String key) {
        // The id and the key must both be set before open(). setup() runs the screen's creation at
        // once, and that creation reads the login.
        MySharedPreferenceUtil.putString(app, "userid", user);
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = key;
        return open(IHomeMainActivity.class);
    }

    /**
     * Static, so the helpers can be called from other test classes. Every screen opened in a test
     * stays listed until closeAll() clears the list.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts the screen; closeAll() ends it after the test, so none of its work goes on into the next. */
    public static <T extends Activity> T open(Class<T> type) {
        // setup() drives the activity through create, start and resume, so its views exist and its
        // first loads have begun when it returns.
        ActivityController<T> screen = Robolectric.buildActivity(type).setup();
        opened.add(screen);
        return screen.get();
    }

    @After
    public void close() {
        closeAll();
    }

    public static void closeAll() {
        // Settling first lets callbacks still in flight land on live screens rather than on
        // destroyed ones.
        settle();
        for (ActivityController<?> screen : opened) {
            // The lifecycle is ended in its usual order for each screen, in the order the screens
            // were opened.
            screen.pause().stop().destroy();
        }
        // Cleared so the next test does not destroy these screens again.
        opened.clear();
    }

    /** Runs the main thread, with its clock moving, until done. */
    public static void await(BooleanSupplier done) {
        TestEnv.await(() -> {
            // Each poll moves the main looper's clock on by 100 ms before checking, so delayed
            // posts come due while the condition waits. The whole wait is passed to TestEnv.await
            // with a 20000 ms limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        }, 20000);
    }

    /** Lets the background work still under way finish. */
    public static void settle() {
        // Measured in real time. The looper keeps stepping 100 ms at a time until 1500 ms of wall
        // clock have passed.
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
    }

    public static RecentlyBean day(CenterMsgActivity screen, int list, int group) {
        // Reads a group straight from the list's adapter. In these tests group 0 is the newest day
        // shown.
        return (RecentlyBean) ((LoadMoreListView) screen.findViewById(list)).getExpandableListAdapter().getGroup(group);
    }

    /** The list, laid out, comes to rest at its end, as after a swipe up. */
    public static void scrollToEnd(LoadMoreListView list) {
        // The first idle finishes layout and pending posts, so getCount() sees every row. The
        // second idle lets the selection settle before the scroll state is reported.
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // No real fling happens under Robolectric, so the idle state that a swipe would end with
        // is delivered directly. This is what makes the list ask for the next month.
        list.onScrollStateChanged(list, LoadMoreListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    public static String times(RecentlyBean day) {
        StringBuilder all = new StringBuilder();
        for (MsgCenterDeatilsBean msg : day.getList()) {
            // substring(11) drops the "yyyy-MM-dd " prefix of the date, leaving only the time. For
            // example, a message at 08:15:00 from VSTC100001ABCDE adds "08:15:00
            // VSTC100001ABCDE;".
            all.append(msg.getDate().substring(11)).append(' ').append(msg.getUid()).append(';');
        }
        return all.toString();
    }

    @Test
    public void listShowsThreeMonthsByDayNewestFirstAndPagesToOlderMonths() {
        login(app, "msguser", "msgkey");
        CenterMsgActivity screen = open(CenterMsgActivity.class);
        LoadMoreListView list1 = screen.findViewById(R.id.elv_listview_1);
        // Waits until the first list has an adapter, then settles so the loads for the first month
        // are finished.
        await(() -> list1.getExpandableListAdapter() != null);
        settle();

        String month = TimeStringUtils.getMonthString();
        assertEquals(month, ((TextView) screen.findViewById(R.id.tv_recently_1)).getText().toString());
        // A hidden head view means the loading header is gone.
        assertEquals(View.GONE, screen.findViewById(R.id.head_view).getVisibility());
        assertEquals(1, list1.getExpandableListAdapter().getGroupCount());
        // The current month holds one day, with its newest message first.
        assertEquals("00:00:09 20010001BELL;00:00:05 VSTC100001ABCDE;", times(day(screen, R.id.elv_listview_1, 0)));

        // Reaching the end of the first list replaces it with the second list, which holds the
        // previous month.
        scrollToEnd(list1);
        String last = TimeStringUtils.getlastMonth(month);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.elv_listview_2).getVisibility());
        assertEquals(View.GONE, list1.getVisibility());
        // Each day's date is its month string followed by a two-digit day. Days run newest first,
        // so day 12 comes before day 05.
        assertEquals(last + "12", day(screen, R.id.elv_listview_2, 0).getDate());
        assertEquals(last + "05", day(screen, R.id.elv_listview_2, 1).getDate());
        assertEquals("21:40:10 VSTC100001ABCDE;12:00:00 20010001BELL;08:15:00 VSTC100001ABCDE;",
                times(day(screen, R.id.elv_listview_2, 1)));

        scrollToEnd(screen.findViewById(R.id.elv_listview_2));
        // Paging from the second list fills the third list with the month before that.
        assertEquals(TimeStringUtils.getlastMonth(last) + "20", day(screen, R.id.elv_listview_3, 0).getDate());

        screen.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSecondVisitShowsThePastDaysFromItsFileWithTodayFetchedAgain() {
        login(app, "msguser", "msgkey");
        open(CenterMsgActivity.class);
        // Waits until the first visit has written its cache file, named by the user id followed by
        // "msg_data".
        await(() -> FileDataUtils.getLoader().isFileListExit("msguser" + "msg_data"));

        // The second screen is opened while the first is still open. Both stay listed for
        // closeAll().
        CenterMsgActivity again = open(CenterMsgActivity.class);
        LoadMoreListView list1 = again.findViewById(R.id.elv_listview_1);
        await(() -> again.findViewById(R.id.head_view).getVisibility() == View.GONE);
        assertEquals("00:00:09 20010001BELL;00:00:05 VSTC100001ABCDE;", times(day(again, R.id.elv_listview_1, 0)));
        scrollToEnd(list1);
        // The past month's second day still holds all three of its messages, now read back from
        // the cache.
        assertEquals(3, day(again, R.id.elv_listview_2, 1).getList().size());
    }

    @Test
    public void anAccountWithoutAlarmsShowsTheEmptyView() {
        login(app, "quietuser", "quietkey");
        CenterMsgActivity screen = open(CenterMsgActivity.class);
        // With no alarms, loading still ends, and the empty view takes the list's place.
        await(() -> screen.findViewById(R.id.head_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.alarm_empty).getVisibility());
    }

    @Test
    public void aStaleAuthkeyShowsTheForcedLogout() {
        login(app, "msguser", "keyOfAnOldLogin");
        open(CenterMsgActivity.class);
        // The logout dialog is created asynchronously, so the test waits for the newest dialog to
        // have that type.
        await(() -> ShadowDialog.getLatestDialog() instanceof ForcedLogoutDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The cast to AlertDialog lets the shadow read the dialog's message, which must name the
        // other login's device and time.
        String text = shadowOf(dialog).getMessage().toString();
        assertTrue(text, text.contains("Pixel 7") && text.contains("2024-05-01 09:30:00"));
    }

    @Test
    public void aDoorbellSnapshotIsDownloadedOnceAndShownInItsRow() {
        login(app, "belluser", "bellkey");
        CenterMsgActivity screen = open(CenterMsgActivity.class);
        MyDBUtils db = MyDBUtils.getDbUtils(app);
        // Waits for the snapshot's database row, keyed by its file name, then settles so the list
        // rows can be updated.
        await(() -> db.findSingleBean(D1PicDbBean.class, "Key", "bell2_visit.jpg") != null);
        settle();

        // Exactly one row, so the snapshot was downloaded only once.
        assertEquals(1, db.findAll(D1PicDbBean.class).size());
        LoadMoreListView list2 = screen.findViewById(R.id.elv_listview_2);
        // The second visible child of the second list must show the downloaded picture.
        ImageView pic = list2.getChildAt(1).findViewById(R.id.iv_child_pic);
        assertEquals(View.VISIBLE, pic.getVisibility());
        String path = db.findAll(D1PicDbBean.class).get(0).getPath();
        assertTrue(new File(path).length() > 0);
        pic.performClick();
        // Clicking the picture starts PicDetailsActivity, passing the stored path as the "file"
        // extra.
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(PicDetailsActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(path, full.getStringExtra("file"));
    }

    @Test
    public void aRebuiltListFilteredToNothingKeepsItsCachedDaysScrollableAndALateLoadMissesItOnceClosed() {
        login(app, "msguser", "msgkey");
        open(CenterMsgActivity.class);
        await(() -> FileDataUtils.getLoader().isFileListExit("msguser" + "msg_data"));
        // Closing the first screen leaves only its cache file behind, so the next screen starts
        // from that file.
        closeAll();
        // As the filter saves the camera VSTC100001ABCDE with the type Visitor: no alarm is both.
        app.getSharedPreferences("userdata", 0).edit().putString("allUid", "0").putString("allDz", "0").commit();
        app.getSharedPreferences("meaagsebacksave", 0).edit().putString("backcam", "VSTC100001ABCDE").putString("backdz", "4001").commit();

        CenterMsgActivity again = open(CenterMsgActivity.class);
        // The message fragment sits in rl_content. Detaching it and attaching it again, each with
        // commitNow, rebuilds its view at once.
        MsgCenterFragment page = (MsgCenterFragment) again.getSupportFragmentManager().findFragmentById(R.id.rl_content);
        again.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        again.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // After the rebuild exactly one receiver must still listen for the filter broadcast, not
        // one per view build.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("com.message.filtrate")).size());
        LoadMoreListView list1 = again.findViewById(R.id.elv_listview_1);
        // The filter leaves nothing to show, so the empty view appears, yet the list still holds
        // the cached days.
        await(() -> again.findViewById(R.id.alarm_empty).getVisibility() == View.VISIBLE && list1.getCount() > 0);
        settle();
        scrollToEnd(list1);

        // Shows the fragment's loading dialog. Closing the screen must dismiss it, which the
        // assertion below checks.
        page.showLoding("...");
        closeAll();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The presenter, still holding the closed list, reports the end of a load to it.
        page.showNoData();
        page.hideProgress();
        // Running the posted work after these late calls ends the test. It passes as long as
        // nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
