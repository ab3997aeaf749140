package vstc.TUVC.net.common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vstc.TUVC.TestEnv;
import vstc.TUVC.data.LoginData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewApiTest {

    @Before
    public void login() {
        TestEnv.api();
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "msgkey";
    }

    @Test
    public void partsAreAddedListedAndDeletedWithTheBodyOn200AndNullOtherwise() {
        String uid = "VSTC100001ABCDE";
        assertTrue(NewApi.partAdd2New("front door", "1", "2", "lib7", "AA:BB:CC", uid).contains("\"ret\":1"));
        assertNull(NewApi.partAdd2New("front door", "1", "2", "lib7", "AA:BB:CC", uid));
        String shown = NewApi.partShow2New(uid);
        assertTrue(shown, shown.contains("\"name\":\"front door\"") && shown.contains("\"mac\":\"AA:BB:CC\""));

        assertEquals("{\"ret\":1}", NewApi.partDelete2New(uid, "front door"));
        assertFalse(NewApi.partShow2New(uid).contains("front door"));
        assertNull(NewApi.partDelete2New(uid, "front door"));
        assertNull(NewApi.partShow2New("VSTC100003QUIET"));

        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "keyOfAnOldLogin";
        assertNull(NewApi.partShow2New(uid));
    }
}
