/*
 * Callbacks a cloud-video screen implements so other code can drive it: empty and error states, a
 * progress dialog given maxTime, the time bar and selected video, playback, requests for further
 * map ranges, and the purchase, renewal and free-service steps. The interface fixes only the
 * signatures; when each one fires is decided by whoever calls it.
 */
package vstc.TUVC.mvp.view;

import vstc.TUVC.bean.results.CloudStateBean;
import vstc.TUVC.bean.results.OfflineBean;
import vstc.TUVC.bean.results.RenderBean;
import vstc.TUVC.bean.results.RsTimeBarData;
import vstc.TUVC.mvp.base.BaseMvpView;
import vstc.TUVC.widgets.recordsliderview.bean.VideoDbBean;

@SuppressWarnings("ALL")
public interface CloudView extends BaseMvpView {
    void showNoVideoView();
    void activateDevice();
    void toRenew();
    void showProgressDialog(int maxTime);
    void hideProgressDialog();

    void showTimeBar(RsTimeBarData data, long startTime  );
    void showSelectVideo(VideoDbBean videoDbBean, int postion);
    void getVideoMapFailed();
    void playVideo(RenderBean videoDbBean);
    void getMoreMap(long startTime, long endTime);
    void onVideoError();
    void showSummary();
    void onVideoFinish(VideoDbBean videoDbBean);
    void onTimeRefresh(long time);

    void selectCloudServiceType();
    void payCloudService();
    void showRenewDialog(CloudStateBean cloudState);
    void getFreeCloudService(boolean DialogShow);
    void loadVideoError(long timeBlock);
    void loginOtherPalce(OfflineBean offlineBean);
}
