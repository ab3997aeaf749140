/*
 * Loads the message-center log for the current month and the two months before it, then shows it
 * grouped by day and by month. getAbstract resets the shared result lists and, on a new thread,
 * requests the three monthly summaries. When the third summary callback arrives, getLog fetches
 * the logs and posts progress to the main looper. A null result shows the cached adapter lists.
 * Otherwise dealWithData filters by the selector, groudData buckets the entries by day, and
 * forAdapter splits the days into the three months, shows them and saves them. Loops stop and view
 * updates are skipped once MsgCenterFragment.isMsgFragmentRunning is false.
 */
package vstc.TUVC.mvp.presenter;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import vstc.TUVC.bean.db.DbDeleteUid;
import vstc.TUVC.bean.db.DbMsgCenterAbstractList;
import vstc.TUVC.bean.db.MsgLogBean;
import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.bean.results.MsgForAdapterBean;
import vstc.TUVC.bean.results.MsgSelectorBean;
import vstc.TUVC.bean.results.OfflineBean;
import vstc.TUVC.bean.results.RecentlyBean;
import vstc.TUVC.fragment.MsgCenterFragment;
import vstc.TUVC.mvp.base.BaseMvpPresenter;
import vstc.TUVC.mvp.helper.MsgCenterHelper;
import vstc.TUVC.mvp.model.MsgCenterModel;
import vstc.TUVC.mvp.view.MsgCenterView;
import vstc.TUVC.rx.RxCallBack;
import vstc.TUVC.rx.RxListCallBack;
import vstc.TUVC.rx.RxOnFinishListenner;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.common.Constants;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

/*
 * 消息中心的mvp版本的presenter
 */
public class MsgCenterPresenter extends BaseMvpPresenter<MsgCenterView> {


    //线程执行的个数
    public static volatile int THREADNUM = 0;

    //作为最后得到list的大小
    public static volatile int LIST_SIZE = 0;
    //本地三个月不同月份的数据

    private List<RecentlyBean> list_1;
    /**
     * list_1 to list_3 hold the day groups for month_1, month_2 and month_3. forAdapter rebuilds
     * all three on each call before handing them to the view and to saveListForAdapter.
     */
    private List<RecentlyBean> list_2;
    private List<RecentlyBean> list_3;
    private MsgCenterView msgCenterView;
    /**
     * Counts the summary callbacks that have completed in the current round. It is reset to 0
     * before the three requests, and the third counted callback starts getLog. A 401 failure is
     * not counted.
     */
    private int num = 0;//记录是否三个月都访问了信息摘要接口

    private MsgCenterModel msgCenterModel;

    /**
     * Only the model is injected here; each entry point below fetches the view itself through
     * checkViewAttach and getMvpView.
     */
    public MsgCenterPresenter(MsgCenterModel msgCenterModel) {
        this.msgCenterModel = msgCenterModel;
    }

    /**
     * 得到日志摘要
     *
     * @param context
     * @param userid
     */
    public void getAbstract(Context context, String userid) {
        LogTools.print("getAbstract");
        // The view is cached in msgCenterView because the callbacks and threads below call it
        // later, away from this call.
        checkViewAttach();
        msgCenterView = getMvpView();
        // Both shared lists are emptied before any thread starts, because getLog later appends
        // TODAY_RESULT_LIST to the freshly fetched list.
        Constants.RESULT_LIST.clear();
        Constants.TODAY_RESULT_LIST.clear();

        MsgCenterHelper.checkListForLog(new RxOnFinishListenner<Boolean>() {
            @Override
            public void onFinish(Boolean aBoolean) {
                // When checkListForLog reports false, the MsgLogBean table is dropped before the
                // fetch thread starts, so the fetch runs without the old log rows.
                if (!aBoolean) {//需要更新数据库里面的数据,直接删除表即可
                    LogTools.print("dropTable(MsgLogBean.class)");
                    MyDBUtils.getDbUtils(context).dropTable(MsgLogBean.class);
                } else {
                    LogTools.print("not dropTable(MsgLogBean.class)");
                }
                //去开启了线程去做处理
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        getAbstractLog(context, userid);
                    }
                }.start();
            }
        });

    }


    //每个界面展示数据
    public void getFileData(final int item) {
        checkViewAttach();
        msgCenterView = getMvpView();
        // Looks up the day data for the given adapter position. The view is only updated when the
        // bean, its list and its date are all non-null and the list has entries.
        MsgCenterHelper.getDateForAdapter(item, new RxOnFinishListenner<RecentlyBean>() {
            @Override
            public void onFinish(RecentlyBean recentlyBean) {
                //不为空且有内容时才显示
                if (recentlyBean != null && recentlyBean.getList() != null && recentlyBean.getDate() != null
                        && recentlyBean.getList().size() != 0) {
                    LogTools.print("recentlyBean .size()=" + recentlyBean.getList().size());
                    msgCenterView.showTempList(recentlyBean, 1, item);
                }

            }
        });
    }

    /**
     * 根据日志摘要去做对应的日志本身的访问处理
     *
     * @param context
     * @param userid
     */
    private void getAbstractLog(final Context context, final String userid) {
        LogTools.print("getAbstractLog");
        //获得当前的日期
        final String thisMonth = TimeStringUtils.getMonthString();
        // Each month string is derived from the one before it, so strings holds the months newest
        // first. The same order reaches showMonthTitle and the month_1 to month_3 parameters of
        // getLog.
        final String lastMonth = TimeStringUtils.getlastMonth(thisMonth);
        final String thridMonth = TimeStringUtils.getlastMonth(lastMonth);

        LogTools.print("thisMonth=" + thisMonth + "\nlastMonth=" + lastMonth +
                "\nthridMonth=" + thridMonth);
        String[] strings = {thisMonth, lastMonth, thridMonth};
        //显示标题
        msgCenterView.showMonthTitle(strings[0], strings[1], strings[2]);
        //传递三个月过去
        num = 0;
        for (int i = 0; i < strings.length; i++) {
            // All three requests are issued in the loop without waiting. The callbacks may
            // complete in any order, so only the count decides when getLog starts.
            msgCenterModel.getAbstract(context, strings[i], new RxCallBack<String>() {
                @Override
                public void onSuccess(String abstractBean) {
                    num++;
                    if (num == 3) {
                        //去访问日志
                        getLog(context, userid, thisMonth, lastMonth, thridMonth);
                    }

                }

                @Override
                public void onFailed(int code, String errorInfo) {
                    // For code 401 the error text is parsed with Gson as an OfflineBean and passed
                    // to loginOtherPalce. Because num is not advanced, getLog is not reached while
                    // one month keeps returning 401.
                    if (code == 401) {
                        msgCenterView.loginOtherPalce(new Gson().fromJson(errorInfo, OfflineBean.class));
                    } else {
                        num++;
                        if (num == 3) {
                            //去访问日志
                            getLog(context, userid, thisMonth, lastMonth, thridMonth);
                        }
                        //不存在表，那么默认数据是需要隐藏的
                        if (errorInfo.equals("{}")) {
                            msgCenterView.showNoData();
                        }
                    }
                }
            });
        }


    }


    /**
     * 获得日志信息
     *
     * @param context
     * @param userid
     */
    public void getLog(final Context context, final String userid, final String month_1, final String month_2, final String month_3) {

        checkViewAttach();
        msgCenterView = getMvpView();

        // A single MyDBUtils instance is taken here and shared by the model's log fetch and by
        // dealWithData.
        final MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
        new Thread() {
            @Override
            public void run() {
                super.run();
                msgCenterModel.getLog(context, dbUtils, userid, new RxCallBack<Integer>() {
                    @Override
                    public void onSuccess(final Integer integer) {

                        // Progress arrives on the worker thread, so it is posted to the main
                        // looper. The value 10000 hides the progress view, and any other value is
                        // shown as progress.
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (integer == 10000) {
                                    msgCenterView.hideProgress();
                                } else {
                                    msgCenterView.showProgress(integer);
                                }

                            }
                        });

                    }

                    @Override
                    public void onFailed(int code, String errorInfo) {
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                msgCenterView.showNoData();
                            }
                        });
                    }
                }, new RxListCallBack<MsgCenterDeatilsBean>() {
                    @Override
                    public void onSuccess(List<MsgCenterDeatilsBean> t) {
                        // A null list is handled as "nothing new": the cached lists from
                        // getListForAdapter are shown with the flag true, and then the cached log
                        // list. Nothing is shown if the fragment has stopped or the cache is
                        // empty.
                        if (null == t) {//为空时显示保存的旧数据
                            MsgCenterHelper.getListForAdapter(new RxOnFinishListenner<MsgForAdapterBean>() {
                                @Override
                                public void onFinish(MsgForAdapterBean msgForAdapterBean) {
                                    LogTools.print("t为null的情况下显示旧数据");
                                    //退出后不再更新ui
                                    if (MsgCenterFragment.isMsgFragmentRunning) {
                                        if (msgForAdapterBean != null && msgForAdapterBean.getAllList() != null) {
                                            msgCenterView.showFinalList(msgForAdapterBean.getAllList(), msgForAdapterBean.getAllList2(), msgForAdapterBean.getAllList3(), true);
                                            MsgCenterHelper.getListForLog(new RxOnFinishListenner<List<MsgCenterDeatilsBean>>() {
                                                @Override
                                                public void onFinish(List<MsgCenterDeatilsBean> msgCenterDeatilsBeen) {
                                                    msgCenterView.showListView(msgCenterDeatilsBeen);
                                                }
                                            });
                                        }
                                    }


                                }
                            });

                        } else {//不为空的时候需要进行数据新增和显示
                            LogTools.print("t不为null的情况下将新增数据进行分组等操作");
                            // Today's entries from the shared list are added to t in place, so
                            // both the grouping and showListView see them.
                            t.addAll(Constants.TODAY_RESULT_LIST);
                            LogTools.print("Constants.TODAY_RESULT_LIST=" + Constants.TODAY_RESULT_LIST.size());

                            // dealWithData starts its own thread and returns at once. showListView
                            // below therefore gets the unfiltered list while filtering and
                            // grouping continue in the background.
                            dealWithData(context, t, month_1, month_2, month_3, MsgCenterHelper.getMsgSelectorBean(context), dbUtils);

                            msgCenterView.showListView(t);
                        }


                    }


                    @Override
                    public void onFailed(int code, String errorInfo) {
                        msgCenterView.showNoData();
                    }
                });
            }
        }.start();


    }

    /**
     * 对数据进行处理
     */
    public void dealWithData(final Context context, List<MsgCenterDeatilsBean> list,
                             final String month_1, final String month_2, final String month_3, final MsgSelectorBean bean, final MyDBUtils dbUtils) {

        // Each stored summary row becomes one day bucket in groudData, kept in the order returned
        // here.
        final List<DbMsgCenterAbstractList> abstractList = dbUtils.findAllOrderById(DbMsgCenterAbstractList.class, "date", true);
        LogTools.print("即将进行筛选的数据长度是=" + list.size());
        LogTools.print("即将筛选条件是=" + bean);

        checkViewAttach();
        msgCenterView = getMvpView();
        new Thread() {
            @Override
            public void run() {
                super.run();
                //判断bean是否为空
                if (bean != null) {
                    //两个选择器有一个为空，就不可以显示数据
                    if (bean.getUidNum() != -1 && bean.getDzNum() != -1) {

                        //先判断uid和dz是否全选

                        if (bean.getUidNum() != 1 || bean.getDzNum() != 1) {
                            LogTools.print("流程3");

                            msgCenterView.hideNoData();
                            //得到去除过用户还有dz后的list
                            MsgCenterHelper.getNewList(context, list, bean.getUid(), bean.getDz(), new RxOnFinishListenner<List<MsgCenterDeatilsBean>>() {
                                @Override
                                public void onFinish(List<MsgCenterDeatilsBean> msgCenterDeatilsBeen) {
                                    groudData(abstractList, msgCenterDeatilsBeen, month_1, month_2, month_3);
                                }
                            });
                        } else {//表示都选择了
                            LogTools.print("流程2");
                            msgCenterView.hideNoData();
                            //判断是否需要去除选择器的过滤条件
                            if (MyDBUtils.getDbUtils(context).findAll(DbDeleteUid.class) == null) {
                                groudData(abstractList, list, month_1, month_2, month_3);
                            } else {//进行过滤处理
                                LogTools.print("流程3");
                                msgCenterView.hideNoData();
                                MsgCenterHelper.getNewList(context, list, bean.getUid(), bean.getDz(), new RxOnFinishListenner<List<MsgCenterDeatilsBean>>() {
                                    @Override
                                    public void onFinish(List<MsgCenterDeatilsBean> msgCenterDeatilsBeen) {
                                        groudData(abstractList, msgCenterDeatilsBeen, month_1, month_2, month_3);
                                    }
                                });
                            }

                        }
                    } else {
                        LogTools.print("流程1");
                        msgCenterView.showNoData();
                    }

                }
                //删除当天的日志记录
                List<MsgLogBean> logBeanList = dbUtils.findAllOnSure2(MsgLogBean.class, "date", TimeStringUtils.getDayhString());
                if (logBeanList != null) {
                    dbUtils.delete(logBeanList);
                }
            }
        }.start();


    }


    /**
     * 对数据进行分组处理
     */
    public void groudData(final List<DbMsgCenterAbstractList> abstractList, final List<MsgCenterDeatilsBean> msgCenterDeatilsBeen,
                          final String month_1, final String month_2, final String month_3) {

        // One empty RecentlyBean is created per summary row, in the same order. Each entry then
        // goes into the first day whose six-form date prefixes the entry's date. Each day is
        // sorted, and the days are passed to forAdapter, all on a new thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                LogTools.print("groudData对数据列表按日期进行分组");
                List<RecentlyBean> allList = new ArrayList<>();

                for (int i = 0; i < abstractList.size(); i++) {
                    List<MsgCenterDeatilsBean> smallList = new ArrayList<>();
                    RecentlyBean recent = new RecentlyBean(smallList, abstractList.get(i).getDate());
                    allList.add(recent);
                }
                //开始循环的时候立即判断是否已经停止循环，已经停止后所有的问题都不处理了
                for (int i = 0; i < msgCenterDeatilsBeen.size() && MsgCenterFragment.isMsgFragmentRunning; i++) {
                    for (int second_i = 0; second_i < abstractList.size() && MsgCenterFragment.isMsgFragmentRunning; second_i++) {
                        if (abstractList.size() != 0 && msgCenterDeatilsBeen.size() != 0) {
                            if (msgCenterDeatilsBeen.get(i) != null) {
                                if (msgCenterDeatilsBeen.get(i).getDate() != null) {
                                    String date = msgCenterDeatilsBeen.get(i).getDate();
                                    // The break stops an entry from landing in two days. An entry
                                    // with no matching day, or with a null date, is left out of
                                    // every group.
                                    if (date.startsWith(TimeStringUtils.get6FormDate(abstractList.get(second_i).getDate())))//把时间变成xxxxxx的格式，这样可以去判断当前的日志是否属于当天
                                    {
                                        allList.get(second_i).getList().add(msgCenterDeatilsBeen.get(i));
                                        break;
                                    }

                                }
                            }


                        }
                    }
                }


                // Sorting happens per day after all entries are placed, so the order within a day
                // depends only on MsgCenterHelper.sort.
                for (int i = 0; i < allList.size() && MsgCenterFragment.isMsgFragmentRunning; i++) {
                    MsgCenterHelper.sort(allList.get(i).getList());
                }

                //按照不同月份去分三组
                forAdapter(allList, month_1, month_2, month_3);
            }
        }.start();

    }

    /**
     * 对数据按照日期进行分组，自动分到某一个月份，才能开始去往adapter赋值
     */
    private void forAdapter(final List<RecentlyBean> allList, final String month_1, final String month_2, final String month_3) {

        // forAdapter runs on groudData's worker thread, so the view calls below are made from that
        // thread.
        checkViewAttach();
        msgCenterView = getMvpView();

        LogTools.print("forAdapter对数据列表按月份进行分组");
        list_1 = new ArrayList<>();//0
        list_2 = new ArrayList<>();//1
        list_3 = new ArrayList<>();//2

        // Each day goes to the first month whose string prefixes its date. Days with no entries,
        // and days outside the three months, are dropped.
        for (int i = 0; i < allList.size() && MsgCenterFragment.isMsgFragmentRunning; i++) {
            if (allList.get(i).getDate().startsWith(month_1) && allList.get(i).getList().size() > 0 && i < allList.size()) {
                list_1.add(allList.get(i));
            } else if (allList.get(i).getDate().startsWith(month_2) && allList.get(i).getList().size() > 0 && i < allList.size()) {
                list_2.add(allList.get(i));
            } else if (allList.get(i).getDate().startsWith(month_3) && allList.get(i).getList().size() > 0 && i < allList.size()) {
                list_3.add(allList.get(i));
            }

        }
        // The fresh lists are shown with the flag false, while the cached path in getLog passes
        // true. When the fragment has stopped, partly built lists are neither shown nor saved.
        if (MsgCenterFragment.isMsgFragmentRunning) {
            msgCenterView.showFinalList(list_1, list_2, list_3, false);
            MsgCenterHelper.saveListForAdapter(list_1, list_2, list_3);
        }


    }


}
