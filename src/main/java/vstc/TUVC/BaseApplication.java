package vstc.TUVC;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import vstc.TUVC.receiver.CameraInfoReceiver;

/**
 * The app's Application: sets up the image loader, keeps the list of open screens that
 * registered themselves (a screen leaves the list when it is destroyed) and, for its whole run,
 * the user's cameras as the camera broadcast adds or changes them.
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate, so it is null until the application has been created.
     */
    private static BaseApplication instance;

    /**
     * Filled only through addActivity; the lifecycle callback below removes each entry when its
     * screen is destroyed.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Registered on the application, so it receives camera broadcasts for as long as the
        // process runs, whichever screen is open.
        registerReceiver(new CameraInfoReceiver(), new IntentFilter(CameraInfoReceiver.ACTION));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // Keeps the list from holding screens that have finished.
                activities.remove(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Duplicates are ignored, so a screen registered twice is listed once and one destroy removes
     * it.
     */
    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }
}
