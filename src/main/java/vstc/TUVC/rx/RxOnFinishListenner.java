/*
 * Single-method listener that is handed one value of type T when something finishes.
 */
package vstc.TUVC.rx;

public interface RxOnFinishListenner<T> {
	public void onFinish(T t);
}
