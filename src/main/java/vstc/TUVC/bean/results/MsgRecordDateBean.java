package vstc.TUVC.bean.results;

/**
 * A day (yyyyMMdd) with alarms in the summary of the month being loaded.
 */
public class MsgRecordDateBean {

    private int id;
    /**
     * Eight digits, largest unit first, so text order equals day order.
     */
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "MsgRecordDateBean{date=" + date + "}";
    }
}
