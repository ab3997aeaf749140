/*
 * Builds payment parameters and passes them to the BCPay client, which sends the request
 * asynchronously and reports to the callback; the singleton keeps no state.
 */
package vstc.TUVC.utils;

import android.content.Context;

import java.util.Locale;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;

/**
 * Bills to BeeCloud.
 */
public class PayUtils {

    private static PayUtils instance;

    public static synchronized PayUtils getInstances() {
        if (instance == null) {
            instance = new PayUtils();
        }
        return instance;
    }

    /** A bill: channel 0 Alipay, 1 WeChat; the amount in fen. */
    public BCPay.PayParams setParams(int channel, String title, int fee, String billNum) {
        BCPay.PayParams params = new BCPay.PayParams();
        // Any channel other than 0 maps to "WX_APP", not just 1.
        params.channelType = channel == 0 ? "ALI_APP" : "WX_APP";
        params.billTitle = title;
        params.billTotalFee = fee;
        params.billNum = billNum;
        return params;
    }

    public void pay(Context context, BCPay.PayParams params, BCCallback callback) {
        BCPay.getInstance(context).reqPaymentAsync(params, callback);
    }

    /** 18 gives "18.00". */
    public String getMoneyFormat(double money) {
        // Locale.US keeps a dot as the decimal separator whatever the phone's locale.
        return String.format(Locale.US, "%.2f", money);
    }
}
