package vstc.TUVC.mvp.base;

/**
 * Base presenter: holds its view between attachView and detachView.
 */
public class BaseMvpPresenter<V extends BaseMvpView> implements Presenter<V> {

    private V mvpView;

    @Override
    public void attachView(V view) {
        mvpView = view;
    }

    @Override
    public void detachView() {
        // From here getMvpView returns null, so results that arrive late must check it.
        mvpView = null;
    }

    public V getMvpView() {
        return mvpView;
    }

    /** Throws when no view is attached. */
    public void checkViewAttach() {
        if (mvpView == null) {
            throw new IllegalStateException("call attachView before asking the presenter for data");
        }
    }
}
