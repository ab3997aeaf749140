package vstc.TUVC.rx;

import rx.Subscriber;

/**
 * A Subscriber reduced to two hooks: each value, and an error's message.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {

    /**
     * Completion is ignored; only values and errors reach subclasses.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Only the message is passed on, and a Throwable's message may be null.
        _onError(e.getMessage());
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    public abstract void _onNext(T t);

    public abstract void _onError(String msg);
}
