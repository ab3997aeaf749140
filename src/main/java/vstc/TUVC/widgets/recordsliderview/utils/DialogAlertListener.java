/*
 * Callback through which the dialog helpers report a click or dismissal as a tag and a numeric
 * flag.
 */
package vstc.TUVC.widgets.recordsliderview.utils;

/*
 *
 *
 * 弹窗输出口
 * */
public interface DialogAlertListener {
    void onClick(String tag, int flag);
}
