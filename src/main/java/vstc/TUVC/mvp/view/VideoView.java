/*
 * Callbacks a playback screen implements; unlike CloudView, showTimeBar takes a
 * RecordAlarmTimeSegment list with timeLen and line, and movement is reported in two steps,
 * onMoving during a move and onMoveFinish at its end, each with a time.
 */
package vstc.TUVC.mvp.view;

import java.util.List;

import vstc.TUVC.bean.results.CloudStateBean;
import vstc.TUVC.bean.results.OfflineBean;
import vstc.TUVC.bean.results.RenderBean;
import vstc.TUVC.mvp.base.BaseMvpView;
import vstc.TUVC.widgets.recordsliderview.RecordAlarmTimeSegment;
import vstc.TUVC.widgets.recordsliderview.bean.VideoDbBean;

@SuppressWarnings("ALL")
public interface VideoView extends BaseMvpView {
    /**
     * This showSelectVideo takes only the VideoDbBean, without the position that CloudView passes.
     */
    void showSelectVideo(VideoDbBean videoDbBean);
    void showTimeBar(List<RecordAlarmTimeSegment> videoList, int timeLen, int line);
    void getVideoMapFailed();
    void showNoVideoView();
    void activateDevice();
    void toRenew();
    void showProgressDialog(int maxTime);
    void hideProgressDialog();
    void playVideo(RenderBean videoDbBean);
    void showSummary();
    void onVideoFinish(VideoDbBean videoDbBean);
    void onMoving(long time);
    void onMoveFinish(long time);

    void selectCloudServiceType();
    void payCloudService();
    void showRenewDialog(CloudStateBean cloudState);
    void getFreeCloudService(boolean DialogShow);
    void loginOtherPalce(OfflineBean offlineBean);
}
