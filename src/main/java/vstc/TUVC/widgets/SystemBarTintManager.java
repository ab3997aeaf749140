package vstc.TUVC.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar and the navigation bar of an activity's window. It works through
 * Window.setStatusBarColor / setNavigationBarColor, so it does nothing below API 21. Only the bars
 * that have been enabled are coloured.
 */
public class SystemBarTintManager {

    private final Activity activity;
    private boolean statusBarEnabled;
    private boolean navigationBarEnabled;
    private int statusBarColor = Color.TRANSPARENT;
    private int navigationBarColor = Color.TRANSPARENT;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarEnabled = enabled;
        apply();
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navigationBarEnabled = enabled;
        apply();
    }

    /**
     * Sets the status bar colour from a colour resource; 0 means transparent.
     */
    @SuppressWarnings("deprecation")
    public void setStatusBarTintResource(int res) {
        // 0 is never a valid resource id, so it means transparent. getColor(int) is the older
        // call, hence the suppressed warning.
        statusBarColor = res == 0 ? Color.TRANSPARENT : activity.getResources().getColor(res);
        apply();
    }

    /**
     * Sets the same colour on both bars.
     */
    public void setTintColor(int color) {
        statusBarColor = color;
        navigationBarColor = color;
        apply();
    }

    /**
     * Runs after every setter, so colours and enabling may come in any order. Disabling a bar
     * later leaves its last colour on it.
     */
    private void apply() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null || (!statusBarEnabled && !navigationBarEnabled)) {
            return;
        }
        // Without this flag the window draws no bar backgrounds, and the colours set below have no
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (statusBarEnabled) {
            window.setStatusBarColor(statusBarColor);
        }
        if (navigationBarEnabled) {
            window.setNavigationBarColor(navigationBarColor);
        }
    }
}
