/*
 * Stand-in for a smart doorbell (a device, not here): answers the smart-home SDK's UDP frames
 * (see elle.home.protocol.BasicPacket) on port 5880 at the address the setting stub.address
 * gives (default 127.0.0.1). A search gets its mac, type and version; the Wi-Fi settings are
 * kept and answered with [4]; a restart is answered with the settings it will join,
 * [2][ssid length][ssid][password length][password].
 */
package stub;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import elle.home.protocol.BasicPacket;
import elle.home.protocol.PacketCheck;

public class DoorBellDevice {

    public static final long MAC = 178125L;
    public static final byte TYPE = 67;
    public static final byte VER = 1;

    private static DoorBellDevice instance;

    /** The home network it was given, and whether it was told to restart onto it. */
    public volatile String ssid;
    public volatile String pwd;
    public volatile boolean restarted;

    private final DatagramSocket socket;

    private DoorBellDevice() throws Exception {
        socket = new DatagramSocket(5880, InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1")));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "DoorBellDevice");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the bell once for this JVM, as it is fresh out of the box. */
    public static synchronized DoorBellDevice start() throws Exception {
        if (instance == null) {
            instance = new DoorBellDevice();
        }
        instance.ssid = null;
        instance.pwd = null;
        instance.restarted = false;
        return instance;
    }

    private void serve() {
        byte[] buf = new byte[1024];
        while (true) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                PacketCheck p = PacketCheck.parse(buf, in.getLength());
                if (p == null || (p.mac != 0 && p.mac != MAC)) {
                    continue;
                }
                byte[] answer;
                if (p.cmd == BasicPacket.CMD_SEARCH) {
                    answer = new byte[0];
                } else if (p.cmd == BasicPacket.CMD_WIFI_SET) {
                    ByteBuffer x = ByteBuffer.wrap(p.xdata);
                    byte[] s = new byte[x.get() & 0xff];
                    x.get(s);
                    byte[] w = new byte[x.get() & 0xff];
                    x.get(w);
                    ssid = new String(s, StandardCharsets.UTF_8);
                    pwd = new String(w, StandardCharsets.UTF_8);
                    answer = new byte[]{4};
                } else if (p.cmd == BasicPacket.CMD_WIFI_RESTART && ssid != null) {
                    byte[] s = ssid.getBytes(StandardCharsets.UTF_8), w = pwd.getBytes(StandardCharsets.UTF_8);
                    answer = ByteBuffer.allocate(3 + s.length + w.length)
                            .put((byte) 2).put((byte) s.length).put(s).put((byte) w.length).put(w).array();
                    restarted = true;
                } else {
                    continue;
                }
                byte[] frame = BasicPacket.pack(p.cmd | BasicPacket.REPLY, MAC, TYPE, VER, p.seq, answer);
                socket.send(new DatagramPacket(frame, frame.length, in.getAddress(), in.getPort()));
            } catch (Exception e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }
}
