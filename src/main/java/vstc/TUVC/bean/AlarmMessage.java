package vstc.TUVC.bean;

/**
 * An alarm push as it arrives, identified by its time.
 */
public class AlarmMessage {

    private String time;

    public String getTime() {
        return time;
    }

    /**
     * Returns this so calls can be chained after the constructor.
     */
    public AlarmMessage setTime(String time) {
        this.time = time;
        return this;
    }
}
