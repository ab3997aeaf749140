/*
 * Exercises the message filter screen. The screen is fed through two static lists on
 * LMessageFiltrateActivity, and it reports its choice by writing the meaagsebacksave preferences
 * and finishing. Because that state is static, clear empties both lists and sets
 * MsgCenterFragment's running flag before each test. The first test goes through the message
 * center and replays the filter's result into it, while the others fill the lists with message and
 * open the filter by itself. rows and tap read only the rows the ListView has laid out as
 * children.
 */
package vstc.TUVC.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import vstc.TUVC.TestEnv;
import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.client.R;
import vstc.TUVC.fragment.MsgCenterFragment;
import vstc.TUVC.widgets.LoadMoreListView;
import vstc.TUVC.widgets.common.SwitchOperateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.TUVC.activity.CenterMsgActivityTest.await;
import static vstc.TUVC.activity.CenterMsgActivityTest.day;
import static vstc.TUVC.activity.CenterMsgActivityTest.times;

@RunWith(RobolectricTestRunner.class)
public class LMessageFiltrateActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        // Called for its effect of setting up the server; the returned handle is not used here.
        TestEnv.api();
        // A static flag, so it is set again before each test.
        MsgCenterFragment.isMsgFragmentRunning = true;
        LMessageFiltrateActivity.mMsgCenterDeatilsBean.clear();
        LMessageFiltrateActivity.mMessageCameraEntity_list.clear();
    }

    @After
    public void close() {
        CenterMsgActivityTest.closeAll();
    }

    /** The texts of the list's rows. */
    private static String rows(ListView list) {
        // Camera rows and type rows use different layouts, so the text view id depends on the list
        // id; any list other than lv_choose_camera is read as the type list.
        int text = list.getId() == R.id.lv_choose_camera ? R.id.tv_camera_uid : R.id.tv_meaagee_dz;
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's text is followed by ';', so two rows give "A;B;" and an empty list gives
            // "".
            all.append(((TextView) list.getChildAt(i).findViewById(text)).getText()).append(';');
        }
        return all.toString();
    }

    @Test
    public void theListsFilterUntickingACameraAndATypeShowsOnlyTheRestInTheOpenList() {
        CenterMsgActivityTest.login(app, "msguser", "msgkey");
        CenterMsgActivity list = CenterMsgActivityTest.open(CenterMsgActivity.class);
        // The camera list fills only after the message list has loaded, so the filter button is
        // pressed once it is non-empty.
        await(() -> LMessageFiltrateActivity.mMessageCameraEntity_list.size() > 0);

        list.findViewById(R.id.btn_filtrate).performClick();
        // The filter is started for a result, and Robolectric only records the intent, so the test
        // builds the filter from it and later hands the result back itself.
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(LMessageFiltrateActivity.class.getName(), asked.intent.getComponent().getClassName());
        LMessageFiltrateActivity filter = Robolectric.buildActivity(LMessageFiltrateActivity.class, asked.intent).setup().get();
        // Lets posted work run so both lists are populated before their rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView types = filter.findViewById(R.id.lv_filtrate_type);
        ListView cameras = filter.findViewById(R.id.lv_choose_camera);
        assertEquals("Sensor alarm;Motion detected;Visitor;Door forced;", rows(types));
        assertEquals("20010001BELL;VSTC100001ABCDE;", rows(cameras));

        // Tapping row 0 in each list unticks the first type and the first camera and leaves the
        // rest ticked.
        types.performItemClick(types.getChildAt(0), 0, 0);
        cameras.performItemClick(cameras.getChildAt(0), 0, 0);
        // The back button confirms the filter: it saves the choice and finishes.
        filter.findViewById(R.id.filtrate_back).performClick();
        assertTrue(filter.isFinishing());
        SharedPreferences back = app.getSharedPreferences("meaagsebacksave", 0);
        assertEquals("VSTC100001ABCDE", back.getString("backcam", null));
        // The saved types are the remaining ones, joined by commas; the unticked first type is
        // absent.
        assertEquals("18,4001,4002", back.getString("backdz", null));

        // Gives the message list the filter's result code and intent, as onActivityResult would
        // receive them.
        shadowOf(list).receiveResult(asked.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        LoadMoreListView list1 = list.findViewById(R.id.elv_listview_1);
        // The reload is asynchronous, so the test waits until the first day's group holds only the
        // one remaining message.
        await(() -> list1.getExpandableListAdapter().getChildrenCount(0) == 1);
        assertEquals("00:00:05 VSTC100001ABCDE;", times(day(list, R.id.elv_listview_1, 0)));
        // Scrolling the first list to its end brings up the second list, which should hold a
        // single day.
        CenterMsgActivityTest.scrollToEnd(list1);
        assertEquals(1, list.<LoadMoreListView>findViewById(R.id.elv_listview_2).getExpandableListAdapter().getGroupCount());
        assertEquals("08:15:00 VSTC100001ABCDE;", times(day(list, R.id.elv_listview_2, 0)));
    }

    @Test
    public void confirmingWithNoTypeTickedWarnsAndStays() {
        // A single message with one type, added to both static lists in the same way that message
        // adds.
        MsgCenterDeatilsBean msg = new Gson().fromJson("{\"uid\":\"VSTC9\",\"dz\":\"10\",\"date\":\"2024-01-02 03:04:05\"}", MsgCenterDeatilsBean.class);
        LMessageFiltrateActivity.mMsgCenterDeatilsBean.add(msg);
        LMessageFiltrateActivity.mMessageCameraEntity_list.add(msg);
        LMessageFiltrateActivity filter = Robolectric.buildActivity(LMessageFiltrateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Doorbell;", rows(filter.findViewById(R.id.lv_filtrate_type)));

        // btn_choose_type is the select-all box for types; clicking it while every type is ticked
        // unticks them all.
        filter.findViewById(R.id.btn_choose_type).performClick();
        filter.findViewById(R.id.filtrate_back).performClick();

        // Confirming with no type left shows a SwitchOperateDialog with the filtrate_no_type text
        // and does not finish the screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SwitchOperateDialog);
        assertEquals(filter.getString(R.string.filtrate_no_type),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(filter.isFinishing());
        // Nothing was saved, so backcam still reads as the default.
        assertEquals("", app.getSharedPreferences("meaagsebacksave", 0).getString("backcam", ""));
    }

    /** A message of the camera with the type, in both lists the message list hands the filter. */
    private static void message(String uid, String dz) {
        MsgCenterDeatilsBean msg = new Gson().fromJson("{\"uid\":\"" + uid + "\",\"dz\":\"" + dz + "\",\"date\":\"2024-01-02 03:04:05\"}", MsgCenterDeatilsBean.class);
        LMessageFiltrateActivity.mMsgCenterDeatilsBean.add(msg);
        LMessageFiltrateActivity.mMessageCameraEntity_list.add(msg);
    }

    private static LMessageFiltrateActivity openFilter() {
        LMessageFiltrateActivity filter = Robolectric.buildActivity(LMessageFiltrateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return filter;
    }

    /** The list's rows, 1 ticked and 0 not, after tapping the rows given. */
    private static String tap(ListView list, int... rows) {
        // Idles first so the rows exist before they are clicked, and again afterwards so the check
        // boxes reflect the clicks.
        shadowOf(Looper.getMainLooper()).idle();
        for (int row : rows) {
            // The position and the id are both the row index.
            list.performItemClick(list.getChildAt(row), row, row);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // As in rows, the check box id depends on which list is read.
        int box = list.getId() == R.id.lv_choose_camera ? R.id.cb_choose_camera : R.id.cb_meaasge_choose;
        StringBuilder ticks = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            ticks.append(((CheckBox) list.getChildAt(i).findViewById(box)).isChecked() ? '1' : '0');
        }
        return ticks.toString();
    }

    @Test
    public void aSavedChoiceStaysWithItsTypesAndCamerasWhenNewOnesSortBeforeThem() {
        // Two types and two cameras; row 0 of each list is unticked below, so "01" means only the
        // second row stays ticked.
        message("VSTC2", "10");
        message("VSTC3", "18");
        LMessageFiltrateActivity filter = openFilter();
        assertEquals("01", tap(filter.findViewById(R.id.lv_filtrate_type), 0));
        assertEquals("01", tap(filter.findViewById(R.id.lv_choose_camera), 0));
        filter.findViewById(R.id.filtrate_back).performClick();
        assertTrue(filter.isFinishing());

        // A third message adds a camera and a type that sort first, which moves the earlier rows
        // down by one.
        message("VSTC1", "1");
        LMessageFiltrateActivity again = openFilter();
        assertEquals("Sensor alarm;Doorbell;Motion detected;", rows(again.findViewById(R.id.lv_filtrate_type)));
        // With no taps, tap only reads the ticks: just the third row is ticked, the one chosen
        // before, so the saved choice follows the item and not its old position, and the new row
        // starts unticked.
        assertEquals("001", tap(again.findViewById(R.id.lv_filtrate_type)));
        assertEquals("001", tap(again.findViewById(R.id.lv_choose_camera)));
    }

    @Test
    public void untickingBothListsWarnsOfBothAndTickingEachRowAgainTicksAll() {
        message("VSTC1", "10");
        message("VSTC2", "18");
        LMessageFiltrateActivity filter = openFilter();
        CheckBox allTypes = filter.findViewById(R.id.btn_choose_type);
        CheckBox allCameras = filter.findViewById(R.id.btn_choose_camera);
        // Unticks every type and every camera through the select-all boxes.
        allTypes.performClick();
        allCameras.performClick();

        // With both lists empty, the warning is the combined filtrate_no_choice text.
        filter.findViewById(R.id.filtrate_back).performClick();
        assertEquals(filter.getString(R.string.filtrate_no_choice),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // The hardware back key also confirms and gives the same warning, and the screen stays
        // open.
        filter.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(filter.getString(R.string.filtrate_no_choice),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(filter.isFinishing());

        // Ticking every row by hand, one at a time, turns the select-all boxes back on.
        assertEquals("11", tap(filter.findViewById(R.id.lv_filtrate_type), 0, 1));
        assertEquals("11", tap(filter.findViewById(R.id.lv_choose_camera), 0, 1));
        assertTrue(allTypes.isChecked());
        assertTrue(allCameras.isChecked());
    }
}
