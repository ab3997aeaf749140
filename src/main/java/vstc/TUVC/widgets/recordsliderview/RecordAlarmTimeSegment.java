/*
 * Immutable holder of one clip's start and end times and its playable flag. All three fields are
 * final, are set once in the constructor, and are returned by the getters as given.
 */
package vstc.TUVC.widgets.recordsliderview;

/**
 * One recorded clip on the time bar, in timeline time (ms).
 */
public class RecordAlarmTimeSegment {

    private final long startTime;
    private final long endTime;
    private final boolean canPlay;

    public RecordAlarmTimeSegment(long startTime, long endTime, boolean canPlay) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.canPlay = canPlay;
    }

    public long getStartTimeInMillisecond() {
        return startTime;
    }

    public long getEndTimeInMillisecond() {
        return endTime;
    }

    public boolean isCanPlay() {
        return canPlay;
    }
}
