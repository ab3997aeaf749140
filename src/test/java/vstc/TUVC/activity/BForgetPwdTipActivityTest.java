package vstc.TUVC.activity;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vstc.TUVC.TestEnv;
import vstc.TUVC.client.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BForgetPwdTipActivityTest {

    private BForgetPwdTipActivity screen;

    @Before
    public void start() {
        screen = Robolectric.buildActivity(BForgetPwdTipActivity.class).setup().get();
    }

    private void send(String email) {
        // Clearing toasts first keeps the wait below from being met by an earlier send's toast.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.email_et)).setText(email);
        screen.findViewById(R.id.next).performClick();
    }

    @Test
    public void aBoundEmailGetsTheResetMailAnUnboundOneIsReported() {
        TestEnv.api();
        send("bob@mail.example");
        TestEnv.await(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals(screen.getString(R.string.email_not_bind), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Surrounding spaces and different letter case are expected to still match the bound
        // address.
        send("  Ann@Mail.example ");
        TestEnv.await(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals(screen.getString(R.string.send_suc), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyOrMalformedEmailIsRefused() {
        // These checks are local, so each toast is already there with no waiting.
        send("   ");
        assertEquals(screen.getString(R.string.forget_pwd_nullmail), ShadowToast.getTextOfLatestToast());
        // An address with no dot after the @ is refused; so is one with a space inside.
        send("ann@mail");
        assertEquals(screen.getString(R.string.userset_mail_geshi), ShadowToast.getTextOfLatestToast());
        send("ann mail@mail.example");
        assertEquals(screen.getString(R.string.userset_mail_geshi), ShadowToast.getTextOfLatestToast());
    }
}
