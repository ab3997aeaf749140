package vstc.TUVC.widgets.recordsliderview.dialog;

/**
 * Outcome of a purchase dialog: finished (go on) or cancelled.
 */
public interface DialogListenner {
    /**
     * CloudAutoBuyDialog passes "" and 0 for tag and flag.
     */
    void onFinish(String tag, int flag);

    void onCancle(String tag, int flag);
}
