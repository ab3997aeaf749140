/*
 * Robolectric tests for NewApi's part calls against the API set up by TestEnv.api(). Add, show and
 * delete return the response body or null depending on the server's answer, and repeated calls
 * must not leave sockets open.
 */
package vstc.TUVC.net.common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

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
        // The first add returns a body with ret 1, and a second add of the same part returns null.
        assertTrue(NewApi.partAdd2New("front door", "1", "2", "lib7", "AA:BB:CC", uid).contains("\"ret\":1"));
        assertNull(NewApi.partAdd2New("front door", "1", "2", "lib7", "AA:BB:CC", uid));
        String shown = NewApi.partShow2New(uid);
        assertTrue(shown, shown.contains("\"name\":\"front door\"") && shown.contains("\"mac\":\"AA:BB:CC\""));

        assertEquals("{\"ret\":1}", NewApi.partDelete2New(uid, "front door"));
        assertFalse(NewApi.partShow2New(uid).contains("front door"));
        // Deleting a part that is already gone, showing a uid with no parts, and using an auth key
        // the server does not accept all give null.
        assertNull(NewApi.partDelete2New(uid, "front door"));
        assertNull(NewApi.partShow2New("VSTC100003QUIET"));

        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "keyOfAnOldLogin";
        assertNull(NewApi.partShow2New(uid));
    }

    @Test
    public void eachCallLetsGoOfItsConnection() throws Exception {
        String uid = "VSTC100001ABCDE";
        // One warm-up call and a half-second pause, so that connections opened only once are
        // already included in the baseline count.
        NewApi.partShow2New(uid);
        Thread.sleep(500);
        final int before = sockets();
        // Four rounds of five calls make 20 requests, including ones answered with null; within 5
        // s the socket count must fall back to the baseline or below.
        for (int i = 0; i < 4; i++) {
            NewApi.partAdd2New("back door", "1", "2", "lib7", "AA:BB:CD", uid);
            NewApi.partAdd2New("back door", "1", "2", "lib7", "AA:BB:CD", uid);
            NewApi.partShow2New(uid);
            NewApi.partDelete2New(uid, "back door");
            NewApi.partDelete2New(uid, "back door");
        }
        TestEnv.await(() -> sockets() <= before, 5000);
    }

    /** The sockets this JVM has open (its file descriptors that are sockets). */
    public static int sockets() {
        int n = 0;
        // Reads Linux's /proc/self/fd. Where that directory does not exist, listFiles returns null
        // and the loop throws.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // A descriptor closed between listing and reading throws IOException and is simply
                // not counted.
                n += Files.readSymbolicLink(fd.toPath()).toString().startsWith("socket:") ? 1 : 0;
            } catch (IOException closedMeanwhile) {
            }
        }
        return n;
    }
}
