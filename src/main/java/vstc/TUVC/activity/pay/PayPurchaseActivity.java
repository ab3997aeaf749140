/*
 * Shows a purchase screen where the user picks one of three payment options with radio buttons and
 * taps pay to start a BeeCloud payment through PayUtils. Meanwhile a one-second Handler countdown
 * closes the screen when the payment window runs out. The checked-change listener writes PAY_TYPE
 * and the pay button reads it, so the click branch depends on whichever button changed last.
 * initData starts the countdown and initialises BeeCloud and WeChat pay, and it relies on initView
 * having already bound tv_pay_time. Payment results arrive asynchronously in toPay's callback and
 * are only logged.
 */
package vstc.TUVC.activity.pay;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import vstc.TUVC.base.BaseActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.utils.PayUtils;
import vstc.TUVC.utils.ToastUtils;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.waterwave_progress.DynamicWave;

public class PayPurchaseActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private DynamicWave wv_purchase;
    private RadioButton rb_pay_ali;
    private RadioButton rb_pay_weixin;
    private RadioButton rb_pay_apple;
    private Button btn_topay;
    private TextView tv_terms;
    private TextView tv_pay_type;
    private TextView tv_pay_fee;
    private TextView tv_pay_time;
    private ImageView iv_pay_back;
    /** 支付的类型 默认是0，未选择支付方式；1支付宝，2微信，3Apple */
    private int PAY_TYPE = 0;
    /**
     * Counted down by 1000 on each handler tick: 60*60*1000/4 = 900000 ms takes 900 decrements to
     * reach 0, and the tick after that closes the activity, roughly 901 seconds after initData.
     */
    private long  LAST_TIME = 60*60*1000/4;//15分钟支付时间

    /**
     * This is the only message code the handler acts on; any other code falls through to default.
     */
    private final static int LAST_TIME_MSG = 1;

    private int select_type = 0;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_pay_purchase);
    }

    @Override
    public void initView() {
        wv_purchase = (DynamicWave) findViewById(R.id.wv_purchase);
        rb_pay_ali = (RadioButton) findViewById(R.id.rb_pay_ali);
        rb_pay_weixin = (RadioButton) findViewById(R.id.rb_pay_weixin);
        rb_pay_apple = (RadioButton) findViewById(R.id.rb_pay_apple);
        btn_topay = (Button) findViewById(R.id.btn_topay);
        tv_terms = (TextView) findViewById(R.id.tv_terms);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_pay_fee = (TextView) findViewById(R.id.tv_pay_fee);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        iv_pay_back = (ImageView) findViewById(R.id.iv_pay_back);
    }

    @Override
    public void setListenner() {
        rb_pay_ali.setOnCheckedChangeListener(this);
        rb_pay_weixin.setOnCheckedChangeListener(this);
        rb_pay_apple.setOnCheckedChangeListener(this);
        btn_topay.setOnClickListener(this);
        tv_terms.setOnClickListener(this);
        iv_pay_back.setOnClickListener(this);
    }

    /**
     * Unchecks all three options and gives each the unselected background; the setChecked calls
     * can fire onCheckedChanged again for any button whose state actually changes.
     */
    private void resetRadioButton() {
        rb_pay_ali.setChecked(false);
        rb_pay_weixin.setChecked(false);
        rb_pay_apple.setChecked(false);
        rb_pay_ali.setBackgroundResource(R.drawable.pay_unselected);
        rb_pay_weixin.setBackgroundResource(R.drawable.pay_unselected);
        rb_pay_apple.setBackgroundResource(R.drawable.pay_unselected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_topay:
                // PAY_TYPE 0 means nothing has been chosen yet, so no payment request is built.
                if (PAY_TYPE == 0) {
                    ToastUtils.showToast(this, "您未选择付款方式");
                    return;
                }
                if (PAY_TYPE == 1) {
                    ToastUtils.showToast(this, "支付宝");
                    // The first setParams argument is the only value that differs between the two
                    // payable options: 0 here and 1 for PAY_TYPE 2. The remaining arguments are
                    // identical in both calls.
                    toPay(PayUtils.getInstances().setParams(0, "ali test pay", 1,"AndroidPayOrder100000"));
                    return;
                }
                if (PAY_TYPE == 2) {
                    ToastUtils.showToast(this, "微信");
                    toPay(PayUtils.getInstances().setParams(1, "weixin test pay", 1,"AndroidPayOrder100000"));
                    return;
                }
                // Option 3 only shows a toast; no payment request is built for it.
                if (PAY_TYPE == 3){
                    ToastUtils.showToast(this, "apple pay");
                    return;
                }
                break;
            case R.id.tv_terms:
                //TODO 跳转服务条款
                ToastUtils.showToast(this, "跳转服务条款页面");
                break;
            case R.id.iv_pay_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is not consulted, so any state change on a button, whether checked or
        // unchecked, makes that button's type current. Resetting first leaves only that button
        // with the selected background.
        resetRadioButton();
        switch (buttonView.getId()) {
            case R.id.rb_pay_ali:
                PAY_TYPE = 1;
                rb_pay_ali.setBackgroundResource(R.drawable.pay_sleected);
                break;
            case R.id.rb_pay_weixin:
                PAY_TYPE = 2;
                rb_pay_weixin.setBackgroundResource(R.drawable.pay_sleected);
                break;
            case R.id.rb_pay_apple:
                PAY_TYPE = 3;
                rb_pay_apple.setBackgroundResource(R.drawable.pay_sleected);
                break;
            default:
                break;
        }

    }

    @Override
    public void initData() {
        select_type = getIntent().getIntExtra("SELECT_TYPE",0);
        // Shows the full remaining time at once; the first decrement happens one second later,
        // when the delayed message arrives.
        tv_pay_time.setText("支付剩余时间："+ TimeStringUtils.getLastSecond(LAST_TIME));
        handler.sendEmptyMessageDelayed(LAST_TIME_MSG,1000);
        // BeeCloud has to be configured with app credentials before the pay button reaches
        // PayUtils.pay, and WeChat pay needs its own initialisation with this activity.
        BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");
        BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");
    }

    private void toPay(BCPay.PayParams payParams) {
        PayUtils.getInstances().pay(this, payParams,new BCCallback() {
            @Override
            public void done(BCResult bcResult) {
                // Relies on the pay callback delivering a BCPayResult.
                BCPayResult payResoult = (BCPayResult)bcResult;
                LogTools.print("bcPayResult.getDetailInfo()="+payResoult.getDetailInfo());
                // Result strings other than SUCCESS, CANCEL and FAIL are ignored, and none of the
                // branches changes the screen; they only log.
                switch (payResoult.getResult()) {
                    case "SUCCESS":
                        LogTools.print("用户支付成功");
                        break;
                    case "CANCEL":
                        LogTools.print("用户取消支付");
                        break;
                    case "FAIL":
                        LogTools.print("支付失败=="+payResoult.getErrCode()+"--"+payResoult.getErrMsg());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity. Its ticks run there, where updating tv_pay_time is allowed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case LAST_TIME_MSG:
                    // Each tick reschedules itself only while time remains, so the loop keeps
                    // itself going after initData's first message. It stops by finishing the
                    // activity once LAST_TIME has reached 0.
                    if (LAST_TIME>0){
                        LAST_TIME = LAST_TIME - 1000;
                        tv_pay_time.setText("支付剩余时间："+ TimeStringUtils.getLastSecond(LAST_TIME));
                        handler.sendEmptyMessageDelayed(LAST_TIME_MSG,1000);
                    }else{
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
