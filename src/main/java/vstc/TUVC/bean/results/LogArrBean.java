package vstc.TUVC.bean.results;

/**
 * An alarm message with its date read and written through to it.
 */
public class LogArrBean {

    private MsgCenterDeatilsBean bean;

    /**
     * The date lives only in the wrapped bean. Both accessors throw NullPointerException while
     * bean is unset.
     */
    public String getDate() {
        return bean.getDate();
    }

    public void setDate(String date) {
        bean.setDate(date);
    }

    public MsgCenterDeatilsBean getBean() {
        return bean;
    }
}
