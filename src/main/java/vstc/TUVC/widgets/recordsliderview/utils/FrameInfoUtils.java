/*
 * Decodes a frame header from a ByteBuffer into the shared FrameInfo and packs four little-endian
 * bytes into an int.
 */
package vstc.TUVC.widgets.recordsliderview.utils;

import java.nio.ByteBuffer;

import vstc.TUVC.widgets.recordsliderview.bean.FrameInfo;

public class FrameInfoUtils {
    public FrameInfoUtils() {
        super();
    }

    /**
     * Consumes 32 bytes in field order and honours the buffer's byte order, which is big-endian
     * unless the caller changed it. Fewer remaining bytes raise BufferUnderflowException. The
     * returned object is the shared one, refilled by each call.
     */
    public static FrameInfo getFrameInfo(ByteBuffer byteBuffer) {
        FrameInfo frameInfo = FrameInfoInstance.getInfoInstance().getFrameInfo();
        frameInfo.startCode = byteBuffer.getInt() & 0xffffffff;
        frameInfo.type = byteBuffer.get() & 0xff;
        frameInfo.streamId = byteBuffer.get() & 0xff;
        frameInfo.miliTime = byteBuffer.getShort() & 0xffff;
        frameInfo.secondTime = byteBuffer.getInt() & 0xffffffff;
        frameInfo.frameNo = byteBuffer.getInt() & 0xffffffff;
        frameInfo.length = byteBuffer.getInt() & 0xffffffff;
        frameInfo.version = byteBuffer.get() & 0xff;
        // 读取并跳过一个保留字节
        int reserved1 = byteBuffer.get() & 0xff;
        frameInfo.sessionId = byteBuffer.get() & 0xff;
        frameInfo.currsit = byteBuffer.get() & 0xff;
        frameInfo.endflag = byteBuffer.get() & 0xff;
        frameInfo.byzone = byteBuffer.get() & 0xff;
        frameInfo.channel = byteBuffer.get() & 0xff;
        frameInfo.type1 = byteBuffer.get() & 0xff;
        // sample is kept signed, so bytes 0xFFFF read as -1, whereas index masks them to 65535.
        frameInfo.sample = byteBuffer.getShort();
        frameInfo.index = byteBuffer.getShort() & 0xffff;
        return frameInfo;
    }

    /**
     * Little-endian: {0x01, 0x02, 0x00, 0x00} gives 513. The array needs at least four bytes.
     */
    public static int byteToInt(byte[] buf) {
        return buf[0] & 0xff | ((buf[1] & 0xff) << 8) | ((buf[2] & 0xff) << 16) | ((buf[3] & 0xff) << 24);
    }
}
