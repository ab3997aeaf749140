/*
 * Mutable holder filled through setters with the start and end of the loaded window and its
 * segment list.
 */
package vstc.TUVC.bean.results;

import java.util.List;

import vstc.TUVC.widgets.recordsliderview.RecordAlarmTimeSegment;

/**
 * The loaded timeline window (ms, timeline time) and its recorded segments in ascending order.
 */
public class RsTimeBarData {

    private long startTime;
    private long endTime;
    /**
     * Stays null until setRecordList is called. The ascending order holds only if the caller
     * passes the segments already sorted.
     */
    private List<RecordAlarmTimeSegment> recordList;

    public long getStartTime() {
        return startTime;
    }

    /**
     * Nothing ties startTime to endTime, so callers set both to keep the window consistent.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<RecordAlarmTimeSegment> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<RecordAlarmTimeSegment> recordList) {
        this.recordList = recordList;
    }
}
