/*
 * Runs the cloud-storage payment screen on the BaseMvpActivity pattern, with a CloudPayPresenter
 * over a CloudPayModel doing the payment. initData prices the order from the SELECT_TYPE extra,
 * configures BeeCloud and WeChat pay, and asks the presenter to refresh the time one second later.
 * onRefrashTime then counts down a 15-minute window, one second per tick, and closes the screen
 * when it runs out. The radio buttons set PAY_TYPE, and the pay button sends PAY_TYPE and MONEY to
 * presenter.pay.
 */
package vstc.TUVC.activity;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;

import vstc.TUVC.client.R;
import vstc.TUVC.mvp.base.BaseMvpActivity;
import vstc.TUVC.mvp.model.CloudPayModel;
import vstc.TUVC.mvp.presenter.CloudPayPresenter;
import vstc.TUVC.mvp.view.CloudPayView;
import vstc.TUVC.utils.PayUtils;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.waterwave_progress.DynamicWave;

public class CloudStoragePayActivity extends BaseMvpActivity<CloudPayPresenter, CloudPayView> implements CloudPayView, CompoundButton.OnCheckedChangeListener {
    /**
     * These fields are static, so PAY_TYPE and MONEY outlive this activity and are shared by every
     * instance until initData overwrites them.
     */
    private static int PAY_TYPE = 0;
    private static double MONEY = 9.00;
    /**
     * 15 * 60 * 1000 = 900000 ms of time left to pay; unlike the two fields above, this one
     * belongs to each instance.
     */
    private long LAST_TIME = 15 * 60 * 1000;
    @BindView(R.id.iv_pay_back)
    ImageView ivPayBack;
    @BindView(R.id.purchase_title)
    RelativeLayout purchaseTitle;
    @BindView(R.id.tv_pay_type)
    TextView tvPayType;
    @BindView(R.id.tv_pay_fee)
    TextView tvPayFee;
    @BindView(R.id.iv_payway1)
    ImageView ivPayway1;
    @BindView(R.id.rb_pay_ali)
    RadioButton rbPayAli;
    @BindView(R.id.iv_payway2)
    ImageView ivPayway2;
    @BindView(R.id.rb_pay_weixin)
    RadioButton rbPayWeixin;
    @BindView(R.id.iv_payway3)
    ImageView ivPayway3;
    @BindView(R.id.rb_pay_apple)
    RadioButton rbPayApple;
    @BindView(R.id.tv_terms)
    TextView tvTerms;
    @BindView(R.id.textView7)
    TextView textView7;
    @BindView(R.id.btn_topay)
    Button btnTopay;
    @BindView(R.id.wv_purchase)
    DynamicWave wvPurchase;
    @BindView(R.id.tv_pay_time)
    TextView tvPayTime;

    @Override
    public CloudPayPresenter bindPresenter() {
        return new CloudPayPresenter(new CloudPayModel());
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_pay_purchase);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        // A missing extra gives 0, and so a fee of 0.00.
        PAY_TYPE = getIntent().getIntExtra("SELECT_TYPE", 0);
        // The fee is the unit price times SELECT_TYPE. For example, type 2 gives 9.00 * 2 = 18.00.
        MONEY = 9.00 * PAY_TYPE;
        tvPayFee.setText(PayUtils.getInstances().getMoneyFormat(MONEY));
        // This Handler uses the UI thread's looper, so refreshTime runs there one second after
        // setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.refreshTime();
            }
        }, 1000);
        BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");
        BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");


    }

    @Override
    public void setListenner() {
        rbPayAli.setOnCheckedChangeListener(this);
        rbPayWeixin.setOnCheckedChangeListener(this);
        rbPayApple.setOnCheckedChangeListener(this);
    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public void onPaySuccess() {

    }

    @Override
    public void onPayFailed() {

    }

    @Override
    public void onRefrashTime() {
        // Each tick subtracts a second before showing it, so 900000 first displays as 899000. The
        // tick that finds 0 closes the screen, about 901 ticks after the first call.
        if (LAST_TIME > 0) {
            LAST_TIME = LAST_TIME - 1000;
            tvPayTime.setText("支付剩余时间：" + TimeStringUtils.getLastSecond(LAST_TIME));
            // The countdown continues by re-posting itself instead of using a timer thread; each
            // tick creates a new Handler on the same looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefrashTime();
                }
            }, 1000);
        } else {
            finish();
        }
    }

    @Override
    public void onKeyBack() {
        finish();
    }

    @OnClick({R.id.btn_topay, R.id.iv_pay_back, R.id.rl_services})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_topay:
                // Before any radio button is checked, PAY_TYPE still holds the SELECT_TYPE value
                // read in initData. After a check it holds 1, 2 or 3, while MONEY keeps the fee
                // computed at start.
                presenter.pay(CloudStoragePayActivity.this, PAY_TYPE, "支付测试统一支付1分钱", MONEY, "ANDROID_ORDER_001");
                break;
            case R.id.iv_pay_back:
                finish();
                break;
            case R.id.rl_services:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // resetRadioButton unchecks all three buttons, including the one just tapped, and each
        // setChecked(false) on a checked button calls this listener again. The choice stays
        // visible only through the selected background, and the switch ignores b.
        resetRadioButton();
        switch (compoundButton.getId()) {
            case R.id.rb_pay_ali:
                PAY_TYPE = 1;
                rbPayAli.setBackgroundResource(R.drawable.pay_sleected);
                break;
            case R.id.rb_pay_weixin:
                PAY_TYPE = 2;
                rbPayWeixin.setBackgroundResource(R.drawable.pay_sleected);
                break;
            case R.id.rb_pay_apple:
                PAY_TYPE = 3;
                rbPayApple.setBackgroundResource(R.drawable.pay_sleected);
                break;
        }
    }

    /**
     * Sets all three buttons back to unchecked with the unselected background, so that
     * onCheckedChanged can then highlight just one.
     */
    private void resetRadioButton() {
        rbPayAli.setChecked(false);
        rbPayWeixin.setChecked(false);
        rbPayApple.setChecked(false);
        rbPayAli.setBackgroundResource(R.drawable.pay_unselected);
        rbPayWeixin.setBackgroundResource(R.drawable.pay_unselected);
        rbPayApple.setBackgroundResource(R.drawable.pay_unselected);
    }
}
