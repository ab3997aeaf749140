/*
 * Callbacks a message-center screen implements to show progress, a no-data state, month titles,
 * detail lists, paged record lists, and loginOtherPalce with its OfflineBean.
 */
package vstc.TUVC.mvp.view;

import java.util.List;

import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.bean.results.OfflineBean;
import vstc.TUVC.bean.results.RecentlyBean;
import vstc.TUVC.mvp.base.BaseMvpView;

@SuppressWarnings("ALL")
public interface MsgCenterView extends BaseMvpView {
    void showProgress(int progress);
    void hideProgress();
    /**
     * showFinalList receives three RecentlyBean lists together with the isTimeNegtive flag in a
     * single call.
     */
    void showFinalList(List<RecentlyBean> dataList, List<RecentlyBean> dataTime, List<RecentlyBean> dataType, boolean isTimeNegtive);
    void showMonthTitle(String thisMonth, String lastMonth, String thirdMonth);
    void showListView(List<MsgCenterDeatilsBean> msgCenterDeatilsBeanList);
    void showTempList(RecentlyBean bean, int type, int page);
    void showDataList(RecentlyBean bean, int type, int page);

    void showNoData();
    void hideNoData();
    void loginOtherPalce(OfflineBean offlineBean);
}
