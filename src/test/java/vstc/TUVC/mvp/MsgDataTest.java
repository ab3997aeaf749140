/*
 * Robolectric tests of the message center data path. They cover MsgCenterModel.getLog and
 * MsgImpl.getLog fetching alarm logs for stored day summaries, MsgImpl.getLogListByDate on a day
 * with no summary, MsgDataHelper.isLogNotStored called from two threads at once, and
 * MsgCenterHelper.saveListForAdapter saving a month list. login() sets the static login fields and
 * preferences. It also stores in the MyDBUtils database a doorbell day that already has a
 * MsgLogBean and a camera day that has none. Results arrive on other threads, so each test records
 * them in one-element arrays and polls with TestEnv.await.
 */
package vstc.TUVC.mvp;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vstc.TUVC.TestEnv;
import vstc.TUVC.bean.db.DbMsgCenterAbstract;
import vstc.TUVC.bean.db.MsgLogBean;
import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.bean.results.RecentlyBean;
import vstc.TUVC.data.LoginData;
import vstc.TUVC.fragment.MsgCenterFragment;
import vstc.TUVC.mvp.helper.MsgCenterHelper;
import vstc.TUVC.mvp.model.LogListbean;
import vstc.TUVC.mvp.model.MsgCenterModel;
import vstc.TUVC.mvp.presenter.MsgImpl;
import vstc.TUVC.mvp.thread.MsgDataHelper;
import vstc.TUVC.rx.RxCallBack;
import vstc.TUVC.rx.RxListCallBack;
import vstc.TUVC.rx.RxSubscriber;
import vstc.TUVC.utils.FileDataUtils;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

import static org.junit.Assert.assertEquals;

/** The message center's data path: the alarm logs of the stored summaries, as the stand-in serves them. */
@RunWith(RobolectricTestRunner.class)
public class MsgDataTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MyDBUtils db = MyDBUtils.getDbUtils(app);
    /**
     * Day numbers such as "12" or "05" are appended to this month string to form the stored day
     * keys.
     */
    private final String lastMonth = TimeStringUtils.getlastMonth(TimeStringUtils.getMonthString());

    @Before
    public void login() {
        TestEnv.api();
        MySharedPreferenceUtil.putString(app, "userid", "msguser");
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "msgkey";
        // These statics are shared by every test in the JVM, so they are set again before each
        // test.
        MsgCenterFragment.USER_NAMW = "msguser";
        MsgCenterFragment.isMsgFragmentRunning = true;
        // The doorbell's day 12 of last month was fetched before; the camera's day 5 was not.
        db.save(new DbMsgCenterAbstract(lastMonth + "12", "20010001BELL", "1"));
        db.save(new MsgLogBean("20010001BELL", lastMonth + "12"));
        db.save(new DbMsgCenterAbstract(lastMonth + "05", "VSTC100001ABCDE", "3"));
    }

    @Test
    public void aLaterLoadHandsOverTheFetchedAndTheStoredEntries() {
        // With this flag true, getLog also hands over the list saved under the user's msg_data
        // key, besides what it fetches.
        MySharedPreferenceUtil.putBoolean(app, "isFristLoadData", true);
        // One saved entry for the doorbell, dated on day 12 through get6FormDate with a time
        // appended.
        MsgCenterDeatilsBean stored = new Gson().fromJson("{\"date\":\"" + TimeStringUtils.get6FormDate(lastMonth + "12")
                + " 18:30:00\",\"uid\":\"20010001BELL\",\"dz\":\"4001\",\"type\":\"D1\"}", MsgCenterDeatilsBean.class);
        FileDataUtils.getLoader().saveForList(new ArrayList<>(Collections.singletonList(stored)), "msguser" + "msg_data");
        // Starts at -1 so the wait can tell "no callback yet" apart from an empty list of size 0.
        int[] handed = {-1};
        new MsgCenterModel().getLog(app, db, "msguser", new RxCallBack<Integer>() {
            @Override
            public void onSuccess(Integer progress) {
            }

            @Override
            public void onFailed(int code, String json) {
            }
        }, new RxListCallBack<MsgCenterDeatilsBean>() {
            @Override
            public void onSuccess(List<MsgCenterDeatilsBean> list) {
                handed[0] = list.size();
            }

            @Override
            public void onFailed(int code, String json) {
            }
        });
        TestEnv.await(() -> handed[0] >= 0, 10000);
        assertEquals(3, handed[0]); // the camera's two alarms of day 5 (not its 40002) and the stored one
    }

    @Test
    public void msgImplEndsItsThreadsAndReportsADayWithoutEntries() {
        // Progress reported on the main thread is ignored; only a pool thread is recorded.
        Thread[] worker = new Thread[1]; // a pool thread: the stored day is reported done on it
        MsgImpl.getInstance().getLog(app, db, "msguser", new RxSubscriber<Integer>() {
            @Override
            public void _onNext(Integer progress) {
                if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    worker[0] = Thread.currentThread();
                }
            }

            @Override
            public void _onError(String msg) {
            }
        });
        // The test passes only once that pool thread has been seen and has ended, within 10 s.
        TestEnv.await(() -> worker[0] != null && !worker[0].isAlive(), 10000);

        String[] error = {null};
        // Day 20 has no stored summary. The assertion follows the call directly, so the error must
        // already be reported before getLogListByDate returns.
        MsgImpl.getInstance().getLogListByDate(app, 1, lastMonth + "20", new RxSubscriber<LogListbean>() {
            @Override
            public void _onNext(LogListbean logs) {
            }

            @Override
            public void _onError(String msg) {
                error[0] = msg;
            }
        });
        assertEquals("没有数据", error[0]);
    }

    @Test
    public void twoDaysLookedUpAtOnceAreEachAnsweredFromTheirOwnLookup() throws InterruptedException {
        // Counts answers that come back wrong: the doorbell's stored day reported as not stored,
        // and the camera's unstored day reported as stored.
        int[] wrong = {0, 0}; // the doorbell's stored day taken as not stored, the camera's as stored
        // This thread asks about the doorbell day 300 times while the main thread asks about the
        // camera day; an answer taken from the other lookup raises a counter.
        Thread bell = new Thread(() -> {
            for (int i = 0; i < 300; i++) {
                if (MsgDataHelper.isLogNotStored(db, lastMonth + "12", "20010001BELL")) wrong[0]++;
            }
        });
        bell.start();
        for (int i = 0; i < 300; i++) {
            if (!MsgDataHelper.isLogNotStored(db, lastMonth + "05", "VSTC100001ABCDE")) wrong[1]++;
        }
        bell.join();
        // Comparing as one string shows both counts if the assertion fails.
        assertEquals("0 0", wrong[0] + " " + wrong[1]);
    }

    @Test
    public void theMonthListsAreSavedFromTheFirstThatHasDays() {
        // A day with an empty entry list; the saved month list should begin from it.
        RecentlyBean day = new RecentlyBean(new ArrayList<MsgCenterDeatilsBean>(), lastMonth + "05");
        MsgCenterHelper.saveListForAdapter(null, Collections.singletonList(day), Collections.<RecentlyBean>emptyList());
        // The save runs in the background, so this polls until the "0_msguser" table can be read.
        TestEnv.await(() -> FileDataUtils.getLoader().readFor2Table("0_msguser") != null, 10000);
        assertEquals(lastMonth + "05", ((RecentlyBean) FileDataUtils.getLoader().readFor2Table("0_msguser")).getDate());
    }
}
