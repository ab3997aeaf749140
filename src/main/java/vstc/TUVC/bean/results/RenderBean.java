package vstc.TUVC.bean.results;

/**
 * A decoded picture (YUV420) and the timeline time (ms) it was recorded at.
 */
public class RenderBean {

    /**
     * YUV420 takes width*height*3/2 bytes; 640x480 gives 460800. The array is held, not copied.
     */
    private final byte[] yuv;
    private final int width;
    private final int height;
    private final long refreshTime;

    public RenderBean(byte[] yuv, int width, int height, long refreshTime) {
        this.yuv = yuv;
        this.width = width;
        this.height = height;
        this.refreshTime = refreshTime;
    }

    public byte[] getYuv() {
        return yuv;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getRefreshTime() {
        return refreshTime;
    }
}
