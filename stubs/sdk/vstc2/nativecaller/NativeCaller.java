/*
 * Stand-in for the camera maker's native P2P SDK's NativeCaller (vstc2.nativecaller, a JNI library
 * no registry serves): one plain stand-in camera instead of the P2P network.
 */
package vstc2.nativecaller;

import java.util.HashSet;
import java.util.Set;

/**
 * The camera SDK's calls. The stand-in camera is the settings stub.camera.uid and stub.camera.pwd
 * (defaults VSTC100001ABCDE / 888888). Like the native library, it reports each device's status
 * to the callback context by calling its PPPPMsgNotify(did, msgType, param).
 */
public class NativeCaller {

    /** msgType of a connection status report. */
    private static final int MSG_STATUS = 0;
    private static final int STATUS_ONLINE = 2;
    private static final int STATUS_NOT_FOUND = 5;
    private static final int STATUS_OFFLINE = 6;
    private static final int STATUS_WRONG_PWD = 8;

    private static Object callbackContext;
    private static final Set<String> online = new HashSet<String>();

    static String cameraUid() {
        return System.getProperty("stub.camera.uid", "VSTC100001ABCDE");
    }

    static String cameraPwd() {
        return System.getProperty("stub.camera.pwd", "888888");
    }

    /** Where status reports go: an object with PPPPMsgNotify(String, int, int). */
    public static void PPPPSetCallbackContext(Object context) {
        callbackContext = context;
    }

    /**
     * Opens a session with a device and reports how it went: online with the stand-in camera's
     * password, wrong password with another, not found for another uid. Returns 0.
     */
    public static int StartPPPP(String did, String user, String pwd) {
        int status;
        synchronized (online) {
            if (!cameraUid().equalsIgnoreCase(did)) {
                status = STATUS_NOT_FOUND;
            } else if ("admin".equals(user) && cameraPwd().equals(pwd)) {
                status = STATUS_ONLINE;
                online.add(did);
            } else {
                status = STATUS_WRONG_PWD;
                online.remove(did);
            }
        }
        report(did, MSG_STATUS, status);
        return 0;
    }

    /** Reboots a device with an open session: its session drops (offline). 0 done, -1 no session. */
    public static int PPPPRebootDevice(String did) {
        synchronized (online) {
            if (!online.remove(did)) {
                return -1;
            }
        }
        report(did, MSG_STATUS, STATUS_OFFLINE);
        return 0;
    }

    private static void report(String did, int msgType, int param) {
        Object target = callbackContext;
        if (target == null) {
            return;
        }
        try {
            target.getClass().getMethod("PPPPMsgNotify", String.class, int.class, int.class).invoke(target, did, msgType, param);
        } catch (Exception e) {
            throw new IllegalStateException("status report failed", e);
        }
    }
}
