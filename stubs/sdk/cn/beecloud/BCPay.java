/*
 * Stand-in for the BeeCloud payment SDK's BCPay (a vendor jar no registry serves). No payment
 * can be made here: there is no Alipay or WeChat app on the phone and no BeeCloud server, so
 * every bill ends unpaid. The Alipay page is closed without paying (CANCEL); WeChat fails
 * (FAIL), as does any bill before the id and secret are set. The answer comes on another thread.
 */
package cn.beecloud;

import android.content.Context;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

public class BCPay {

    /** A bill: channel "ALI_APP" or "WX_APP", title, amount in fen, bill number. */
    public static class PayParams {
        public String channelType;
        public String billTitle;
        public Integer billTotalFee;
        public String billNum;
    }

    private static String wechatAppId;

    private BCPay() {
    }

    public static BCPay getInstance(Context context) {
        return new BCPay();
    }

    /** Returns null when WeChat pay could be set up, else why not. */
    public static String initWechatPay(Context context, String wechatAppId) {
        BCPay.wechatAppId = wechatAppId;
        return "WeChat is not installed";
    }

    public void reqPaymentAsync(final PayParams params, final BCCallback callback) {
        new Thread() {
            @Override
            public void run() {
                callback.done(answer(params));
            }
        }.start();
    }

    private static BCPayResult answer(PayParams params) {
        if (BeeCloud.appId == null || BeeCloud.appSecret == null) {
            return new BCPayResult(BCPayResult.RESULT_FAIL, -1, "no BeeCloud app id or secret", "");
        }
        if (params.billTotalFee == null || params.billTotalFee <= 0 || params.billNum == null || params.billTitle == null) {
            return new BCPayResult(BCPayResult.RESULT_FAIL, -2, "bill incomplete", "");
        }
        if ("WX_APP".equals(params.channelType)) {
            return new BCPayResult(BCPayResult.RESULT_FAIL, -3, wechatAppId == null ? "WeChat pay not set up" : "WeChat is not installed",
                    "bill " + params.billNum + " unpaid");
        }
        if ("ALI_APP".equals(params.channelType)) {
            return new BCPayResult(BCPayResult.RESULT_CANCEL, -4, "payment page closed", "bill " + params.billNum + " unpaid");
        }
        return new BCPayResult(BCPayResult.RESULT_FAIL, -5, "unknown channel " + params.channelType, "");
    }
}
