/*
 * Contract binding a presenter to a view: BaseMvpFragment attaches it on creation and detaches it
 * on destroy.
 */
package vstc.TUVC.mvp.base;

public interface Presenter<V extends BaseMvpView> {

    void attachView(V view);

    void detachView();
}
