/*
 * Three callbacks a view implements to hear of payment success, failure, or onRefrashTime.
 */
package vstc.TUVC.mvp.view;

import vstc.TUVC.mvp.base.BaseMvpView;

@SuppressWarnings("ALL")
public interface CloudPayView extends BaseMvpView {
    void onPaySuccess();
    void onRefrashTime();
    void onPayFailed();
}
