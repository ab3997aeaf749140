/*
 * Passes payment requests from the attached CloudPayView to CloudPayModel and reports the outcome
 * back to the view. Each public method calls checkViewAttach before fetching the view with
 * getMvpView and keeps that view in a field for the callbacks. Results are posted onto the main
 * looper before any view method runs.
 */
package vstc.TUVC.mvp.presenter;

import android.content.Context;
import android.os.Handler;

import vstc.TUVC.mvp.base.BaseMvpPresenter;
import vstc.TUVC.mvp.model.CloudPayModel;
import vstc.TUVC.mvp.view.CloudPayView;
import vstc.TUVC.rx.RxCallBack;
import vstc.TUVC.utils.ToastUtils;

public class CloudPayPresenter extends BaseMvpPresenter<CloudPayView> {
    private CloudPayView cloudPayView;
    private CloudPayModel cloudPayModel = null;

    public CloudPayPresenter(CloudPayModel cloudPayModel) {
        this.cloudPayModel = cloudPayModel;
    }

    /**
     * Only forwards a time refresh to the view; the model is not called.
     */
    public void refreshTime() {
        checkViewAttach();
        cloudPayView = getMvpView();
        cloudPayView.onRefrashTime();
    }

    public void pay(final Context context, int Type, String title, double menoy, String order) {
        checkViewAttach();
        cloudPayView = getMvpView();
        cloudPayModel.pay(context, Type, title, menoy, order, new RxCallBack<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // Posting through a Handler on the context's main looper runs the view update on
                // the UI thread, whatever thread the model calls back on.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cloudPayView.onPaySuccess();
                    }
                });
            }

            @Override
            public void onFailed(int code, final String json) {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The failure text from the model is shown as a toast before the view is
                        // told the payment failed.
                        ToastUtils.showToast(context, json);
                        cloudPayView.onPayFailed();
                    }
                });
            }
        });
    }

}
