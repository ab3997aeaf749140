/*
 * Starts a payment through PayUtils for a chosen type and turns the BeeCloud result string into
 * the caller's RxCallBack. Types 1 and 2 pick channels 0 and 1. Type 3 only logs, any other value
 * does nothing, and neither ever calls back.
 */
package vstc.TUVC.mvp.model;

import android.content.Context;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import vstc.TUVC.rx.RxCallBack;
import vstc.TUVC.utils.PayUtils;
import vstc.TUVC.utilss.LogTools;

public class CloudPayModel
{
    /***
     * 支付
     */
    public void pay(Context context, int Type, String title, double menoy, String order, RxCallBack<Integer> callBack)
    {
        if (Type == 1)
        {
            LogTools.print("支付宝");
            // Type 1 builds params for channel 0 and type 2 for channel 1, each with the fixed
            // description, amount 1 and order number written here.
            toPay(context, PayUtils.getInstances().setParams(0, "ali test pay", 1, "AndroidPayOrder100000"), callBack);

        } else if (Type == 2)
        {
            LogTools.print("微信");
            toPay(context, PayUtils.getInstances().setParams(1, "weixin test pay", 1, "AndroidPayOrder100000"), callBack);
        } else if (Type == 3)
        {
            LogTools.print("apple pay");
        }
    }

    /***
     * 付款
     */
    private void toPay(Context context, BCPay.PayParams payParam, RxCallBack<Integer> callBack)
    {

        PayUtils.getInstances().pay(context, payParam, new BCCallback()
        {
            @Override
            public void done(final BCResult bcResult)
            {
                // The callback result is cast to BCPayResult, so a different result type would
                // throw here.
                final BCPayResult bcPayResult = (BCPayResult) bcResult;
                LogTools.print("bcPayResult.getDetailInfo()=" + bcPayResult.getDetailInfo());

                // SUCCESS maps to onSuccess(0), CANCEL to onFailed(1) and FAIL to onFailed(2); any
                // other result string ends with no callback.
                switch (bcPayResult.getResult())
                {
                    case "SUCCESS":
                        callBack.onSuccess(0);
                        LogTools.print("用户支付成功");
                        break;
                    case "CANCEL":
                        LogTools.print("用户取消支付");
                        callBack.onFailed(1,"用户取消支付");

                        break;
                    case "FAIL":
                        callBack.onFailed(2,"支付失败");
                        LogTools.print("支付失败==" + bcPayResult.getErrCode() + "--" + bcPayResult.getErrMsg());
                        break;
                    default:
                        break;

                }

            }
        });
    }
}
