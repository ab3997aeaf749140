package vstc.TUVC;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vstc.TUVC.activity.IHomeMainActivity;
import vstc.TUVC.service.BridgeService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, in Robolectric: `mvn -q test -Dtest=Launch`, optionally with
 * -Dactivity=full.class.Name, -Dqualifiers=zh (the phone's language and other settings) and
 * -Dextras="key=value;key2=value2" (true/false and whole numbers become booleans and ints; a value
 * in single quotes stays a string) and -Dlogin=userid:authkey[:account] (logged in as that user of
 * the API stand-in, the screen opened over the home screen, as after a login). Prints what the
 * screen shows, what it started, its toasts and the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        TestEnv.api();
        // Android runs one instance of each service; the screens bind the app's central one.
        Map<Class<?>, Service> running = new HashMap<Class<?>, Service>();
        // The instance the screens bind is put in the map first, so service starts for
        // BridgeService reach that same object and no second copy is created.
        running.put(BridgeService.class, TestEnv.bindable(BridgeService.class));
        if (System.getProperty("qualifiers") != null) {
            // Qualifiers are applied before any screen is built, so resources resolve for that
            // language and configuration.
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity");
        if (name == null || name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            // The first matching launcher activity is taken; if none matches, get(0) throws.
            name = found.get(0).activityInfo.name;
        }
        Intent intent = new Intent(app, Class.forName(name));
        String extras = System.getProperty("extras", "");
        // An empty property splits into one empty pair with no '=', and that pair is skipped.
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            // A pair is split at its first '=', so a value may itself contain '=', and spaces
            // around the key and value are trimmed.
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            // The length check keeps a lone quote from counting as quoted. For example, n='42'
            // puts the string 42, while n=42 puts an int.
            if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
                intent.putExtra(key, value.substring(1, value.length() - 1));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) {
            // The limit of 3 lets the account itself contain colons. The value must hold at least
            // one colon; ann:key logs in with account ann.
            String[] user = login.split(":", 3);
            TestEnv.logIn(app, user[0], user[1], user.length > 2 ? user[2] : user[0]);
            // The home screen is built first, so the target screen opens over it as it would after
            // a login.
            Robolectric.buildActivity(IHomeMainActivity.class).setup();
        }
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
        ShadowApplication shadowApp = shadowOf(app);
        List<String> services = new ArrayList<String>();
        // The loop runs for the full period even when nothing is pending, so work on background
        // threads has time to finish.
        long end = System.currentTimeMillis() + Long.getLong("wait", 3000);
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Android would run the services the app starts; Robolectric only records them.
            for (Intent service; (service = shadowApp.getNextStartedService()) != null; ) {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                // A service is created on its first start and reused afterwards, like Android's
                // single instance per service.
                if (!running.containsKey(type)) {
                    running.put(type, Robolectric.buildService(type, service).create().get());
                }
                // The start id is the number of starts so far (0, 1, 2 and so on), so each call
                // gets a distinct id.
                running.get(type).onStartCommand(service, 0, services.size());
                services.add(service.getComponent().getClassName() + " " + service.getAction());
            }
            // The pause lets background threads progress between looper passes.
            Thread.sleep(50);
        }
        System.out.println("== screen: " + name + (activity.isFinishing() ? " (finished)" : ""));
        printTexts(activity.getWindow().getDecorView());
        // An implicit intent has no component, so its action is printed instead.
        for (Intent next; (next = shadowApp.getNextStartedActivity()) != null; ) {
            System.out.println("== started activity: " + (next.getComponent() == null ? next.getAction() : next.getComponent().getClassName()) + " " + next.getExtras());
        }
        for (String service : services) {
            System.out.println("== started service: " + service);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("TUVC")) {
                System.out.println("== log: " + item.msg);
            }
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("== toasts: " + ShadowToast.shownToastCount() + ", the last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Walks the view tree depth-first in child order. A view that is not VISIBLE is skipped along
     * with its whole subtree, and empty TextViews print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
