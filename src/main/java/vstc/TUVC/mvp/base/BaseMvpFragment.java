/*
 * Base fragment that wires a presenter to its view and offers a shared loading dialog and toast.
 * Creating the view runs four subclass hooks in a fixed order: build the layout, attach the
 * presenter, load data, then set listeners, so initData and setListenner can already use
 * presenter. Destroying the fragment hides the dialog and detaches the presenter.
 */
package vstc.TUVC.mvp.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class BaseMvpFragment<P extends Presenter<V>, V extends BaseMvpView> extends Fragment implements BaseMvpView, View.OnClickListener {

	protected P presenter;
	private final int BASE_LODER_ID = 1000;
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = setContentView(inflater);
		bind();
		initData();
		setListenner();
		return view;
	}

	public void bind() {
		// The presenter is built once and kept, so a view recreated for the same fragment attaches
		// the same instance again.
		if (presenter == null) {
			presenter = bindPresenter();
		}
		// The cast is unchecked under erasure, so a subclass must itself implement V; a mismatch
		// surfaces only when the presenter calls the view.
		presenter.attachView((V) this);
	}

	public abstract P bindPresenter();

	public abstract View setContentView(LayoutInflater inflater);

	public abstract void initData();

	public abstract void setListenner();

	public abstract void onKeyBack();

	@Override
	public void showLoding(String msg) {
		// One dialog is kept and reused; a second call while it shows only swaps the message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	@Override
	public void hideLoding() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void showMsg(String err) {
		Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onDestroy() {
		// The presenter is only set in onCreateView, so destroying before that throws a null
		// pointer here. A loading dialog still showing goes with the screen.
		hideLoding();
		presenter.detachView();
		super.onDestroy();
	}
}
