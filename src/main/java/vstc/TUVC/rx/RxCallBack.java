/*
 * Generic result callback that gets a value on success, or a status code and message on failure.
 */
package vstc.TUVC.rx;

public interface RxCallBack<T> {
	public void onSuccess(T t);

	public void onFailed(int status, String message);
}
