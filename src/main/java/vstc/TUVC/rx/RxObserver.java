/*
 * Adapts the RxJava 1 Observer to two simpler hooks: onNext values and error messages pass to
 * subclass methods, and completion is ignored.
 */
package vstc.TUVC.rx;

import rx.Observer;

import vstc.TUVC.utilss.LogTools;

public abstract class RxObserver<T> implements Observer<T> {
	@Override
	public void onCompleted() {

	}

	@Override
	public void onError(Throwable e) {
		LogTools.print("RxObserver onError="+e.getMessage());
		_onError(e.getMessage());
	}

	@Override
	public void onNext(T t) {
		_onNext(t);
	}

	public abstract void _onError(String msg);

	public abstract void _onNext(T t);
}
