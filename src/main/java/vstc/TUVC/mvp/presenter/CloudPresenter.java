/*
 * Connects the cloud storage screen to CloudModel: it loads monthly recording summaries, fetches
 * the time bar around a moment, finds or downloads the video covering a chosen time, plays it
 * through VideoPlayer, and checks or activates the cloud service. Each public method calls
 * checkViewAttach and then re-reads the view into cloudView, which the asynchronous callbacks use
 * later. checkTime answers with marker indexes: 9999 asks for a further time window and 1111 skips
 * ahead, while a failure whose text carries four fields starts downloadFile, which stores the
 * file's record and then shows it. PID is static, so player ids keep rising across presenter
 * instances.
 */
package vstc.TUVC.mvp.presenter;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import vstc.TUVC.activity.CloudStorageActivity;
import vstc.TUVC.bean.reqeust.CloudActivateRequestBean;
import vstc.TUVC.bean.reqeust.CloudDeviceBean;
import vstc.TUVC.bean.results.CloudDayBean;
import vstc.TUVC.bean.results.CloudStateBean;
import vstc.TUVC.bean.results.OfflineBean;
import vstc.TUVC.bean.results.RenderBean;
import vstc.TUVC.bean.results.RsTimeBarData;
import vstc.TUVC.mvp.base.BaseMvpPresenter;
import vstc.TUVC.mvp.model.CloudModel;
import vstc.TUVC.mvp.thread.VideoPlayer;
import vstc.TUVC.mvp.view.CloudView;
import vstc.TUVC.rx.HttpCallBack;
import vstc.TUVC.rx.JsonBean;
import vstc.TUVC.rx.RxCallBack;
import vstc.TUVC.rx.RxCallTIBack;
import vstc.TUVC.rx.RxClickListenner;
import vstc.TUVC.rx.RxHelper;
import vstc.TUVC.rx.RxListCallBack;
import vstc.TUVC.rx.RxOnFinishListenner;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.bean.VideoDbBean;
import vstc.TUVC.widgets.recordsliderview.utils.JSONUtils;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;
import vstc.TUVC.widgets.recordsliderview.utils.XDownloadUtils;

public class CloudPresenter extends BaseMvpPresenter<CloudView> {
    private CloudModel cloudModel;
    private CloudView cloudView;
    private VideoPlayer videoPlayer;
    private int num = 0;

    /**
     * Incremented before each new VideoPlayer so every player in the process gets a distinct id.
     */
    public static long PID = 0; // 播放ID

    public CloudPresenter(CloudModel cloudModel) {
        this.cloudModel = cloudModel;
    }

    /**
     * Days collected by the summary success callback; cleared at the start of each getSummary
     * call.
     */
    private List<CloudDayBean> fetchedDays = new ArrayList<>();

    public void getSummary(final Context context, final String uid, String url, String userid, String authkey) {
        checkViewAttach();
        cloudView = getMvpView();
        cloudView.showProgressDialog(0);
        // Three month strings are computed, but only strings[0], this month, is sent in either
        // request.
        String thisMonth = TimeStringUtils.getMonthString();
        String lastMonth = TimeStringUtils.getlastMonth(thisMonth);
        String thridMonth = TimeStringUtils.getlastMonth(lastMonth);
        LogTools.print("thisMonth=" + thisMonth + "\nlastMonth=" + lastMonth + "\nthridMonth=" + thridMonth);
        String[] strings = {thisMonth, lastMonth, thridMonth};
        num = 0;
        fetchedDays.clear();
        cloudModel.getSummary(context, uid, url, new Gson().toJson(new CloudDeviceBean(userid, authkey, uid, thisMonth)), new RxListCallBack<CloudDayBean>() {
            @Override
            public void onSuccess(List<CloudDayBean> t) {
                if (t != null && t.size() > 0)
                    fetchedDays.addAll(t);
                // showSummary is called even when the returned list is null or empty.
                cloudView.showSummary();
            }

            @Override
            public void onFailed(int code, String json) {
                // Days kept from an earlier success in this call still count, so the summary is
                // shown instead of an error.
                if (fetchedDays.size() > 0) {
                    cloudView.showSummary();
                } else {
                    cloudView.hideProgressDialog();
                    // 502 leads to the no-video view and 401 to the logged-elsewhere handling with
                    // details parsed from the body; any other code only hides the dialog.
                    if (code == 502) {
                        cloudView.hideProgressDialog();
                        cloudView.showNoVideoView();
                    } else if (code == 401) {
                        cloudView.hideProgressDialog();
                        cloudView.loginOtherPalce(JSONUtils.fromJson(json, OfflineBean.class));
                    }
                }
            }
        });
        // A second post of the same body to the same url only logs the reply; nothing from it
        // reaches the view.
        RxHelper.postUtils(url, new Gson().toJson(new CloudDeviceBean(userid, authkey, uid, strings[0])), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                LogTools.print("返回到数据=" + bean.toString());
            }

            @Override
            public void onError(JsonBean bean) {
                LogTools.print("返回失败数据=" + bean.toString());
            }
        });
    }

    public void getVideoMap(Context context, final String uid, final long time) {
        LogTools.print("获取特定时间内的时间轴");
        checkViewAttach();
        cloudView = getMvpView();
        cloudView.showProgressDialog(0);

        cloudModel.getVideoMap(context, uid, time, new RxOnFinishListenner<RsTimeBarData>() {
            @Override
            public void onFinish(RsTimeBarData rsTimeBarData) {
                cloudView.hideProgressDialog();
                cloudView.showTimeBar(rsTimeBarData, time);
            }
        });
    }

    public void checkTime(final Context context, final String uid, final long time, final RsTimeBarData bean) {
        LogTools.print("checkTime=" + time + "----" + TimeStringUtils.getDateFormat(time));
        checkViewAttach();
        cloudView = getMvpView();
        cloudModel.checkTime(context, uid, time, bean, new RxCallTIBack<VideoDbBean>() {
            @Override
            public void onSuccess(VideoDbBean videoDbBean, int index) {
                if (index == 9999) {
                    // 向后再取6小时的时间轴
                    if ((time + 21600000L) < System.currentTimeMillis()) {
                        cloudView.getMoreMap(time, time + 21600000L);
                    }
                } else if (index == 1111) { // 非法文件
                    LogTools.print("非法文件，跳往下一个");
                    // Retries 10000 ms (10 s) later with the same time bar data, moving on in 10 s
                    // steps until a file is accepted or another answer comes.
                    checkTime(context, uid, time + 10000, bean);
                } else {
                    cloudView.showSelectVideo(videoDbBean, index);
                }
            }

            @Override
            public void onFailed(int code, String json) {//全部下载失败 或者下载的视频部可用
                // Code 0 is ignored; otherwise the text must split on "Vn_nV" into exactly four
                // parts (url, target directory, file name and list position), or nothing happens.
                if (code != 0) {
                    if (json.split("Vn_nV").length == 4) {
                        downloadFile(context, json.split("Vn_nV")[0], json.split("Vn_nV")[1], json.split("Vn_nV")[2], json.split("Vn_nV")[3], time);
                        LogTools.print("视频地址=" + json.split("Vn_nV")[0]);
                        LogTools.print("视频路径=" + json.split("Vn_nV")[1]);
                        LogTools.print("视频名称=" + json.split("Vn_nV")[2]);
                    }
                }
            }
        });
    }

    /**
     * Downloads one recording into path with XDownloadUtils, then records it as a finished
     * VideoDbBean and plays it at the given list position.
     */
    private void downloadFile(final Context context, String url, String path, final String name, final String position, final long time) {
        final MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
        checkViewAttach();
        cloudView = getMvpView();
        cloudView.showProgressDialog(0);
        LogTools.print("下载连接=" + url);
        XDownloadUtils.get().download(context, url, path, name, new XDownloadUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The name must have the form start-end.H264: "1000-2000.H264" becomes
                        // "1000-2000", giving start 1000 and end 2000.
                        String tempname = name.replace(".H264", "");
                        VideoDbBean bean = new VideoDbBean();
                        bean.setFileName(tempname);
                        // path and name are joined directly, so path needs its trailing separator.
                        bean.setFilePath(path + name);
                        bean.setStartTime(Long.valueOf(tempname.split("-")[0]));
                        bean.setEndTime(Long.valueOf(tempname.split("-")[1]));
                        bean.setIsdone(true);
                        dbUtils.save(bean);
                        LogTools.print("下载成功");
                        cloudView.hideProgressDialog();
                        // position arrives as text from the split failure message and is parsed
                        // back into the index.
                        cloudView.showSelectVideo(bean, Integer.valueOf(position));//视频加载完毕，播放视频
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
                cloudView.showProgressDialog(progress);
            }

            @Override
            public void onDownloadFailed(String error) {
                cloudView.hideProgressDialog();
                // On failure the view is pointed 12000 ms (12 s) past the requested time.
                cloudView.loadVideoError(time + 12000L);
            }
        });

    }

    /**
     * Each call builds a new VideoPlayer with a fresh PID. The three listeners forward rendered
     * frames, the end of playback with the played bean, and the playback time to the view, and
     * isSuccessive is passed on unchanged.
     */
    public void playVideo(Context context, final VideoDbBean bean, boolean isSuccessive) {
        checkViewAttach();
        cloudView = getMvpView();
        CloudStorageActivity.isVideoPlay = true;
        PID += 1; // 保证唯一性
        videoPlayer = new VideoPlayer(context, PID, bean.getFilePath(), new RxClickListenner<RenderBean>() {
            @Override
            public void onFinish(RenderBean renderBean) {
                cloudView.playVideo(renderBean);
            }
        }, new RxOnFinishListenner<String>() {
            @Override
            public void onFinish(String s) {
                cloudView.onVideoFinish(bean);
            }
        }, new RxOnFinishListenner<Long>() {
            @Override
            public void onFinish(Long aLong) {
                cloudView.onTimeRefresh(aLong);
            }
        }, isSuccessive);
        LogTools.printStar(1);
        videoPlayer.start();
    }

    public void stopPlay() {
        // The player is null before the first playVideo; the play flag is cleared either way.
        if (videoPlayer != null)
            videoPlayer.cancle();
        CloudStorageActivity.isVideoPlay = false;
    }

    public void checkCloudState(String uid) {
        checkViewAttach();
        cloudView = getMvpView();
        cloudModel.checkCloudState(uid, new RxCallBack<CloudStateBean>() {
            @Override
            public void onSuccess(CloudStateBean cloudStateBean) {
                cloudView.showRenewDialog(cloudStateBean);
            }

            @Override
            public void onFailed(int code, String json) {
                // 404 makes the view offer the free service; other failure codes are dropped.
                if (code == 404) {
                    cloudView.getFreeCloudService(false);
                }
            }
        });
    }

    public void activate(Context context, CloudActivateRequestBean bean) {
        checkViewAttach();
        cloudView = getMvpView();
        cloudView.showProgressDialog(0);
        LogTools.print("请求参数为：" + bean.toString());
        cloudModel.activate(context, bean, new RxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                cloudView.hideProgressDialog();
                cloudView.showMsg("激活成功");
                cloudView.activateDevice();
            }

            @Override
            public void onFailed(int code, String json) {
                cloudView.hideProgressDialog();
                // Failures show the code and the body joined by a semicolon.
                cloudView.showMsg(code + ";" + json);
            }
        });
    }
}
