/*
 * An immutable pair of times, built for example by TimeStringUtils.time2string from a file name
 * "start-end".
 */
package vstc.TUVC.widgets.recordsliderview.bean;

/**
 * Start and end (ms) of a recorded file.
 */
public class RecordTimeBean {

    private final long startTime;
    private final long endTime;

    /**
     * The values are stored as given.
     */
    public RecordTimeBean(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
