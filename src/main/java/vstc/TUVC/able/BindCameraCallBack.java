package vstc.TUVC.able;

/**
 * Receives the values needed to bind a camera; username and userpwd are int, not String.
 */
public interface BindCameraCallBack {
	void bindCamera(int type, String uri, String name, int username, int userpwd);
}
