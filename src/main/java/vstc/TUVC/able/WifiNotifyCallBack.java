/*
 * Callback passing a Wi-Fi state code together with an Android Message.
 */
package vstc.TUVC.able;

import android.os.Message;

public interface WifiNotifyCallBack {
    void notifyWifiStateChange(int wifiState, Message msg);
}
