/*
 * Callback pair through which RxHelper hands a JsonBean of status and body to callers.
 */
package vstc.TUVC.rx;

public interface HttpCallBack {
	public void onFinish(JsonBean result);
	public void onError(JsonBean result);
}
