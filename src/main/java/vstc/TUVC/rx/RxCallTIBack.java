/*
 * Success and failure callback whose success call also carries an int id alongside the value.
 */
package vstc.TUVC.rx;

public interface RxCallTIBack<T> {
	public void onSuccess(T t, int id);

	public void onFailed(int status, String message);
}
