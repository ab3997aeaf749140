package vstc.TUVC.net.myhttp;

/**
 * Outcome of a MyHttpUtils request: the body of a 200 reply, or an error.
 */
public interface MyCallback {
    /**
     * Called on a transport error and on any status other than 200.
     */
    void onError();

    void onSuccess(String results);
}
