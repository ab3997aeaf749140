/*
 * Stand-in for the smart-home SDK's BasicPacket (the SDK is not served by any registry here): one
 * UDP packet to a device, with the listener that gets its answer. Frame (this stand-in's own):
 * 'E' 'H', command, mac (8 bytes), type, version, sequence (2 bytes), payload length, payload.
 * A reply repeats the sequence with the command's REPLY bit set. Packets for the broadcast
 * address go where the setting elle.home.broadcast points, when it is set.
 */
package elle.home.protocol;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import elle.home.database.OneDev;

public class BasicPacket {

    public static final int HEADER = 16;
    public static final byte CMD_SEARCH = 1;
    public static final byte CMD_WIFI_SET = 2;
    public static final byte CMD_WIFI_RESTART = 3;
    public static final int REPLY = 0x80;

    private static int lastSeq;

    private final InetAddress address;
    private final int port;
    private int importance;
    private boolean remote;
    private OnRecvListener listener;
    private byte[] data;
    private int seq;

    public BasicPacket(InetAddress address, int port) {
        this.address = address;
        this.port = port;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public void setPacketRemote(boolean remote) {
        this.remote = remote;
    }

    public void setListener(OnRecvListener listener) {
        this.listener = listener;
    }

    /** Gives the device the home network: payload [ssid length][ssid][password length][password]. */
    public void packWifiConfigSet(OneDev dev, String ssid, String pwd) {
        byte[] s = ssid.getBytes(StandardCharsets.UTF_8);
        byte[] p = (pwd == null ? "" : pwd).getBytes(StandardCharsets.UTF_8);
        ByteBuffer payload = ByteBuffer.allocate(2 + s.length + p.length);
        payload.put((byte) s.length).put(s).put((byte) p.length).put(p);
        seq = nextSeq();
        data = pack(CMD_WIFI_SET, dev.mac, dev.type, dev.ver, seq, payload.array());
    }

    /** Tells the device to restart onto the network it was given. */
    public void packWifiConfigRestart(OneDev dev) {
        seq = nextSeq();
        data = pack(CMD_WIFI_RESTART, dev.mac, dev.type, dev.ver, seq, new byte[0]);
    }

    public static byte[] pack(int cmd, long mac, byte type, byte ver, int seq, byte[] payload) {
        ByteBuffer frame = ByteBuffer.allocate(HEADER + payload.length);
        frame.put((byte) 'E').put((byte) 'H').put((byte) cmd).putLong(mac).put(type).put(ver)
                .putShort((short) seq).put((byte) payload.length).put(payload);
        return frame.array();
    }

    public static synchronized int nextSeq() {
        lastSeq = (lastSeq + 1) & 0xffff;
        return lastSeq;
    }

    /** Where a packet for this address really goes: the broadcast address follows the setting. */
    public static InetAddress target(InetAddress address) {
        String setting = System.getProperty("elle.home.broadcast");
        if (setting == null || !address.getHostAddress().equals("255.255.255.255")) {
            return address;
        }
        try {
            return InetAddress.getByName(setting);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public InetAddress getAddress() {
        return target(address);
    }

    public int getPort() {
        return port;
    }

    public byte[] getData() {
        return data;
    }

    public int getSeq() {
        return seq;
    }

    public int getImportance() {
        return importance;
    }

    public OnRecvListener getListener() {
        return listener;
    }
}
