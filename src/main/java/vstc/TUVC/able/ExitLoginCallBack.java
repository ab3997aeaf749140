package vstc.TUVC.able;

/**
 * Called when a logout is requested; the meaning of name is left to the implementers.
 */
public interface ExitLoginCallBack {
    void exitLogin(int name);
}
