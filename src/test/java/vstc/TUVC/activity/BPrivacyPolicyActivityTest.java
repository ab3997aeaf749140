/*
 * Checks the privacy screen: it loads the policy URL, shows a spinner until progress reaches 100,
 * and its back button finishes it.
 */
package vstc.TUVC.activity;

import android.app.Dialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import vstc.TUVC.client.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BPrivacyPolicyActivityTest {

    @Test
    public void showsThePrivacyPageWithASpinnerUntilLoadedAndBackCloses() {
        BPrivacyPolicyActivity privacy = Robolectric.buildActivity(BPrivacyPolicyActivity.class).setup().get();
        WebView page = privacy.findViewById(R.id.wv_privacy_policy);
        assertEquals("http://www.camera-cloud.example/Privacy.html", shadowOf(page).getLastLoadedUrl());
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());

        // Robolectric loads no page, so progress is reported to the chrome client by hand.
        page.getWebChromeClient().onProgressChanged(page, 100);
        assertFalse(spinner.isShowing());
        privacy.findViewById(R.id.privacyback).performClick();
        assertTrue(privacy.isFinishing());
    }
}
