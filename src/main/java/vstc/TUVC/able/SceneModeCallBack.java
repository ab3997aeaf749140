/*
 * Click callback carrying two int values to its implementer.
 */
package vstc.TUVC.able;

public interface SceneModeCallBack {
	void clickCallBack(int name, int s);
}
