package vstc.TUVC.able;

/**
 * Receives the camera picked in the bind dialog; action 1 binds it, 2 leaves.
 */
public interface BindCameraCallBack {
	void bindCamera(int position, String did, String ip, int port, int action);
}
