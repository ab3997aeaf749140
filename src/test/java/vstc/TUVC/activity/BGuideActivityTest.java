/*
 * Checks the first-start guide: its pager has four pages, and the button on the last page records
 * that the first start is done, opens the start screen and finishes the guide.
 */
package vstc.TUVC.activity;

import android.app.Application;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vstc.TUVC.client.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BGuideActivityTest {

    @Test
    public void lastPageStoresTheFirstStartAndOpensTheStartScreen() {
        Application app = RuntimeEnvironment.getApplication();
        BGuideActivity guide = Robolectric.buildActivity(BGuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.ag_viewpager);
        assertEquals(4, pager.getAdapter().getCount());

        // Jumps straight to the last page, index 3, without animation.
        pager.setCurrentItem(3, false);
        guide.findViewById(R.id.ig4_go_iv).performClick();

        // The default of true means only a stored false passes.
        assertFalse(app.getSharedPreferences("first_pref", 0).getBoolean("isFirstIn", true));
        assertEquals(BStartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
