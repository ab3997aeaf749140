/*
 * Stand-in for the smart-home SDK's PacketCheck (the SDK is not served by any registry here): a
 * received frame (see BasicPacket) taken apart; xdata is its payload.
 */
package elle.home.protocol;

import java.nio.ByteBuffer;

public class PacketCheck {

    public int cmd;
    public long mac;
    public byte type;
    public byte ver;
    public int seq;
    public byte[] xdata;

    /** The frame in the first len bytes, or null when they are not one. */
    public static PacketCheck parse(byte[] buf, int len) {
        if (len < BasicPacket.HEADER || buf[0] != 'E' || buf[1] != 'H' || (buf[15] & 0xff) > len - BasicPacket.HEADER) {
            return null;
        }
        ByteBuffer in = ByteBuffer.wrap(buf, 2, len - 2);
        PacketCheck p = new PacketCheck();
        p.cmd = in.get() & 0xff;
        p.mac = in.getLong();
        p.type = in.get();
        p.ver = in.get();
        p.seq = in.getShort() & 0xffff;
        p.xdata = new byte[in.get() & 0xff];
        in.get(p.xdata);
        return p;
    }
}
