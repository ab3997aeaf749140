package vstc.TUVC.bean.results;

/**
 * A day (yyyyMMdd) with cloud recordings of a camera; a row of the local database.
 */
public class CloudDayBean {

    private int id;
    private String uid;
    private String date;

    public CloudDayBean() {
    }

    /**
     * uid comes before date. date is yyyyMMdd, so text order equals day order.
     */
    public CloudDayBean(String uid, String date) {
        this.uid = uid;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    @Override
    public String toString() {
        return "CloudDayBean{uid=" + uid + ", date=" + date + "}";
    }
}
