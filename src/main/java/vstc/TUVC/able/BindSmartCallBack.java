package vstc.TUVC.able;

import android.content.Intent;

/**
 * hasJumpByPutForced is passed through unchanged together with the Wi-Fi credentials.
 */
public interface BindSmartCallBack {
    void bindSmart(String wifissid, String did, String wifipwd, Intent data, boolean hasJumpByPutForced);
}
