/*
 * Robolectric tests for the cloud-storage checkout screens and the auto-renew screen. open()
 * points a caller's intent at the screen and drives it to resumed. tap() clicks a view and drains
 * the main looper. seconds() advances the clock one second at a time, so the 15-minute countdowns
 * tick as they would on a device. Results that arrive asynchronously are awaited with run() from
 * CloudStorageActivityTest, which polls in real time.
 */
package vstc.TUVC.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import vstc.TUVC.activity.pay.PayPurchaseActivity;
import vstc.TUVC.activity.tools.CloudAutoBuyActivity;
import vstc.TUVC.client.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.TUVC.activity.CloudStorageActivityTest.run;

@RunWith(RobolectricTestRunner.class)
public class CloudPaymentScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T open(Class<T> screen, Intent extras) {
        // setClass retargets the given intent, keeping its extras, so each test only has to supply
        // the extras.
        return Robolectric.buildActivity(screen, extras.setClass(app, screen)).setup().get();
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling after the click lets any work the click posted run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run, second by second, as the countdowns do. */
    private static void seconds(int n) {
        for (int i = 0; i < n; i++) {
            // Stepping one second per call lets each tick a countdown posts come due and be
            // rescheduled inside its own step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void checkoutShowsTheFeeAndEveryBillEndsUnpaidWithTheCodesMessage() {
        CloudStoragePayActivity pay = open(CloudStoragePayActivity.class, new Intent().putExtra("SELECT_TYPE", 2));
        // With SELECT_TYPE 2 the fee shows as "18.00".
        assertEquals("18.00", text(pay, R.id.tv_pay_fee));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second the countdown has moved from 15:00 to 14:59.
        assertEquals("支付剩余时间：14:59", text(pay, R.id.tv_pay_time));

        tap(pay, R.id.rb_pay_ali);
        tap(pay, R.id.btn_topay);
        run(() -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast()), 5000);
        tap(pay, R.id.rb_pay_weixin);
        tap(pay, R.id.btn_topay);
        run(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Both failed payments leave the checkout open.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void theFeeIsTheSameEachTimeTheCheckoutOpens() {
        open(CloudStoragePayActivity.class, new Intent().putExtra("SELECT_TYPE", 2));
        // A second checkout of the same type shows the same fee, not one changed by the first.
        CloudStoragePayActivity again = open(CloudStoragePayActivity.class, new Intent().putExtra("SELECT_TYPE", 2));
        assertEquals("18.00", text(again, R.id.tv_pay_fee));
    }

    @Test
    public void bothCheckoutsCloseWhenTheFifteenMinutesAreUp() {
        CloudStoragePayActivity pay = open(CloudStoragePayActivity.class, new Intent().putExtra("SELECT_TYPE", 1));
        PayPurchaseActivity purchase = open(PayPurchaseActivity.class, new Intent());
        // 898 s is two seconds short of the 900 s countdown, so neither screen has finished yet.
        // Three more seconds pass 900, and both must finish.
        seconds(898);
        assertFalse(pay.isFinishing() || purchase.isFinishing());
        seconds(3);
        assertTrue(pay.isFinishing() && purchase.isFinishing());
    }

    @Test
    public void purchaseWantsAMethodThenHandsTheBillToBeeCloud() {
        PayPurchaseActivity purchase = open(PayPurchaseActivity.class, new Intent().putExtra("SELECT_TYPE", 1));
        // Before the clock moves, the countdown shows the full 15:00.
        assertEquals("支付剩余时间：15:00", text(purchase, R.id.tv_pay_time));
        tap(purchase, R.id.btn_topay);
        // Paying with no method chosen only shows a toast.
        assertEquals("您未选择付款方式", ShadowToast.getTextOfLatestToast());

        tap(purchase, R.id.rb_pay_weixin);
        tap(purchase, R.id.btn_topay);
        assertEquals("微信", ShadowToast.getTextOfLatestToast());
        // The payment outcome is written to the "TUVC" log tag, so the test waits up to 5 s for
        // that line.
        run(() -> ShadowLog.getLogsForTag("TUVC").stream().anyMatch(l -> l.msg.startsWith("支付失败==")), 5000);
    }

    @Test
    public void autoRenewShowsTheDateAndClosingOrBackTellsThePlayer() {
        CloudAutoBuyActivity renew = open(CloudAutoBuyActivity.class, new Intent().putExtra("date", "2027-01-31 00:00:00"));
        assertTrue(text(renew, R.id.tv_renew_date).contains("2027-01-31 00:00:00"));
        tap(renew, R.id.btn_buy);
        // Tapping buy does not close the screen. Only the close button or back does.
        assertFalse(renew.isFinishing());
        tap(renew, R.id.iv_close);
        assertTrue(renew.isFinishing());

        CloudAutoBuyActivity back = open(CloudAutoBuyActivity.class, new Intent().putExtra("date", "2027-01-31 00:00:00"));
        back.onBackPressed();
        assertTrue(back.isFinishing());
        // Counts the broadcasts sent with the player's action. There are two: one from closing the
        // first screen and one from pressing back on the second.
        long told = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> CloudStorageActivity.VIDEORECIVER_ACTION.equals(i.getAction())).count();
        assertEquals(2, told);
    }
}
