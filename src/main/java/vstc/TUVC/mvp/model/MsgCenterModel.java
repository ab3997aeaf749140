/*
 * Loads message-center alarm data for the signed-in user. getAbstract posts a date to the summary
 * endpoint and passes the reply through MsgCenterHelper.fixAbstract, and getLogListByDate reads
 * the stored entries for one day. getLog drives getLog2, which queues one LogRunable per stored
 * abstract row on a single-thread executor and reports progress and completion back as integer
 * codes; getLog turns these into progress values or the final entry list built from the shared
 * Constants.RESULT_LIST. Before delivery, removeDeleteUid drops entries of deleted devices on a
 * background thread and refreshes the static lists in LMessageFiltrateActivity, while the counters
 * and RESULT_LIST are static and reset by each getLog2 call.
 */
package vstc.TUVC.mvp.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vstc.TUVC.activity.LMessageFiltrateActivity;
import vstc.TUVC.bean.db.DbDeleteUid;
import vstc.TUVC.bean.db.DbMsgCenterAbstract;
import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.data.LoginData;
import vstc.TUVC.fragment.MsgCenterFragment;
import vstc.TUVC.mvp.helper.MsgCenterHelper;
import vstc.TUVC.mvp.thread.LogRunable;
import vstc.TUVC.net.okhttp.ParamsForm;
import vstc.TUVC.rx.HttpCallBack;
import vstc.TUVC.rx.JsonBean;
import vstc.TUVC.rx.RxCallBack;
import vstc.TUVC.rx.RxHelper;
import vstc.TUVC.rx.RxListCallBack;
import vstc.TUVC.rx.RxOnFinishListenner;
import vstc.TUVC.rx.RxSubscriber;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.common.Constants;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

public class MsgCenterModel {
    // 获取摘要
    public void getAbstract(final Context context, final String dateTime, final RxCallBack<String> callBack) {
        final String userid = MySharedPreferenceUtil.getString(context, "userid", "");
        MyDBUtils.getDbUtils(context);
        String rParams = ParamsForm.setAlamDigest(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, dateTime);
        RxHelper.runPost("https://api.cloud.example/push/log/summary/show", rParams, new HttpCallBack() {
            @Override
            public void onFinish(final JsonBean bean) {
                // A 200 reply whose body is exactly "{}" carries no summary and is passed through
                // directly; every other reply that reaches onFinish, whatever its code, goes
                // through fixAbstract first.
                if (bean.getCode() == 200 && bean.getJson().equals("{}")) {
                    callBack.onSuccess("{}");
                } else {
                    MsgCenterHelper.fixAbstract(context, dateTime, bean.getJson(), new RxSubscriber<String>() {
                        @Override
                        public void _onNext(String s) {
                            // The caller receives the raw reply body, not the value fixAbstract
                            // emits; the emitted value only signals that processing succeeded.
                            callBack.onSuccess(bean.getJson());
                        }

                        @Override
                        public void _onError(String msg) {
                            // fixAbstract failures arrive with code 0, while transport failures
                            // below carry the reply's own code.
                            callBack.onFailed(0, msg);
                        }
                    });
                }
            }

            @Override
            public void onError(JsonBean bean) {
                callBack.onFailed(bean.getCode(), bean.getJson());
            }
        });
    }

    // 获取报警列表通过日期
    public void getLogListByDate(Context context, String dateTime, RxListCallBack<MsgCenterDeatilsBean> callBack) {
        MyDBUtils myDBUtils = MyDBUtils.getDbUtils(context);
        LogTools.print(TimeStringUtils.get6FormDate(dateTime));
        // Matches stored rows whose date column equals dateTime after conversion by get6FormDate,
        // the same value logged just above.
        List<MsgCenterDeatilsBean> list = myDBUtils.findAll2(MsgCenterDeatilsBean.class, "date", TimeStringUtils.get6FormDate(dateTime));
        // A null result and an empty result both end in onFailed with code 0.
        if (list != null && list.size() > 0)
            callBack.onSuccess(list);
        else {
            callBack.onFailed(0, "没有数据");
        }
    }


    volatile public static int THREADNUM = 0;//已完成的任务数量
    volatile public static int LIST_SIZE = 0;
    /**
     * Set at the start of getLog2 and used only to log the total load time when the last task
     * completes.
     */
    public static long STARTTIME = 0;
    /**
     * Highest percentage already reported in the current run; a new value is sent only when it is
     * larger, so progress never repeats or falls.
     */
    private int progress;

    /**
     * Translates the codes from getLog2: 10000 (no abstract rows) is forwarded as is, 200 (all
     * tasks done) triggers delivery of the entry list, and values under 100 are forwarded as
     * progress. A value of exactly 100, sent when the last task lifts the percentage just before
     * 200, matches no branch and is dropped: with 4 rows getLog2 sends 25, 50, 75, 100, 200 and
     * logCallBack sees 25, 50, 75. The onFailed handler below does nothing.
     */
    public void getLog(final Context context, final MyDBUtils myDBUtils, String userid, final RxCallBack<Integer> logCallBack, final RxListCallBack<MsgCenterDeatilsBean> listCallback) {

        getLog2(context, myDBUtils, userid, new RxCallBack<Integer>() {
            @Override
            public void onSuccess(Integer t) {
                LogTools.printStar(t);
                if (t == 10000) {
                    logCallBack.onSuccess(10000);
                } else if (t == 200) {
                    // isFristLoadData stays false until a first run delivers a non-empty
                    // RESULT_LIST; after that, saved entries are merged in through getListForLog.
                    if (MySharedPreferenceUtil.getBoolean(context, "isFristLoadData", false)) {
                        LogTools.print("不是第一次加载数据");
                        MsgCenterHelper.getListForLog(new RxOnFinishListenner<List<MsgCenterDeatilsBean>>() {
                            @Override
                            public void onFinish(List<MsgCenterDeatilsBean> list) {
                                if (Constants.RESULT_LIST.size() == 0) {
                                    if (list != null && list.size() > 0) {
                                        // With no new entries this run, the stored list is
                                        // delivered alone and filtered with isSave false, so
                                        // nothing is written back.
                                        removeDeleteUid(context, list, false);
                                        listCallback.onSuccess(list);
                                    } else {
                                        // Here onSuccess(null), not onFailed, signals that there
                                        // are no entries at all.
                                        listCallback.onSuccess(null);
                                    }
                                    LogTools.print("1__Constants.RESULT_LIST.size() == 0");
                                } else if (list != null && list.size() > 0) {
                                    LogTools.print("数据库存储列表数据长度是=" + list.size());
                                    LogTools.print("2___Constants.RESULT_LIST.size() == " + Constants.RESULT_LIST.size());
                                    // The stored entries are appended before the list is handed
                                    // to the callback, so the receiver gets them all.
                                    Constants.RESULT_LIST.addAll(list);
                                    listCallback.onSuccess(Constants.RESULT_LIST);
                                    // Filtering starts after delivery on its own thread, so the
                                    // callback receives the unfiltered merged list; only the
                                    // filtered copy is saved.
                                    removeDeleteUid(context, Constants.RESULT_LIST, true);

                                } else {
                                    // Reached when the stored list is null or empty; only the null
                                    // case is delivered with the new entries, while an empty
                                    // non-null list ends in onFailed.
                                    if (list == null && Constants.RESULT_LIST.size() > 0) {
                                        LogTools.print("3___list==null&&Constants.RESULT_LIST.size() > 0");
                                        listCallback.onSuccess(Constants.RESULT_LIST);
                                        removeDeleteUid(context, Constants.RESULT_LIST, true);
                                    } else {
                                        LogTools.print(" listCallback.onFailed");
                                        listCallback.onFailed(0, "");
                                    }
                                }
                            }
                        });

                    } else {
                        LogTools.print("第一次加载数据，保存数据到本地文件");
                        // The flag is set only when there is something to deliver, so an empty
                        // first run keeps the next call on this path.
                        if (Constants.RESULT_LIST.size() == 0) {
                            listCallback.onFailed(0, "");
                        } else {
                            listCallback.onSuccess(Constants.RESULT_LIST);
                            MySharedPreferenceUtil.putBoolean(context, "isFristLoadData", true);
                            removeDeleteUid(context, Constants.RESULT_LIST, true);
                        }
                    }
                } else if (t < 100) {
                    logCallBack.onSuccess(t);
                }
            }

            @Override
            public void onFailed(int code, String json) {

            }
        });
    }

    List<MsgCenterDeatilsBean> list;

    /**
     * Resets the shared counters and Constants.RESULT_LIST, then submits one LogRunable per
     * abstract row; the single-thread executor runs them one at a time in submission order. Each
     * completion raises THREADNUM and reports the integer percentage THREADNUM * 100 / rows, so 3
     * rows give 33, 66, 100. An empty table yields 10000 at once.
     */
    public void getLog2(final Context context, final MyDBUtils myDBUtils, final String userid, final RxCallBack<Integer> subscriber) {
        Constants.RESULT_LIST.clear();
        THREADNUM = 0;
        LIST_SIZE = 0;
        tempProgress = 0;
        progress = 0;
        STARTTIME = System.currentTimeMillis();
        //创建线程池
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        List<DbMsgCenterAbstract> list = myDBUtils.findAllOrderById(DbMsgCenterAbstract.class, "date", false);
        if (list != null && list.size() > 0)
            for (int i = 0; i < list.size(); i++) {
                // The fragment check runs before each submission; once it fails, shutdownNow drops
                // the queued tasks and the method returns without sending 10000 or 200, so getLog
                // delivers no list for that run.
                if (!MsgCenterFragment.isMsgFragmentRunning) {  //Fragment not resume
                    if (newSingleThreadExecutor != null) {
                        newSingleThreadExecutor.shutdownNow();
                    }
                    return;
                }
                newSingleThreadExecutor.execute(new LogRunable(context, list.get(i), myDBUtils, userid, new RxOnFinishListenner<String>() {
                    @Override
                    public void onFinish(String s) {
                        // Fetched days finish on the main thread, stored days on the executor's.
                        synchronized (MsgCenterModel.class) {
                            // The class lock makes the increment, the percentage and the
                            // completion test a single step, so exactly one callback sees
                            // THREADNUM equal to the row count.
                            THREADNUM++;
                            // Integer division truncates: with 300 rows the first two completions
                            // give 0, which is not above progress and is not sent.
                            tempProgress = (THREADNUM * 100) / list.size();
                            if (progress < tempProgress) {
                                subscriber.onSuccess(tempProgress);
                                LogTools.print("tempProgress===" + tempProgress);
                                progress = tempProgress;
                            }
                            // Completion (200) fires when the last task has finished.
                            if (THREADNUM == list.size()) {
                                LogTools.print("消息中心网络数据加载完毕 -size=" + list.size() + "==i=" + "加载总时间是：" + (System.currentTimeMillis() - STARTTIME));
                                subscriber.onSuccess(200);
                            }
                        }
                    }
                }));
            }
        else
            subscriber.onSuccess(10000);
        // The queued tasks still run; the thread ends after the last.
        newSingleThreadExecutor.shutdown();
    }

    /**
     * Latest computed percentage, compared against progress before it is sent.
     */
    private int tempProgress = 0;

    //剔除已删除设备的消息
    private void removeDeleteUid(final Context context, List<MsgCenterDeatilsBean> list, final boolean isSave) {
        // Filtering runs on a new thread, so the database reads and the optional save happen off
        // the caller's thread and the caller returns before filtering ends.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<MsgCenterDeatilsBean> temp = new ArrayList<>();
                List<DbDeleteUid> listuid = MyDBUtils.getDbUtils(context).findAll(DbDeleteUid.class);
                // With no deleted devices recorded every entry is kept; otherwise an entry stays
                // only when MsgCenterHelper.isNotDelete accepts its uid against the recorded list.
                if (listuid != null && listuid.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (MsgCenterHelper.isNotDelete(listuid, list.get(i).getUid())) {
                            temp.add(list.get(i));
                        }
                    }
                } else {
                    temp.addAll(list);
                }
                // Both static lists in LMessageFiltrateActivity are replaced with the same
                // filtered entries.
                LMessageFiltrateActivity.mMsgCenterDeatilsBean.clear();
                LMessageFiltrateActivity.mMsgCenterDeatilsBean.addAll(temp);
                LMessageFiltrateActivity.mMessageCameraEntity_list.clear();
                LMessageFiltrateActivity.mMessageCameraEntity_list.addAll(temp);
                // Only lists that include this run's fetched entries are saved; a list taken only
                // from storage arrives with isSave false.
                if (isSave)
                    MsgCenterHelper.saveLogToDb(MyDBUtils.getDbUtils(context), temp);
            }
        }.start();
    }
}
