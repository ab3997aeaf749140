/*
 * Collects an email address for password recovery, checks it locally, then posts it with the
 * current language to the recovery endpoint on a background thread. The network callback never
 * touches the UI itself. It turns the HTTP status into a message code and sends it to rHandler,
 * which shows the toast and closes the screen on success. bindEmail is written on the UI thread
 * before the worker thread starts, and is only read after that.
 */
package vstc.TUVC.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import okhttp3.Request;

import vstc.TUVC.BaseApplication;
import vstc.TUVC.GlobalActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.net.okhttp.BaseCallback;
import vstc.TUVC.net.okhttp.OkHttpHelper;
import vstc.TUVC.net.okhttp.ParamsForm;
import vstc.TUVC.utils.StringUtils;
import vstc.TUVC.utils.ToastUtils;
import vstc.TUVC.utilss.LanguageUtil;
import vstc.TUVC.utilss.LogTools;

public class BForgetPwdTipActivity extends GlobalActivity implements View.OnClickListener {

    /**
     * These message codes are shared by the callback and rHandler. They must stay distinct from
     * each other and from 0. The extra message built in the callback's default branch carries what
     * = 0 and relies on reaching the handler's default case.
     */
    private final int FIND_ACCOUNTPWD_FAILURE = 1000;
    private final int FIND_ACCOUNTPWD_SUCCESS = 1001;
    private final int EMAIL_NOT_BIND = 1002;
    private RelativeLayout back;
    private Button next;
    private EditText email_et;
    private Context mContext;
    private String bindEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd_tip);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }


    private void initViews() {
        back = (RelativeLayout) findViewById(R.id.back);
        next = (Button) findViewById(R.id.next);
        email_et = (EditText) findViewById(R.id.email_et);
    }

    private void initValues() {

    }

    private void initListener() {
        back.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                // Trimmed so that an address typed with surrounding spaces passes the format
                // check, and a field of only spaces counts as empty.
                bindEmail = email_et.getText().toString().trim();
                if (StringUtils.isEmpty(bindEmail)) {
                    ToastUtils.showToast(mContext, R.string.forget_pwd_nullmail);
                } else if (!StringUtils.emailFormat(bindEmail)) {
                    ToastUtils.showToast(mContext, R.string.userset_mail_geshi);
                } else {
                    // The request starts off the UI thread, and its results come back only through
                    // rHandler.
                    new Thread() {
                        @Override
                        public void run() {
                            findAccountPwd(bindEmail);
                        }
                    }.start();
                }

                break;

            default:
                break;
        }

    }


    private void findAccountPwd(String email) {
        String rParams = ParamsForm.getForgetPwdEmailParams(email, LanguageUtil.getCurrent());
        OkHttpHelper.getInstance().post("https://api.camera-cloud.example/retrieve/email", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api:", "通过邮箱找回密码 -- onFailure");
                rHandler.sendEmptyMessage(FIND_ACCOUNTPWD_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api:", "通过邮箱找回密码 -- code:" + code + ",json:" + json);
                // A 200 means the mail was sent, and a 404 that no account is bound to this
                // address. Any other code, such as 500, sends FIND_ACCOUNTPWD_FAILURE and then a
                // second message whose Bundle holds the code and the body.
                switch (code) {
                    case 200:
                        rHandler.sendEmptyMessage(FIND_ACCOUNTPWD_SUCCESS);
                        break;
                    case 404:
                        rHandler.sendEmptyMessage(EMAIL_NOT_BIND);
                        break;
                    default:
                        rHandler.sendEmptyMessage(FIND_ACCOUNTPWD_FAILURE);
                        // obtainMessage() with no arguments leaves what at 0, so this message
                        // lands in the handler's default branch, which reads "code" and "json"
                        // back out. A 500 therefore gives the failure toast followed by the
                        // request log.
                        Message msg = rHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putInt("code", code);
                        bundle.putString("json", json);
                        msg.setData(bundle);
                        msg.sendToTarget();
                        break;
                }

            }
        });
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * the main looper. All toasts and finish() run on the UI thread, whichever thread the callback
     * uses.
     */
    protected Handler rHandler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case FIND_ACCOUNTPWD_FAILURE:
                    ToastUtils.showToast(mContext, getString(R.string.forget_pwd_getfaile));
                    break;
                case FIND_ACCOUNTPWD_SUCCESS:
                    ToastUtils.showToast(mContext, getString(R.string.send_suc));
                    // Closing only on success keeps the user on the form to correct the address
                    // after a 404 or any other failure.
                    finish();
                    break;
                case EMAIL_NOT_BIND:
                    ToastUtils.showToast(mContext, getString(R.string.email_not_bind));
                    break;
                default:
                    Bundle bundle = msg.getData();
                    int code = bundle.getInt("code");
                    String json = bundle.getString("json");
                    ToastUtils.showRequestLog(mContext, code, json);
                    break;
            }
        }
    };
}
