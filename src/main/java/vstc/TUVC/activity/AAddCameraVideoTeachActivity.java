/*
 * Screen that shows the camera setup video page in a WebView, with a spinner until loading reaches
 * 100 percent. It follows the activity lifecycle: the WebView is paused, resumed and finally
 * destroyed. Both the back key and the on-screen back button step through the page history first.
 * Only with no history left do they destroy the WebView and leave.
 */
package vstc.TUVC.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import vstc.TUVC.GlobalActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.content.Custom;
import vstc.TUVC.utilss.LogTools;

public class AAddCameraVideoTeachActivity extends GlobalActivity implements
		View.OnClickListener {

	private final String TAG = "AAddCameraVideoTeachActivity";
	private RelativeLayout aacvt_back_relative;
	private Context mContext;
	private WebView aacvt_webview;
	/**
	 * Built once when the activity is created, with Custom.oemid appended as the query value.
	 */
	private String videoTeachUrl = "http://videocenter.camvendor.example/?oemid="
			+ Custom.oemid;
	/**
	 * Created and shown by showDiglog before the page loads; the progress callback dismisses it.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the base layout that GlobalActivity.onCreate set just before.
		setContentView(R.layout.activity_addcamera_videoteach);
		mContext = this;
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		aacvt_back_relative = (RelativeLayout) findViewById(R.id.aacvt_back_relative);
		aacvt_webview = (WebView) findViewById(R.id.aacvt_webview);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initValues() {
		// The dialog must exist before the chrome client is attached, because onProgressChanged
		// reads progressDialog.
		showDiglog();
		aacvt_webview.getSettings().setJavaScriptEnabled(true);
		aacvt_webview.loadUrl(videoTeachUrl);
		aacvt_webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// Intermediate progress values keep the spinner up; the isShowing check avoids
				// dismissing it twice when 100 is reported again.
				if (newProgress == 100 && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	private void initListener() {
		aacvt_back_relative.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogTools.d(TAG, "onPause");
		// The WebView is paused here and resumed in onResume; onDestroy destroys it.
		if (aacvt_webview != null) {
			aacvt_webview.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (aacvt_webview != null) {
			aacvt_webview.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		// The field is nulled so onPause, onKeyDown and onClick skip the destroyed view.
		super.onDestroy();
		LogTools.d(TAG, "onDestroy");
		if (aacvt_webview != null) {
			aacvt_webview.destroy();
			aacvt_webview = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first; only when there is no history left is the
		// view torn down and the key passed on. Other keys are passed on with the view kept.
		if (keyCode == KeyEvent.KEYCODE_BACK && aacvt_webview != null
				&& aacvt_webview.canGoBack()) {
			aacvt_webview.goBack();
			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK && aacvt_webview != null) {
				aacvt_webview.onPause();
				aacvt_webview.destroy();
				aacvt_webview = null;
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aacvt_back_relative:
			// Same order as the back key: history first, then tear down the WebView and finish
			// directly.
			if (aacvt_webview != null && aacvt_webview.canGoBack()) {
				aacvt_webview.goBack();
				return;
			} else {
				if (aacvt_webview != null) {
					aacvt_webview.onPause();
					aacvt_webview.destroy();
					aacvt_webview = null;
				}
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Indeterminate spinner with the loading text; it stays until onProgressChanged reports 100.
	 */
	private void showDiglog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.show();
	}
}
