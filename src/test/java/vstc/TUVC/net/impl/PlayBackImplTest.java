/*
 * One Robolectric test of PlayBackImpl. getVideoList posts a GETVIDEOLIST message holding the file
 * names to a main-looper handler. getVideoaddress answers a file name through a callback with an
 * address, or with null and a code when there is no such file. Waits use
 * CloudStorageActivityTest.run.
 */
package vstc.TUVC.net.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import vstc.TUVC.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vstc.TUVC.activity.CloudStorageActivityTest.run;

@RunWith(RobolectricTestRunner.class)
public class PlayBackImplTest {

    @Test
    public void listsTheHoursFilesAndGivesAFilesAddressOrSaysThereIsNone() {
        TestEnv.api();
        Message[] got = new Message[1];
        PlayBackImpl.getInstances().getVideoList(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied with Message.obtain because the looper recycles the message once
                // handleMessage returns.
                got[0] = Message.obtain(msg);
            }
        });
        run(() -> got[0] != null, 10000);
        assertEquals(PlayBackImpl.GETVIDEOLIST, got[0].what);
        List<String> files = (List<String>) got[0].obj;
        assertEquals(2, files.size());
        assertTrue(files.get(0).startsWith("2017-04-25:00v"));

        String[] url = new String[1];
        PlayBackImpl.getInstances().getVideoaddress(files.get(1), (address, code) -> url[0] = address);
        run(() -> url[0] != null, 10000);
        // The address must end with the uid and the part of the name between its first and second
        // "v", plus ".H264"; for a name ending "v12" that gives "name=12.H264".
        assertTrue(url[0].endsWith("uid=VSTC879883YXECH&name=" + files.get(1).split("v")[1] + ".H264"));

        int[] none = {-1};
        // Appending "0" makes a file name that is not in the list. The callback turns a null
        // address into its code, and none starts at -1 so the wait can tell whether the callback
        // has run.
        PlayBackImpl.getInstances().getVideoaddress(files.get(1) + "0", (address, code) -> none[0] = address == null ? code : 0);
        run(() -> none[0] != -1, 10000);
        assertEquals(1, none[0]);
    }
}
