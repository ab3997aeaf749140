package vstc.TUVC.able;

/**
 * Called with the button pressed in ExitLoginDialog: clickType 1 for no, 2 for yes.
 */
public interface ExitLoginCallBack {
    void exitLogin(int clickType);
}
