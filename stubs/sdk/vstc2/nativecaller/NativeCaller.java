/*
 * Stand-in for the camera maker's native P2P/decoder SDK (a JNI library no registry serves): a
 * plain device and decoder in Java, so the app's playback and camera messages run.
 *
 * Video: the stand-in camera's frames are "00 00 00 01, NAL type (5 key frame, 1 delta frame),
 * width (u16 big-endian), height (u16), Y, U, V": the decoder fills a YUV420 picture of that
 * size with those values. A delta frame needs a key frame decoded since the last reset.
 * Audio: flag 1 is G.711 u-law, flag 0 IMA ADPCM starting at (sample, index); the 16-bit PCM
 * goes back to the app through BridgeService as frame type 6, as the SDK does.
 * Devices: the cameras that answer are listed in the setting stub.devices, "uid:adminPassword"
 * pairs separated by commas; TransferMessage's answer comes back on another thread.
 */
package vstc2.nativecaller;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import vstc.TUVC.service.BridgeService;

public class NativeCaller {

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
        java.util.Arrays.fill(yuv, 0, w * h, in[9]);
        java.util.Arrays.fill(yuv, w * h, w * h * 5 / 4, in[10]);
        java.util.Arrays.fill(yuv, w * h * 5 / 4, size, in[11]);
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

    /** Sends a CGI command to the camera; its answer (0 done, -1 refused or no camera) reaches BridgeService. */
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
        String password = devices().get(did);
        final int result = password != null && "admin".equals(query.get("loginuse")) && password.equals(query.get("loginpas")) ? 0 : -1;
        new Thread() {
            @Override
            public void run() {
                BridgeService.CallBack_TransferMessage(did, command, result);
            }
        }.start();
        return 0;
    }

    private static Map<String, String> devices() {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : System.getProperty("stub.devices", "").split(",")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                map.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
            }
        }
        return map;
    }
}
