/*
 * Stand-in for the BeeCloud payment SDK (a vendor jar no registry serves): holds the app's
 * BeeCloud id and secret, which BCPay needs before it takes a bill.
 */
package cn.beecloud;

public class BeeCloud {

    static String appId;
    static String appSecret;

    public static void setAppIdAndSecret(String appId, String appSecret) {
        BeeCloud.appId = appId;
        BeeCloud.appSecret = appSecret;
    }
}
