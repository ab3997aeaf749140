package vstc.TUVC.mvp.base;

/**
 * Presenter that keeps its view between attachView and detachView; checkViewAttach throws once
 * the view is gone, so late background work stops there.
 */
public class BaseMvpPresenter<V extends BaseMvpView> implements Presenter<V> {

    private V mvpView;

    @Override
    public void attachView(V view) {
        mvpView = view;
    }

    @Override
    public void detachView() {
        mvpView = null;
    }

    public V getMvpView() {
        return mvpView;
    }

    public void checkViewAttach() {
        if (mvpView == null) {
            throw new IllegalStateException("the view is not attached to the presenter");
        }
    }
}
