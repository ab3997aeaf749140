/*
 * Holds the header fields of one frame record as public ints, which code elsewhere sets directly.
 */
package vstc.TUVC.widgets.recordsliderview.bean;

/**
 * The 32-byte header of a frame record in a clip file.
 */
public class FrameInfo {

    /**
     * All sixteen fields are public and mutable; only seven of them have getters, and the rest are
     * read straight from the fields.
     */
    public int startCode, type, streamId, miliTime, secondTime, frameNo, length;
    public int version, sessionId, currsit, endflag, byzone, channel, type1, sample, index;

    public int getStartCode() {
        return startCode;
    }

    public int getType() {
        return type;
    }

    public int getSample() {
        return sample;
    }

    public int getIndex() {
        return index;
    }

    public int getVersion() {
        return version;
    }

    public int getSecondTime() {
        return secondTime;
    }

    public int getMiliTime() {
        return miliTime;
    }
}
