/*
 * Stand-in for the camera maker's native P2P SDK's NativeCaller (vstc2.nativecaller, a JNI library
 * no registry serves): one plain stand-in camera instead of the P2P network, and its decoder.
 *
 * Video: the stand-in camera's frames are "00 00 00 01, NAL type (5 key frame, 1 delta frame),
 * width (u16 big-endian), height (u16), Y, U, V": the decoder fills a YUV420 picture of that
 * size with those values. A delta frame needs a key frame decoded since the last reset.
 * Audio: flag 1 is G.711 u-law, flag 0 IMA ADPCM starting at (sample, index); the 16-bit PCM
 * goes back to the app through BridgeService as frame type 6, as the SDK does.
 * TF-card playback: the stand-in camera's recording, read from its web server, frame by frame.
 */
package vstc2.nativecaller;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vstc.TUVC.service.BridgeService;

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

    static String cameraAddress() {
        return System.getProperty("stub.camera.address", "127.0.0.1");
    }

    static int cameraPort() {
        return Integer.getInteger("stub.camera.port", 81);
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

    private static boolean haveKeyFrame;
    private static int refWidth, refHeight;

    public static synchronized void ResetDecodeH264() {
        haveKeyFrame = false;
    }

    /** Returns the picture's size in bytes, 0 when the frame can't be shown yet, -1 when it is not a frame. */
    public static synchronized int DecodeH264Frame(byte[] in, int flag, byte[] yuv, int len, int[] wh) {
        if (in == null || len < 12 || in[0] != 0 || in[1] != 0 || in[2] != 0 || in[3] != 1) {
            return -1;
        }
        int nal = in[4] & 0x1f;
        int w = ((in[5] & 0xff) << 8) | (in[6] & 0xff);
        int h = ((in[7] & 0xff) << 8) | (in[8] & 0xff);
        int size = w * h * 3 / 2;
        if ((nal != 5 && nal != 1) || w <= 0 || h <= 0 || size > yuv.length) {
            return -1;
        }
        if (nal == 1 && (!haveKeyFrame || w != refWidth || h != refHeight)) {
            return 0;
        }
        Arrays.fill(yuv, 0, w * h, in[9]);
        Arrays.fill(yuv, w * h, w * h * 5 / 4, in[10]);
        Arrays.fill(yuv, w * h * 5 / 4, size, in[11]);
        haveKeyFrame = true;
        refWidth = w;
        refHeight = h;
        wh[0] = w;
        wh[1] = h;
        return size;
    }

    private static final int[] STEPS = {7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371,
            408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272,
            2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487,
            12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};
    private static final int[] INDEX_MOVE = {-1, -1, -1, -1, 2, 4, 6, 8};

    public static void DecodeAudio(byte[] data, int len, int flag, int sample, int index) {
        byte[] pcm;
        if (flag == 1) {
            pcm = new byte[len * 2];
            for (int i = 0; i < len; i++) {
                int u = ~data[i] & 0xff;
                int t = (((u & 0x0f) << 3) + 0x84) << ((u & 0x70) >> 4);
                short s = (short) ((u & 0x80) != 0 ? 0x84 - t : t - 0x84);
                pcm[2 * i] = (byte) s;
                pcm[2 * i + 1] = (byte) (s >> 8);
            }
        } else {
            pcm = new byte[len * 4];
            int value = sample, step = Math.max(0, Math.min(88, index));
            for (int i = 0; i < len * 2; i++) {
                int code = (data[i / 2] >> (i % 2 == 0 ? 0 : 4)) & 0x0f;
                int diff = STEPS[step] >> 3;
                if ((code & 4) != 0) diff += STEPS[step];
                if ((code & 2) != 0) diff += STEPS[step] >> 1;
                if ((code & 1) != 0) diff += STEPS[step] >> 2;
                value = Math.max(-32768, Math.min(32767, (code & 8) != 0 ? value - diff : value + diff));
                step = Math.max(0, Math.min(88, step + INDEX_MOVE[code & 7]));
                pcm[2 * i] = (byte) value;
                pcm[2 * i + 1] = (byte) (value >> 8);
            }
        }
        BridgeService.CallBack_CloudAudio("", pcm, pcm.length, 6);
    }

    /** Nothing is held between audio frames. */
    public static void FreeDecodeAudio() {
    }

    /**
     * Sends a CGI command to a device; its answer reaches BridgeService on another thread: 0 done
     * (the stand-in camera, its admin password given), -1 refused or no such camera.
     */
    public static int TransferMessage(final String did, final String cgi, int type) {
        final Map<String, String> query = new HashMap<String, String>();
        int q = cgi.indexOf('?');
        for (String pair : q < 0 ? new String[0] : cgi.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        final String command = q < 0 ? cgi : cgi.substring(0, q);
        final int result = cameraUid().equalsIgnoreCase(did) && "admin".equals(query.get("loginuse"))
                && cameraPwd().equals(query.get("loginpas")) ? 0 : -1;
        new Thread() {
            @Override
            public void run() {
                BridgeService.CallBack_TransferMessage(did, command, result);
            }
        }.start();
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
        final String ip = cameraAddress();
        final int port = cameraPort();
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
        String status = cgi(ip, port, "/get_status.cgi");
        Matcher m = DEVICE_ID.matcher(status == null ? "" : status);
        return m.find() ? m.group(1) : null;
    }

    /** The body of the camera's answer to a CGI path, or null when none answers. */
    private static String cgi(String ip, int port, String path) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://" + ip + ":" + port + path).openConnection();
            conn.setConnectTimeout(500);
            conn.setReadTimeout(5000);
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
            return buf.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** Where a TF-card recording's frames go, one at a time, on the playback's own thread. */
    public interface PlayBackCallBack {
        void onPlayBackFrame(byte[] frame, int len);
    }

    private static Thread playThread;

    /**
     * Plays the stand-in camera's TF-card recording: reads its frames (hex, a line each, in the
     * format DecodeH264Frame reads) from the camera's playback.cgi and hands them to the callback
     * at 25 a second on a thread of its own, until the end or StopPlayBack. 0 started, -1 refused
     * (no such camera).
     */
    public static synchronized int StartPlayBack(String did, final PlayBackCallBack callBack) {
        if (!cameraUid().equalsIgnoreCase(did)) {
            return -1;
        }
        StopPlayBack();
        final String ip = cameraAddress();
        final int port = cameraPort();
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String recording = cgi(ip, port, "/playback.cgi");
                for (String line : recording == null ? new String[0] : recording.trim().split("\\s+")) {
                    byte[] frame = new byte[line.length() / 2];
                    for (int i = 0; i < frame.length; i++) {
                        frame[i] = (byte) Integer.parseInt(line.substring(2 * i, 2 * i + 2), 16);
                    }
                    callBack.onPlayBackFrame(frame, frame.length);
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "tf-playback");
        playThread.start();
        return 0;
    }

    public static synchronized int StopPlayBack() {
        if (playThread != null) {
            playThread.interrupt();
            playThread = null;
        }
        return 0;
    }

    /**
     * The sound-wave Wi-Fi setup: plays the network (SSID and password) for a camera in setup mode
     * to hear. The stand-in camera hears it and takes the network as its set_wifi.cgi does (with
     * its own login). 0 when the camera took it, -1 when none heard it.
     */
    public static int SendWifiBySound(String ssid, String pwd) {
        String reply;
        try {
            reply = cgi(cameraAddress(), cameraPort(), "/set_wifi.cgi?enable=1&ssid=" + encode(ssid) + "&wpa_psk="
                    + encode(pwd) + "&loginuse=admin&loginpas=" + encode(cameraPwd()));
        } catch (UnsupportedEncodingException e) {
            return -1;
        }
        return reply != null && reply.contains("\"ok\"") ? 0 : -1;
    }

    /** A CGI value %-escaped; a space as %20, since the camera takes a "+" as it is. */
    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    }
}
