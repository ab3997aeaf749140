/*
 * Callback receiving an SSID, its password, a name, an Intent and a flag.
 */
package vstc.TUVC.able;

import android.content.Intent;

public interface BindSmartCallBack {
    void bindSmart(String ssid, String ssidPwd, String name, Intent data, boolean hasJumpByPutForced);
}
