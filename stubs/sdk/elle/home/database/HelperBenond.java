/*
 * Stand-in for the smart-home SDK's HelperBenond (the SDK is not served by any registry here):
 * removes a device from the SDK's table of devices stored on the phone.
 */
package elle.home.database;

import android.content.Context;

public class HelperBenond {

    private final Context context;

    public HelperBenond(Context context) {
        this.context = context;
    }

    /** Deletes the stored device with this mac (decimal) and name. */
    public void delDev(String mac, String name) {
        OneDev.Helper helper = new OneDev.Helper(context);
        helper.getWritableDatabase().delete(OneDev.TABLE, "mac = ? AND devname = ?", new String[]{mac, name});
        helper.close();
    }
}
