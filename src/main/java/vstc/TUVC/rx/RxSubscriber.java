package vstc.TUVC.rx;

import rx.Subscriber;

import vstc.TUVC.utilss.LogTools;

/**
 * An rx Subscriber reduced to two hooks: each value, and an error as its message.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogTools.print("RxSubscriber onError=" + e);
        _onError(e.getMessage());
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    public abstract void _onNext(T t);

    public abstract void _onError(String msg);
}
