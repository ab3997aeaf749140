/*
 * Fills the annotated fields of a CenterMsgActivity from its view tree and routes clicks on its
 * two buttons to the activity's handler methods. The constructor must run after the activity's
 * content view is set, because every lookup is required. unbind then nulls those fields and
 * detaches both listeners.
 */
package vstc.TUVC.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vstc.TUVC.client.R;

/**
 * Binds the views of a CenterMsgActivity and wires its back button to onViewClicked and its filter
 * button to onFiltrateClicked, as Butterknife's generated binding does; unbind reverses it and may
 * run only once.
 */
public class CenterMsgActivity_ViewBinding implements Unbinder {
  private CenterMsgActivity target;

  private View viewBtnBack;

  private View viewBtnFiltrate;

  @UiThread
  public CenterMsgActivity_ViewBinding(CenterMsgActivity target) {
    // With no view given, lookups start at the window's decor view, which holds the whole layout
    // set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CenterMsgActivity_ViewBinding(final CenterMsgActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming this description if the layout has no btn_back.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
    viewBtnBack = view;
    // The listener captures the final target, so it keeps the activity reachable until unbind
    // detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_filtrate, "field 'btnFiltrate' and method 'onFiltrateClicked'");
    target.btnFiltrate = Utils.castView(view, R.id.btn_filtrate, "field 'btnFiltrate'", Button.class);
    viewBtnFiltrate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFiltrateClicked();
      }
    });
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CenterMsgActivity target = this.target;
    // target is cleared before anything else, so a second unbind fails here instead of touching
    // views already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.btnFiltrate = null;
    target.rlContent = null;

    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnFiltrate.setOnClickListener(null);
    viewBtnFiltrate = null;
  }
}
