/*
 * Fills CloudStoragePayActivity's view fields and sends clicks on the back image, the pay button
 * and the services row to one onViewClicked(View), passing the clicked view along. Only those
 * three views get listeners; the rest are only looked up and cast to their widget types. The type
 * parameter lets a subclass of the activity be bound by this same class. unbind clears the fields
 * and the three listeners.
 */
package vstc.TUVC.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vstc.TUVC.client.R;
import vstc.TUVC.widgets.waterwave_progress.DynamicWave;

/**
 * Binds CloudStoragePayActivity's annotated views and click handlers, in the form ButterKnife's
 * compiler generates. Each clickable view is also kept in a field so unbind() can remove its
 * listener.
 */
public class CloudStoragePayActivity_ViewBinding<T extends CloudStoragePayActivity> implements Unbinder {
  /**
   * Set to null only at the end of unbind; while it is non-null the bindings are live.
   */
  protected T target;

  private View viewPayBack;

  private View viewToPay;

  private View viewServices;

  /**
   * The caller supplies the root view to search. Every lookup below is required, so a layout
   * missing any of these ids fails during construction.
   */
  @UiThread
  public CloudStoragePayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_pay_back, "field 'ivPayBack' and method 'onViewClicked'");
    target.ivPayBack = Utils.castView(view, R.id.iv_pay_back, "field 'ivPayBack'", ImageView.class);
    viewPayBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view itself, so one handler receives the back image here and the pay
        // button and services row below.
        target.onViewClicked(p0);
      }
    });
    // Fields without a click method are found and cast in one call.
    target.purchaseTitle = Utils.findRequiredViewAsType(source, R.id.purchase_title, "field 'purchaseTitle'", RelativeLayout.class);
    target.tvPayType = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'tvPayType'", TextView.class);
    target.tvPayFee = Utils.findRequiredViewAsType(source, R.id.tv_pay_fee, "field 'tvPayFee'", TextView.class);
    target.ivPayway1 = Utils.findRequiredViewAsType(source, R.id.iv_payway1, "field 'ivPayway1'", ImageView.class);
    target.rbPayAli = Utils.findRequiredViewAsType(source, R.id.rb_pay_ali, "field 'rbPayAli'", RadioButton.class);
    target.ivPayway2 = Utils.findRequiredViewAsType(source, R.id.iv_payway2, "field 'ivPayway2'", ImageView.class);
    target.rbPayWeixin = Utils.findRequiredViewAsType(source, R.id.rb_pay_weixin, "field 'rbPayWeixin'", RadioButton.class);
    target.ivPayway3 = Utils.findRequiredViewAsType(source, R.id.iv_payway3, "field 'ivPayway3'", ImageView.class);
    target.rbPayApple = Utils.findRequiredViewAsType(source, R.id.rb_pay_apple, "field 'rbPayApple'", RadioButton.class);
    target.tvTerms = Utils.findRequiredViewAsType(source, R.id.tv_terms, "field 'tvTerms'", TextView.class);
    target.textView7 = Utils.findRequiredViewAsType(source, R.id.textView7, "field 'textView7'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_topay, "field 'btnTopay' and method 'onViewClicked'");
    target.btnTopay = Utils.castView(view, R.id.btn_topay, "field 'btnTopay'", Button.class);
    viewToPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.wvPurchase = Utils.findRequiredViewAsType(source, R.id.wv_purchase, "field 'wvPurchase'", DynamicWave.class);
    target.tvPayTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'tvPayTime'", TextView.class);
    // rl_services has no field, only a click handler, so this reference is the only one kept, and
    // unbind needs it to remove the listener.
    view = Utils.findRequiredView(source, R.id.rl_services, "method 'onViewClicked'");
    viewServices = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws. Unlike the activity's fields,
    // this.target is cleared only after every step below has run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPayBack = null;
    target.purchaseTitle = null;
    target.tvPayType = null;
    target.tvPayFee = null;
    target.ivPayway1 = null;
    target.rbPayAli = null;
    target.ivPayway2 = null;
    target.rbPayWeixin = null;
    target.ivPayway3 = null;
    target.rbPayApple = null;
    target.tvTerms = null;
    target.textView7 = null;
    target.btnTopay = null;
    target.wvPurchase = null;
    target.tvPayTime = null;

    // Detaching the listeners drops the anonymous classes' captured reference to the activity, so
    // the views no longer keep it alive.
    viewPayBack.setOnClickListener(null);
    viewPayBack = null;
    viewToPay.setOnClickListener(null);
    viewToPay = null;
    viewServices.setOnClickListener(null);
    viewServices = null;

    this.target = null;
  }
}
