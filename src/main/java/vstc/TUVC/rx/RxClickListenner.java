/*
 * Single-method listener that receives one value of type T on finish.
 */
package vstc.TUVC.rx;

public interface RxClickListenner<T> {
	public void onFinish(T t);
}
