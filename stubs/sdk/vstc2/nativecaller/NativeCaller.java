/*
 * Stand-in for the camera maker's native P2P SDK (vstc2.nativecaller, JNI libraries no registry
 * serves). Its LAN search looks for the stand-in camera at the address and web port the
 * settings camera.address and camera.port give (default 127.0.0.1:81): while the search runs it
 * asks that address for the camera's status once a second and reports each camera that answers,
 * with its device id, address and port.
 */
package vstc2.nativecaller;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NativeCaller {

    /** Where the search reports the cameras it finds. */
    public interface SearchCallBack {
        void onSearchResult(String did, String ip, int port);
    }

    private static final Pattern DEVICE_ID = Pattern.compile("deviceid=\"([^\"]+)\"");
    private static Thread searchThread;

    public static synchronized int StartSearch(final SearchCallBack callBack) {
        StopSearch();
        final String ip = System.getProperty("camera.address", "127.0.0.1");
        final int port = Integer.getInteger("camera.port", 81);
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
