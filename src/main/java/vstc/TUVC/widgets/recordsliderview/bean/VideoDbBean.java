package vstc.TUVC.widgets.recordsliderview.bean;

/**
 * A downloaded clip: its name "start-end", its file, start and end (ms of the camera's clock);
 * a row of the local database.
 */
public class VideoDbBean {

    /**
     * No accessors. xUtils takes a field named id as the row's key.
     */
    private int id;
    private String fileName;
    private String filePath;
    private long startTime;
    private long endTime;
    private boolean isdone;

    /**
     * findSingleVideo finds rows by this name, so a row saved without it cannot be found that way.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIsdone(boolean isdone) {
        this.isdone = isdone;
    }

    @Override
    public String toString() {
        // Leaves out id and the times.
        return "VideoDbBean{fileName=" + fileName + ", filePath=" + filePath + ", isdone=" + isdone + "}";
    }
}
