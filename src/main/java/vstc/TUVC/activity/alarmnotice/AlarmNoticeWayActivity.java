/*
 * Shows and changes how the user is told of camera alarms: app push, phone call and email. On
 * every onResume it posts userid and the login token to the push-switch show endpoint, stores the
 * returned flags and addresses in fields, and posts SHOW_USER_PUSH_STATUS so that rHandler draws
 * them on the main thread. The app-push toggle sends an update only when its new state differs
 * from appOpen, and rHandler then sets both the toggle and appOpen from the reply, so the server's
 * answer decides what stays shown. Phone notice needs a bound number; without one the binding
 * screen opens, and a successful return switches phone notice on. The email and phone detail
 * screens get the last fetched values as extras.
 */
package vstc.TUVC.activity.alarmnotice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import elle.home.database.OneDev;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.TUVC.BaseApplication;
import vstc.TUVC.GlobalActivity;
import vstc.TUVC.activity.UBindPhoneSendCodeActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.db.LoginTokenDB;
import vstc.TUVC.net.okhttp.BaseCallback;
import vstc.TUVC.net.okhttp.OkHttpHelper;
import vstc.TUVC.net.okhttp.ParamsForm;
import vstc.TUVC.service.BridgeService;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.utils.StringUtils;
import vstc.TUVC.utils.ToastUtils;
import vstc.TUVC.utilss.LanguageUtil;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.utilss.SystemVer;
import vstc.TUVC.widgets.ForcedLogoutDialog;
import vstc.TUVC.widgets.common.LoadingDialog;
import vstc.TUVC.widgets.common.SwitchOperateDialog;

/**
 * 告警通知方式界面
 */
public class AlarmNoticeWayActivity extends GlobalActivity implements View.OnClickListener {
    private RelativeLayout aanw_back_relative, aanw_client_notice_way, aanw_tel_notice_relative;
    private LinearLayout aanw_tel_linear, aanw_email_linear;
    private View aanw_line;
    /**
     * The status views show R.string.already_open in #01BCEA or R.string.not_open in #555555, and
     * are written only from rHandler.
     */
    private TextView aanw_tel_hint_tv, aanw_tel_model_tv, aanw_email_status_tv, aanw_tel_status_tv;
    private ToggleButton aanw_client_tb;

    private final static String TAG = "alarmnotice";
    private Context mContext;
    /**
     * did comes from the launching intent and only decides whether the phone section is shown;
     * userid and authkey go into every request, while accountName is used only to look up authkey;
     * app_open, bindtel and tel_open hold the last fetched values, and tel_open is also set to "1"
     * after phone notice is switched on.
     */
    private String did, userid, accountName, authkey, app_open, bindtel, tel_open;
    private LoginTokenDB loginDB;
    private LoadingDialog loadingDialog;
    /**
     * Message codes for rHandler; SHOW_USER_PUSH_STATUS is also the request code for the phone
     * binding screen, which onActivityResult matches on.
     */
    private final int SHOW_USER_PUSH_STATUS = 1000;
    private final int MODIFY_FAILURE = 1001;
    private final int MODIFY_CLOSE_SUCCESS = 1002;
    private final int MODIFY_OPEN_SUCCESS = 1003;
    private final int MODIFY_TEL_OPEN_SUCCESS = 1005;
    private final int CANCEL_DIALOG =1006;

    /**
     * appOpen starts equal to the fetched app_open and is what the toggle listener compares
     * against; rHandler changes it after each update reply, while app_open keeps the fetched
     * value.
     */
    private String appOpen;
    private String email_open;
    private String Relation_tel;
    private String tel_num;
    /**
     * Five address slots, each with a type flag, filled by optString, which gives an empty string
     * for a missing key, so after a parsed 200 reply none of them is null when rHandler calls
     * equals on them.
     */
    private String Relation_mail1;
    private String Relation_mail2;
    private String Relation_mail3;
    private String Relation_mail4;
    private String Relation_mail5;
    private String Relation_mail_type_1;
    private String Relation_mail_type_2;
    private String Relation_mail_type_3;
    private String Relation_mail_type_4;
    private String Relation_mail_type_5;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_notice_way);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        // initViews must come first because initValues sets the visibility of those views, and
        // initListener needs them bound too.
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        aanw_back_relative = (RelativeLayout) findViewById(R.id.aanw_back_relative);
        aanw_client_notice_way = (RelativeLayout) findViewById(R.id.aanw_client_notice_way);
        aanw_line = (View) findViewById(R.id.aanw_line);
        aanw_tel_notice_relative = (RelativeLayout) findViewById(R.id.aanw_tel_notice_relative);

        aanw_tel_linear = (LinearLayout) findViewById(R.id.aanw_tel_linear);
        aanw_email_linear = (LinearLayout) findViewById(R.id.aanw_email_linear);

        aanw_tel_hint_tv = (TextView) findViewById(R.id.aanw_tel_hint_tv);
        aanw_tel_model_tv = (TextView) findViewById(R.id.aanw_tel_model_tv);
        aanw_email_status_tv = (TextView) findViewById(R.id.aanw_email_status_tv);
        aanw_tel_status_tv = (TextView) findViewById(R.id.aanw_tel_status_tv);

        aanw_client_tb = (ToggleButton) findViewById(R.id.aanw_client_tb);
    }

    private void initValues() {
        LogTools.d(TAG, "initValues");
        // An empty string is used when userid or accountname were never stored.
        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
        loginDB = new LoginTokenDB(mContext);
        // The token database is opened only for this single read and closed right after.
        loginDB.open();
        authkey = loginDB.getLastLoginToken("vstarcam", accountName);
        loginDB.close();

        did = getIntent().getStringExtra("did");
        LogTools.d(TAG, "摄像机的Uid：" + did);
        // The phone section and its hint are shown only when LanguageUtil.isLunarSetting() is true
        // and SystemVer.supportAlarm accepts did with its stored system version; both other
        // branches hide them.
        if (LanguageUtil.isLunarSetting()) {
            if (SystemVer.supportAlarm(did, MySharedPreferenceUtil.getSystemVer(mContext, did))) {
                aanw_tel_linear.setVisibility(View.VISIBLE);
                aanw_tel_hint_tv.setVisibility(View.VISIBLE);
            } else {
                aanw_tel_linear.setVisibility(View.GONE);
                aanw_tel_hint_tv.setVisibility(View.GONE);
            }
        } else {
            aanw_tel_linear.setVisibility(View.GONE);
            aanw_tel_hint_tv.setVisibility(View.GONE);
        }

        // The client notice row and its divider follow the language check alone.
        if (LanguageUtil.isLunarSetting()) {
            aanw_client_notice_way.setVisibility(View.VISIBLE);
            aanw_line.setVisibility(View.VISIBLE);
        } else {
            aanw_client_notice_way.setVisibility(View.GONE);
            aanw_line.setVisibility(View.GONE);
        }
        loadingDialog = new LoadingDialog(mContext);
        // The dialog is shown once, before onResume starts the first fetch; every path of
        // getUserInfoStatus closes it through SHOW_USER_PUSH_STATUS or CANCEL_DIALOG, and later
        // fetches from onResume only cancel it again.
        loadingDialog.showDialog();

    }

    private void initListener() {
        aanw_back_relative.setOnClickListener(this);
        aanw_client_notice_way.setOnClickListener(this);
        aanw_tel_notice_relative.setOnClickListener(this);
        aanw_email_linear.setOnClickListener(this);

        // This fires both for taps and for setChecked calls from rHandler, and the appOpen check
        // filters out the latter: if a fetch returns app_open "1", appOpen is already "1" when
        // rHandler calls setChecked(true), so the isChecked branch sends nothing.
        aanw_client_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if ("0".equals(appOpen)) {
                        controlClientNotice("1");
                    }
                } else {
                    if ("1".equals(appOpen)) {
                        controlClientNotice("0");
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        LogTools.d(TAG, "onResume");
        // Fetching on every resume means changes made on the detail screens or the binding screen
        // show up on return.
        getUserInfoStatus();
    }

    @Override
    public void onClick(View v) { //点击事件
        Intent intent;
        switch (v.getId()) {
            case R.id.aanw_back_relative:
                finish();
                break;
            case R.id.aanw_client_notice_way:
                intent = new Intent(mContext, ClientNoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.aanw_tel_notice_relative:
                // An empty bindtel means no phone is bound; the binding screen is started for a
                // result with type 1, and onActivityResult turns phone notice on if it returns
                // RESULT_OK.
                if (StringUtils.isEmpty(bindtel)) {
                    Intent intentNoTel = new Intent(mContext, UBindPhoneSendCodeActivity.class);
                    intentNoTel.putExtra("type", 1);
                    startActivityForResult(intentNoTel, SHOW_USER_PUSH_STATUS);
                } else {
                    // The detail screen starts from the values of the last fetch.
                    Intent intentTel = new Intent(mContext, TelNoticeActivity.class);
                    intentTel.putExtra("bindtel", bindtel);
                    intentTel.putExtra("Relation_tel", Relation_tel);
                    intentTel.putExtra("tel_num", tel_num);

                    intentTel.putExtra("tel_open", tel_open);
                    startActivity(intentTel);
                }
                break;
            case R.id.aanw_email_linear:
                // All five slots and their type flags are passed as fetched; rHandler counts a
                // slot as enabled only when its type is "1".
                Intent intentEmail = new Intent(mContext, EmailNoticeActivity.class);
                intentEmail.putExtra("email_open", email_open);
                intentEmail.putExtra("Relation_mail1", Relation_mail1);
                intentEmail.putExtra("Relation_mail2", Relation_mail2);
                intentEmail.putExtra("Relation_mail3", Relation_mail3);
                intentEmail.putExtra("Relation_mail4", Relation_mail4);
                intentEmail.putExtra("Relation_mail5", Relation_mail5);

                intentEmail.putExtra("Relation_mail_type_1", Relation_mail_type_1);
                intentEmail.putExtra("Relation_mail_type_2", Relation_mail_type_2);
                intentEmail.putExtra("Relation_mail_type_3", Relation_mail_type_3);
                intentEmail.putExtra("Relation_mail_type_4", Relation_mail_type_4);
                intentEmail.putExtra("Relation_mail_type_5", Relation_mail_type_5);
                startActivity(intentEmail);
                break;
        }
    }

    /**
     * The Handler is built while the activity is created on the main thread, so it runs on the
     * main looper; network callbacks send messages here instead of touching views.
     */
    Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_USER_PUSH_STATUS:  //显示用户推送状态
                    loadingDialog.cancelDialog();
                    // Values other than "0" and "1" leave the toggle as it is.
                    if (app_open.equals("0")) {
                        aanw_client_tb.setChecked(false);
                    } else if (app_open.equals("1")) {
                        aanw_client_tb.setChecked(true);
                    }
                    // Phone notice counts as open only if the server flag is "1" and a number is
                    // bound; tel_open "1" with an empty bindtel still shows not open.
                    if (tel_open.equals("1") && !StringUtils.isEmpty(bindtel)) {
                        aanw_tel_status_tv.setText(getString(R.string.already_open));
                        aanw_tel_status_tv.setTextColor(Color.parseColor("#01BCEA"));
                    } else {
                        aanw_tel_status_tv.setText(getString(R.string.not_open));
                        aanw_tel_status_tv.setTextColor(Color.parseColor("#555555"));
                    }
                    // Email shows as open when email_open is "1" and at least one slot has a
                    // non-empty address whose type is "1"; for example, with slot one empty and
                    // slot two filled with type "1", it shows open, but with email_open "0" it
                    // shows not open whatever the slots hold.
                    if ((email_open.equals("1") && !StringUtils.isEmpty(Relation_mail1) && Relation_mail_type_1.equals("1"))
                            || (email_open.equals("1") && !StringUtils.isEmpty(Relation_mail2) && Relation_mail_type_2.equals("1"))
                            || (email_open.equals("1") && !StringUtils.isEmpty(Relation_mail3) && Relation_mail_type_3.equals("1"))
                            || (email_open.equals("1") && !StringUtils.isEmpty(Relation_mail4) && Relation_mail_type_4.equals("1"))
                            || (email_open.equals("1") && !StringUtils.isEmpty(Relation_mail5) && Relation_mail_type_5.equals("1"))) {
                        aanw_email_status_tv.setText(getString(R.string.already_open));
                        aanw_email_status_tv.setTextColor(Color.parseColor("#01BCEA"));
                    } else {
                        aanw_email_status_tv.setText(getString(R.string.not_open));
                        aanw_email_status_tv.setTextColor(Color.parseColor("#555555"));
                    }
                    break;
                case MODIFY_FAILURE:
                    // Used for network failures, unexpected codes and bad JSON alike.
                    ToastUtils.showToast(mContext,getString(R.string.net_connetcion_falie));
                    break;
                // After a change the toggle is already unchecked by the user here, so
                // setChecked(false) raises no new change event; after a failed open it sets the
                // toggle back, and the listener, still seeing appOpen "0", sends nothing. appOpen is
                // updated so that a later tap on the toggle is compared with the saved state.
                case MODIFY_CLOSE_SUCCESS:
                    aanw_client_tb.setChecked(false);
                    appOpen = "0";
                    break;
                // Same as MODIFY_CLOSE_SUCCESS for the opened state (also after a failed close):
                // appOpen now matches the toggle.
                case MODIFY_OPEN_SUCCESS:
                    aanw_client_tb.setChecked(true);
                    appOpen = "1";
                    break;
                case MODIFY_TEL_OPEN_SUCCESS:
                    // tel_open is updated so that a later tap passes "1" to TelNoticeActivity
                    // without waiting for the next fetch.
                    tel_open = "1";
                    aanw_tel_status_tv.setText(getString(R.string.already_open));
                    aanw_tel_status_tv.setTextColor(Color.parseColor("#01BCEA"));
                    break;
                case CANCEL_DIALOG:
                    loadingDialog.cancelDialog();
                    break;
            }
        }
    };


    /**
     * 获取用户推送状态
     */
    private void getUserInfoStatus() {
        // The reply is read into fields first and only then is rHandler messaged, so the handler
        // always sees one complete set of values.
        String rParams = ParamsForm.getUserPushStatusParams(userid, authkey);
        LogTools.d(TAG, "获取用户推送状态");
        OkHttpHelper.getInstance().post("https://api.vendor.example/user/push_switch/show", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d(TAG, "获取用户推送状态：onFailure");
                rHandler.sendEmptyMessage(CANCEL_DIALOG);
                rHandler.sendEmptyMessage(MODIFY_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d(TAG, "获取用户推送状态--code:" + code + ",json:" + json);
                // Codes handled: 200 parses and shows the values, 401 shows a forced-logout dialog
                // naming the other client and its last time, 601 offers a sign-out dialog, and
                // anything else closes the dialog and toasts a failure.
                switch (code) {
                    case 200:
                        try {
                            JSONObject obj = new JSONObject(json);
                            app_open = obj.optString("app_open");
                            // appOpen is set before SHOW_USER_PUSH_STATUS is sent, which is what
                            // keeps the setChecked call in rHandler from sending an update.
                            appOpen = app_open;

                            email_open = obj.optString("email_open");
                            tel_open = obj.optString("tel_open");
                            bindtel = obj.optString("bindtel");
                            Relation_tel = obj.optString("Relation_tel");
                            tel_num = obj.optString("tel_num");

                            Relation_mail1 = obj.optString("Relation_mail1");
                            Relation_mail2 = obj.optString("Relation_mail2");
                            Relation_mail3 = obj.optString("Relation_mail3");
                            Relation_mail4 = obj.optString("Relation_mail4");
                            Relation_mail5 = obj.optString("Relation_mail5");

                            Relation_mail_type_1 = obj.optString("Relation_mail_type_1");
                            Relation_mail_type_2 = obj.optString("Relation_mail_type_2");
                            Relation_mail_type_3 = obj.optString("Relation_mail_type_3");
                            Relation_mail_type_4 = obj.optString("Relation_mail_type_4");
                            Relation_mail_type_5 = obj.optString("Relation_mail_type_5");

                            rHandler.sendEmptyMessage(SHOW_USER_PUSH_STATUS);
                        } catch (Exception e) {
                            e.printStackTrace();
                            rHandler.sendEmptyMessage(CANCEL_DIALOG);
                            rHandler.sendEmptyMessage(MODIFY_FAILURE);
                        }
                        break;
                    case 401:
                        rHandler.sendEmptyMessage(CANCEL_DIALOG);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // getString throws when either key is missing; the exception is only
                            // printed, so no logout dialog appears.
                            String client_name = jsonObject.getString("client_name");
                            String last_time = jsonObject.getString("last_time");
                            LogTools.d("api", "被迫下线：client_name："+client_name+",last_time:"+last_time);
                            ForcedLogoutDialog forcedLogoutDialog = new ForcedLogoutDialog(mContext);
                            forcedLogoutDialog.showDialog(last_time,client_name);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 601:
                        rHandler.sendEmptyMessage(CANCEL_DIALOG);
                        SwitchOperateDialog switchOperationDialog = new SwitchOperateDialog(mContext);
                        switchOperationDialog.showDialog(1, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming deletes every stored device record and then signs out
                                // through BridgeService.
                                OneDev one = new OneDev();
                                one.delFromDatabaseAll(mContext);
                                BridgeService.SignOut(mContext, true);
                            }
                        });
                        break;
                    default:
                        rHandler.sendEmptyMessage(CANCEL_DIALOG);
                        rHandler.sendEmptyMessage(MODIFY_FAILURE);
                        break;
                }
            }
        });
    }

    /**
     * 修改客户端通知状态
     */
    private void controlClientNotice(final String state) {
        // Only the app_open field is sent, with state "0" to close or "1" to open.
        String rParams = ParamsForm.modifyPushStateParams(userid, authkey, "app_open", state);
        LogTools.d(TAG, "修改客户端推送状态 -- state:" + state);
        OkHttpHelper.getInstance().post("https://api.vendor.example/user/push_switch/update", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d(TAG, "修改客户端推送状态 -- onFailure");
                rHandler.sendEmptyMessage(MODIFY_FAILURE);
                // The toggle goes back to the saved state, which the failed change left as it was.
                rHandler.sendEmptyMessage(state.equals("0") ? MODIFY_OPEN_SUCCESS : MODIFY_CLOSE_SUCCESS);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d(TAG, "修改客户端推送状态 -- code:" + code + ",json:" + json);
                switch (code) {
                    case 200:
                        // A 200 reply confirms the requested state, so the toggle and appOpen are
                        // set to it.
                        if (state.equals("0")) {
                            rHandler.sendEmptyMessage(MODIFY_CLOSE_SUCCESS);
                        } else {
                            rHandler.sendEmptyMessage(MODIFY_OPEN_SUCCESS);
                        }
                        break;
                    default:
                        rHandler.sendEmptyMessage(MODIFY_FAILURE);
                        // Any other code puts the toggle and appOpen back to the opposite of the
                        // requested state, e.g. a failed "1" sends MODIFY_CLOSE_SUCCESS.
                        rHandler.sendEmptyMessage(state.equals("0") ? MODIFY_OPEN_SUCCESS : MODIFY_CLOSE_SUCCESS);
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isResultOk;
        // Any other result, such as the user backing out of the phone binding screen, leaves
        // phone notice unchanged.
        if (RESULT_OK == resultCode) {
            // Only RESULT_OK counts as success.
            isResultOk = true;
        } else {
            isResultOk = false;
        }
        switch (requestCode) {
            // This request code is only used for the phone binding screen started in onClick.
            case SHOW_USER_PUSH_STATUS:
                if (isResultOk) {
                    LogTools.d(TAG, "回传了====================");
                    // A number was just bound, so phone notice is switched on directly rather than
                    // opening TelNoticeActivity.
                    controlTelNotice("1");
                }
                break;
        }
    }

    /**
     * 修改告警通知方式 电话通知 状态
     *
     * @param state 0：关闭   1：打开
     */
    private void controlTelNotice(final String state) {
        // Only the tel_open field is sent; a 200 reply always sends MODIFY_TEL_OPEN_SUCCESS, which
        // marks phone notice open whatever state holds, and the only caller passes "1".
        String rParams = ParamsForm.modifyPushStateParams(userid, authkey, "tel_open", state);
        LogTools.d(TAG, "修改电话推送状态 -- state:" + state);
        OkHttpHelper.getInstance().post("https://api.vendor.example/user/push_switch/update", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d(TAG, "修改电话推送状态 -- onFailure");
                // A failure only shows a toast; tel_open and the status label keep their earlier
                // values.
                rHandler.sendEmptyMessage(MODIFY_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d(TAG, "修改电话推送状态 -- code:" + code + ",json:" + json);
                switch (code) {
                    case 200:
                        rHandler.sendEmptyMessage(MODIFY_TEL_OPEN_SUCCESS);
                        break;
                    default:
                        rHandler.sendEmptyMessage(MODIFY_FAILURE);
                        break;
                }
            }
        });
    }

}
