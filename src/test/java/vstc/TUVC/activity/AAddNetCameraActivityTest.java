/*
 * Robolectric tests of the add-camera menu and the tutorial web page it opens. The menu tests
 * click rows and read the next activity the shadow application recorded, checking which rows show
 * for each camera_type and which close the menu. The tutorial tests use ShadowWebView to check the
 * loaded URL, a loading dialog tied to progress, back navigation through the page history, and how
 * key events and lifecycle steps reach the web view.
 */
package vstc.TUVC.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import vstc.TUVC.activity.apcamera.ApSwitchActivity;
import vstc.TUVC.activity.wirelessConfiguration.WirelessConfigurationActivity;
import vstc.TUVC.client.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AAddNetCameraActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the next recorded start, or null if the click started nothing; each call consumes
     * one recorded start.
     */
    private Intent clickAndNext(AAddNetCameraActivity menu, int row) {
        menu.findViewById(row).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void menuOpensEachWayToAddAndHidesApModeForType1() {
        Intent start = new Intent(app, AAddNetCameraActivity.class).putExtra("camera_type", 1);
        AAddNetCameraActivity menu = Robolectric.buildActivity(AAddNetCameraActivity.class, start).setup().get();
        // For camera type 1, both the AP row and its divider line are hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.adc_ap_relative).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.line).getVisibility());

        assertEquals(AAddCameraVideoTeachActivity.class.getName(), clickAndNext(menu, R.id.aac_video_relative).getComponent().getClassName());
        Intent wizard = clickAndNext(menu, R.id.adc_wificonfig_relative);
        assertEquals(WirelessConfigurationActivity.class.getName(), wizard.getComponent().getClassName());
        // The -1 default makes a missing extra fail, so the wizard must get the camera type.
        assertEquals(1, wizard.getIntExtra("camera_type", -1));
        assertEquals(ALanNetSearchCameraActivity.class.getName(), clickAndNext(menu, R.id.adc_search_relative).getComponent().getClassName());
        assertEquals(AHandAddCameraActivity.class.getName(), clickAndNext(menu, R.id.adc_scan_relative).getComponent().getClassName());
        // The other rows leave the menu open; only the AP row, checked below, closes it.
        assertFalse(menu.isFinishing());

        start = new Intent(app, AAddNetCameraActivity.class).putExtra("camera_type", 0);
        menu = Robolectric.buildActivity(AAddNetCameraActivity.class, start).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.adc_ap_relative).getVisibility());
        assertEquals(ApSwitchActivity.class.getName(), clickAndNext(menu, R.id.adc_ap_relative).getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void startTask1AnswersAtOnce() {
        Intent start = new Intent(app, AAddNetCameraActivity.class).putExtra("startTask", 1);
        AAddNetCameraActivity menu = Robolectric.buildActivity(AAddNetCameraActivity.class, start).setup().get();
        // With startTask 1, the screen sets result 201 and finishes during setup, with no user
        // input.
        assertEquals(201, shadowOf(menu).getResultCode());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void tutorialShowsTheOemPageAndBackStepsThroughItsHistory() {
        AAddCameraVideoTeachActivity teach = Robolectric.buildActivity(AAddCameraVideoTeachActivity.class).setup().get();
        WebView web = teach.findViewById(R.id.aacvt_webview);
        ShadowWebView page = shadowOf(web);
        assertEquals("http://videocenter.camvendor.example/?oemid=VSTC", page.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The loading dialog stays up at 60% progress and is dismissed at 100%. The test calls the
        // chrome client directly because Robolectric loads no page.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        page.getWebChromeClient().onProgressChanged(web, 60);
        assertTrue(loading.isShowing());
        page.getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(loading.isShowing());

        // Two history entries allow exactly one step back. The first back click calls goBack and
        // keeps the screen; the second finishes the screen and destroys the web view.
        page.pushEntryToHistory(page.getLastLoadedUrl());
        page.pushEntryToHistory("http://videocenter.camvendor.example/video/1");
        teach.findViewById(R.id.aacvt_back_relative).performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(teach.isFinishing());
        teach.findViewById(R.id.aacvt_back_relative).performClick();
        assertTrue(teach.isFinishing());
        assertTrue(page.wasDestroyCalled());
    }

    @Test
    public void tutorialKeepsItsPageOnOtherKeysAndOverAPauseAndFreesItWithTheScreen() {
        ActivityController<AAddCameraVideoTeachActivity> teach = Robolectric.buildActivity(AAddCameraVideoTeachActivity.class).setup();
        ShadowWebView page = shadowOf((WebView) teach.get().findViewById(R.id.aacvt_webview));
        page.pushEntryToHistory(page.getLastLoadedUrl());
        page.pushEntryToHistory("http://videocenter.camvendor.example/video/1");
        // A key other than back neither navigates nor frees the page.
        teach.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.wasDestroyCalled());

        // Pausing and resuming the screen are passed on to the web view.
        teach.pause().resume();
        assertTrue(page.wasOnPauseCalled() && page.wasOnResumeCalled());
        // The hardware back key steps back through the history like the on-screen back button.
        teach.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
        // Destroying the screen through its lifecycle destroys the web view.
        teach.pause().stop().destroy();
        assertTrue(page.wasDestroyCalled());
    }
}
