/*
 * Stand-in for the camera maker's native P2P SDK's NativeCaller (vstc2.nativecaller, a JNI library
 * no registry serves): one plain stand-in camera instead of the P2P network.
 */
package vstc2.nativecaller;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The camera SDK's calls. The stand-in camera is the settings stub.camera.uid and stub.camera.pwd
 * (defaults VSTC100001ABCDE / 888888). Like the native library, it reports each device's status
 * to the callback context by calling its PPPPMsgNotify(did, msgType, param). Its LAN search looks
 * for the camera's web server at the address and port the settings stub.camera.address and
 * stub.camera.port give (default 127.0.0.1:81; the camera stand-in of stubs/server answers there).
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

    /** Where the LAN search reports the cameras it finds. */
    public interface SearchCallBack {
        void onSearchResult(String did, String ip, int port);
    }

    private static final Pattern DEVICE_ID = Pattern.compile("deviceid=\"([^\"]+)\"");
    private static Thread searchThread;

    /**
     * Searches the LAN until StopSearch: asks the camera address for its status once a second and
     * reports the camera that answers, with its device id, address and port.
     */
    public static synchronized int StartSearch(final SearchCallBack callBack) {
        StopSearch();
        final String ip = System.getProperty("stub.camera.address", "127.0.0.1");
        final int port = Integer.getInteger("stub.camera.port", 81);
        searchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    String did = askStatus(ip, port);
                    if (did != null) {
                        callBack.onSearchResult(did, ip, port);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "lan-search");
        searchThread.start();
        return 0;
    }

    public static synchronized int StopSearch() {
        if (searchThread != null) {
            searchThread.interrupt();
            searchThread = null;
        }
        return 0;
    }

    /** The device id the camera at ip:port states, or null when none answers. */
    private static String askStatus(String ip, int port) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://" + ip + ":" + port + "/get_status.cgi").openConnection();
            conn.setConnectTimeout(500);
            conn.setReadTimeout(1000);
            if (conn.getResponseCode() != 200) {
                conn.disconnect();
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            in.close();
            conn.disconnect();
            Matcher m = DEVICE_ID.matcher(buf.toString("UTF-8"));
            return m.find() ? m.group(1) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
