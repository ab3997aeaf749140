/*
 * Callbacks a presenter uses to show progress and messages on screen.
 */
package vstc.TUVC.mvp.base;

public interface BaseMvpView {

    void showLoding(String msg);

    void hideLoding();

    void showMsg(String msg);

}
