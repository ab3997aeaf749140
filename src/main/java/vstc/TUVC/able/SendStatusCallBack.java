/*
 * Callback reporting a status string for the item at a position.
 */
package vstc.TUVC.able;

public interface SendStatusCallBack {
	void sendStatus(int position, String statu);
}
