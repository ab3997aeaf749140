/*
 * Tests the home screen's alarm-message page by logging in against the test API's message center
 * and reading its three expandable lists back as compact strings. The lists are today's list, last
 * month's list and the list for the month before. The tests check day grouping, the month header
 * toggle, loading a busy month in pages until the list is scrolled to its end, a hidden
 * third-month section, the empty view, the forced logout on a stale key, and that re-attaching the
 * page leaves one receiver per broadcast action.
 */
package vstc.TUVC.fragment;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import vstc.TUVC.TestEnv;
import vstc.TUVC.activity.CenterMsgActivityTest;
import vstc.TUVC.activity.IHomeMainActivity;
import vstc.TUVC.bean.results.RecentlyBean;
import vstc.TUVC.client.R;
import vstc.TUVC.widgets.ForcedLogoutDialog;
import vstc.TUVC.widgets.LoadMoreListView;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.TUVC.activity.CenterMsgActivityTest.await;
import static vstc.TUVC.activity.CenterMsgActivityTest.login;
import static vstc.TUVC.activity.CenterMsgActivityTest.scrollToEnd;
import static vstc.TUVC.activity.CenterMsgActivityTest.settle;

@RunWith(RobolectricTestRunner.class)
public class MeuAllAlamMessageFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void api() {
        TestEnv.api();
    }

    @After
    public void close() {
        // Shuts down the screens each test opened, so that none of their timers run into the next
        // test.
        CenterMsgActivityTest.closeAll();
    }

    /**
     * Looks the adapter up again on every call, so a list rebuilt after a re-attach is the one
     * read. The result is null until the first load has arrived.
     */
    private static ExpandableListAdapter adapter(IHomeMainActivity home, int list) {
        return ((LoadMoreListView) home.findViewById(list)).getExpandableListAdapter();
    }

    /**
     * Writes each day group as date, 'x', alarm count and ';'. For example, two alarms today give
     * today's date followed by "x2;". The loop re-checks for a null adapter on every pass, so a
     * list that has not loaded gives "".
     */
    private static String days(IHomeMainActivity home, int list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; adapter(home, list) != null && i < adapter(home, list).getGroupCount(); i++) {
            RecentlyBean day = (RecentlyBean) adapter(home, list).getGroup(i);
            all.append(day.getDate()).append('x').append(day.getList().size()).append(';');
        }
        return all.toString();
    }

    @Test
    public void homeShowsTheLastThreeMonthsDayByDayAndHeadersToggleTheirMonth() {
        IHomeMainActivity home = login(app, "msguser", "msgkey");
        await(() -> adapter(home, R.id.elv_last_month) != null);
        settle();

        // The header built below puts characters 4 onward, then '/', then the first four
        // characters, so the first four characters of this string are the year. Day dates are this
        // month string followed by a two-digit day.
        String month = TimeStringUtils.getMonthString();
        String last = TimeStringUtils.getlastMonth(month);
        assertEquals(month.substring(4) + "/" + month.substring(0, 4), ((TextView) home.findViewById(R.id.tv_recently)).getText().toString());
        // The default account is expected to have two alarms today. Last month has one alarm on
        // day 12 and three on day 5, listed newest day first. The month before has one alarm on
        // day 20.
        assertEquals(TimeStringUtils.getDayhString() + "x2;", days(home, R.id.elv_timer_shaft));
        assertEquals(last + "12x1;" + last + "05x3;", days(home, R.id.elv_preceding_month));
        assertEquals(TimeStringUtils.getlastMonth(last) + "20x1;", days(home, R.id.elv_last_month));
        assertEquals(View.GONE, home.findViewById(R.id.head_view).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.alarm_empty).getVisibility());

        // Clicking the header toggles the views: the first click shows today's list and hides the
        // oldest month's list, and the second click hides today's list again.
        home.findViewById(R.id.tv_recently).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.elv_timer_shaft).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.elv_last_month).getVisibility());
        home.findViewById(R.id.tv_recently).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.elv_timer_shaft).getVisibility());
    }

    @Test
    public void aDayOfTwentyAlarmsWaitsForTheListToBeScrolledToItsEnd() {
        JsonObject state = TestEnv.api().state.getAsJsonObject("msgcenter");
        state.getAsJsonObject("users").add("pageuser", JsonParser.parseString(
                "{\"authkey\":\"pagekey\",\"last_time\":\"\",\"client_name\":\"\",\"devices\":[\"VSTC100009PAGE\"]}"));
        for (int i = 0; i < 21; i++) {
            // Adds twenty alarms on day 20 of last month and one on day 3. The seconds field, 10
            // plus i, gives each alarm a distinct time from 10 to 30.
            state.getAsJsonArray("messages").add(JsonParser.parseString("{\"uid\":\"VSTC100009PAGE\",\"type\":\"IPC\",\"dz\":\"18\","
                    + "\"monthsAgo\":1,\"day\":" + (i < 20 ? 20 : 3) + ",\"time\":\"10:00:" + (10 + i) + "\"}"));
        }
        IHomeMainActivity home = login(app, "pageuser", "pagekey");
        String last = TimeStringUtils.getlastMonth(TimeStringUtils.getMonthString());
        // After settling, the same string is checked again, to prove that day 3 is not appended
        // until the list is scrolled to its end.
        await(() -> days(home, R.id.elv_preceding_month).equals(last + "20x20;"));
        settle();
        assertEquals(last + "20x20;", days(home, R.id.elv_preceding_month));

        scrollToEnd(home.findViewById(R.id.elv_preceding_month));
        await(() -> days(home, R.id.elv_preceding_month).equals(last + "20x20;" + last + "03x1;"));
    }

    @Test
    public void anEmptyThirdMonthEndsTheLoadWithoutFetchingTheSecondAgain() {
        JsonObject state = TestEnv.api().state.getAsJsonObject("msgcenter");
        state.getAsJsonObject("users").add("twouser", JsonParser.parseString(
                "{\"authkey\":\"twokey\",\"last_time\":\"\",\"client_name\":\"\",\"devices\":[\"VSTC100008TWO\"]}"));
        // Adds one alarm today and one on day 7 of last month, with nothing two months back.
        state.getAsJsonArray("messages").add(JsonParser.parseString(
                "{\"uid\":\"VSTC100008TWO\",\"type\":\"IPC\",\"dz\":\"18\",\"daysAgo\":0,\"time\":\"00:00:01\"}"));
        state.getAsJsonArray("messages").add(JsonParser.parseString(
                "{\"uid\":\"VSTC100008TWO\",\"type\":\"IPC\",\"dz\":\"18\",\"monthsAgo\":1,\"day\":7,\"time\":\"07:00:00\"}"));
        IHomeMainActivity home = login(app, "twouser", "twokey");
        await(() -> home.findViewById(R.id.head_view).getVisibility() == View.GONE && adapter(home, R.id.elv_preceding_month) != null);
        settle();
        assertEquals(TimeStringUtils.getlastMonth(TimeStringUtils.getMonthString()) + "07x1;", days(home, R.id.elv_preceding_month));
        // Day 7 appears once rather than twice, and the third month's section stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.ll_last_month).getVisibility());
    }

    @Test
    public void anAccountWithoutAlarmsShowsTheEmptyViewAndAStaleKeyTheForcedLogout() {
        // This account has no alarms, so the empty view is shown and the recent block is hidden.
        IHomeMainActivity quiet = login(app, "quietuser", "quietkey");
        await(() -> quiet.findViewById(R.id.alarm_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, quiet.findViewById(R.id.rl_recently).getVisibility());

        // This key does not match the account's current one, so the load ends in the forced-logout
        // dialog. That dialog's message must include the device name checked below.
        login(app, "msguser", "keyOfAnOldLogin");
        await(() -> ShadowDialog.getLatestDialog() instanceof ForcedLogoutDialog);
        String text = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertTrue(text, text.contains("Pixel 7"));
    }

    @Test
    public void aRebuiltPageKeepsOneSetOfReceiversAndLeavingItStopsItsProgressCounter() {
        IHomeMainActivity home = login(app, "msguser", "msgkey");
        await(() -> adapter(home, R.id.elv_last_month) != null);
        settle();
        FragmentManager pages = home.getSupportFragmentManager();
        Fragment page = pages.findFragmentById(R.id.ahm_content);
        // Detaching and re-attaching rebuilds the page and runs its setup again. If the second
        // setup registered receivers without the first set being removed, each count below would
        // be 2.
        pages.beginTransaction().detach(page).commitNow();
        pages.beginTransaction().attach(page).commitNow();
        await(() -> adapter(home, R.id.elv_last_month) != null);
        settle();
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(MeuAllAlamMessageFragment.ALLALAM_RECIVER_ACTION)).size());
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(MeuAllAlamMessageFragment.ADAPTER_RECIVER_ACTION)).size());

        // The counter on the loading header runs on to 99% long after the load; the page is left first.
        CenterMsgActivityTest.closeAll();
        // Runs 2 s of main-looper time after the page is closed, so pending ticks of the progress
        // counter run against it. The test passes if none of those ticks throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
