package vstc.TUVC.widgets.recordsliderview;

/**
 * Gets the result of a playback request: a text (address or raw reply) and a code.
 */
public interface ImplListenner {
    /**
     * A single method, so an anonymous class is enough to receive results.
     */
    void onFinish(String result, int code);
}
