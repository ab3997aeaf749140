package vstc.TUVC.push;

import java.util.LinkedList;

import vstc.TUVC.bean.AlarmMessage;

/**
 * Remembers the alarms already shown, so that one alarm arriving through more than one push
 * channel is shown once.
 */
public class PushMessage {

    /**
     * Only the 50 newest keys are kept; an older alarm arriving again is shown again.
     */
    private static final int KEEP = 50;
    private static final LinkedList<String> shown = new LinkedList<String>();

    /** True when the alarm has not been shown yet; it then counts as shown. */
    public static synchronized boolean Compare(AlarmMessage message) {
        // The key is the alarm's time alone, so two alarms with the same time count as one.
        String key = message.getTime();
        if (shown.contains(key)) {
            return false;
        }
        shown.addFirst(key);
        if (shown.size() > KEEP) {
            shown.removeLast();
        }
        return true;
    }
}
