/*
 * Callback that delivers a List of T on success, or a status and message on failure.
 */
package vstc.TUVC.rx;

import java.util.List;

public interface RxListCallBack<T> {
	public void onSuccess(List<T> t);

	public void onFailed(int status, String message);
}
