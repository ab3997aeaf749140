/*
 * Displays the privacy policy page inside the activity with JavaScript enabled, and shows a
 * spinner dialog until the page reports full progress. The back area only closes the screen.
 */
package vstc.TUVC.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import vstc.TUVC.BaseApplication;
import vstc.TUVC.GlobalActivity;
import vstc.TUVC.client.R;

public class BPrivacyPolicyActivity extends GlobalActivity {
    private String privacyUrl = "http://www.camera-cloud.example/Privacy.html";
    private WebView wv_privacy_policy;
    private ProgressDialog progressDialog = null;
    private RelativeLayout privacyback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        BaseApplication.getInstance().addActivity(this);
        init();
        back();
    }

    public void init() {
        privacyback = (RelativeLayout) findViewById(R.id.privacyback);
        wv_privacy_policy = (WebView) findViewById(R.id.wv_privacy_policy);
        wv_privacy_policy.getSettings().setJavaScriptEnabled(true); //支持js
        wv_privacy_policy.loadUrl(privacyUrl);
        wv_privacy_policy.setWebViewClient(new WebViewClient()); //点击链接不调用三方浏览器

        //对进度条的操作
        showDiglog();

        // showDiglog() has already run, so progressDialog is non-null here. The isShowing check
        // turns any later report of 100 into a no-op after the first dismiss.
        wv_privacy_policy.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    //网页加载完成
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();//关闭进度条
                    }
                }
            }
        });
    }

    public void back() {
        privacyback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The dialog is left cancelable by default, so Back can dismiss it while the page keeps
     * loading.
     */
    private void showDiglog() {
        progressDialog = new ProgressDialog(this);//显示用户正在更新进度条
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//旋转型
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
    }
}
