/*
 * Lazily creates one shared holder whose getFrameInfo hands out the same FrameInfo object on every
 * call after the first.
 */
package vstc.TUVC.widgets.recordsliderview.utils;

import vstc.TUVC.widgets.recordsliderview.bean.FrameInfo;

public class FrameInfoInstance {
    public static FrameInfoInstance infoInstance = null;
    public static FrameInfo frameInfo = null;

    public static FrameInfoInstance getInfoInstance() {
        if (infoInstance == null) {
            synchronized (FrameInfoInstance.class) {
                if (infoInstance == null) {
                    infoInstance = new FrameInfoInstance();
                }
            }
        }
        return infoInstance;
    }

    /**
     * Callers share this one object, so each new fill overwrites what earlier callers see.
     */
    public FrameInfo getFrameInfo() {
        if (frameInfo == null) {
            frameInfo = new FrameInfo();
        }
        return frameInfo;
    }
}
