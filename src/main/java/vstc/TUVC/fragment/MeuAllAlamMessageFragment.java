/*
 * Shows a message log in three month sections, filled one day at a time as the user pulls up each
 * list. A month starts in getAbstract: the summary reply comes back to handler, which loads that
 * month's stored days and passes the day at the current page to getDataFromLog. That method shows
 * the day from the local database, or starts per-device downloads in getLogFromNet when the day
 * has no rows; AllAlamMessageReciver later calls getDataFromLog again with the day's date.
 * adapterNum, doneNum and loadTime move together from 1 to 3 as paging passes to the month before,
 * and every step uses them to pick its list, page counter and adapter.
 */
package vstc.TUVC.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vstc.TUVC.BaseMenuFragment;
import vstc.TUVC.activity.IHomeMainActivity;
import vstc.TUVC.adapter.RecentlyLogAdapter;
import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.bean.results.MsgRecordBean;
import vstc.TUVC.bean.results.MsgRecordDateBean;
import vstc.TUVC.bean.results.MsgUidBean;
import vstc.TUVC.bean.results.OfflineBean;
import vstc.TUVC.bean.results.RecentlyBean;
import vstc.TUVC.client.R;
import vstc.TUVC.net.impl.MsgCenterImpl;
import vstc.TUVC.net.okhttp.OkHttpHelper;
import vstc.TUVC.net.runable.MsgCenterRunnable;
import vstc.TUVC.net.runable.MsgD1Runnable;
import vstc.TUVC.net.runable.MsgPicRunnable;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.utils.ToastUtils;
import vstc.TUVC.utilss.LanguageUtil;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.utilss.PullToRefreshView;
import vstc.TUVC.widgets.ForcedLogoutDialog;
import vstc.TUVC.widgets.LoadMoreListView;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;
import vstc.TUVC.widgets.waterwave_progress.MyProgressDialog;

/**
 * onloadMore serves the load-more callback of all three lists and tells them apart by view id.
 */
public class MeuAllAlamMessageFragment extends BaseMenuFragment implements View.OnClickListener, LoadMoreListView.OnLoadMoreListener {
    /**
     * List for the first month section, the one active while adapterNum is 1; onClear sets it to
     * null and initViews finds it again.
     */
    private LoadMoreListView elv_timer_shaft;
    private TextView tv_recently;
    private TextView tv_preceding_month;
    private TextView tv_last_month;
    /**
     * Section containers whose visibility dealwithView sets from whether each month's day list has
     * entries.
     */
    private LinearLayout rl_recently;
    private LinearLayout ll_preceding_month;
    private LinearLayout ll_last_month;


    private RecentlyLogAdapter recentlyLogAdapter;
    /**
     * Static, so it outlives this instance; onClear clears it and initViews replaces it with a new
     * list on every onCreateView.
     */
    private static List<RecentlyBean> mRecentlyBeanList;
    private AllAlamMessageReciver mAllAlamMessageReciver;
    /**
     * Month being fetched, in yyyyMM form. handler reads it again when a reply arrives, so the
     * reply's stored days are matched against whatever month this holds at that moment.
     */
    private String dateTime;
    private List<MsgRecordBean> mMsgUidList;
    /**
     * Set to the number of queued downloads and reset to 0 in getLogFromNet; volatile so a write
     * from one thread is seen by the others.
     */
    public static volatile int DownloadNum = 0;
    public static volatile int DownloadTempNum = 0;
    private List<MyProgressDialog> dialogList;
    private List<String> dateTimeList;
    public static String ALLALAM_RECIVER_ACTION = "WSDK.NS.ALLALAMMESSAGERECIVER";
    public static String ADAPTER_RECIVER_ACTION = "ADAPTER.RECIVER.ACTION";
    private RefrshAdapterReciver mRefrshAdapterReciver;
    /**
     * Set when any uid queued for download starts with four digits, and cleared at the start of
     * every getDataFromLog run; the date receiver reads it to decide whether to fetch thumbnails.
     */
    public static boolean isHaveD1DoorBell = false;
    public static volatile int D1picNum = 0; //当前下载日志缩略图的数量
    public static volatile int D1picNumtemp = 0;//当前下载日志缩略图的数量下载成功之后++，与num相等视为最后一条日志缩略图下载结束
    private Context cx;
    /**
     * Stored days of each month as returned to GETDATA_FINISH; mPage, mPage2 and mPage3 index into
     * the first, second and third.
     */
    private List<MsgRecordDateBean> mMsgDateList;
    private List<MsgRecordDateBean> mMsgDateList2;
    private List<MsgRecordDateBean> mMsgDateList3;
    /**
     * now is fixed when the instance is built, and sf formats it only in loadList2Data.
     */
    Calendar ca = Calendar.getInstance();
    private Date now = ca.getTime();
    private SimpleDateFormat sf = new SimpleDateFormat("yyyyMM");
    /**
     * Index of the day loaded last in each month's day list; 0 is the first day handler loads for
     * that month.
     */
    private int mPage = 0;
    private int mPage2 = 0;
    private int mPage3 = 0;
    private MyDBUtils dbUtils;
    /**
     * Holds 1, 2 or 3. In this class it is set together with doneNum and loadTime, always to the
     * same value.
     */
    private int adapterNum = 1;//此参数用来控制对哪个adapter进行刷新
    private int doneNum = 1;//此参数用来控制当前加载是否加载完
    private LoadMoreListView elv_timer_shaft2;
    private LoadMoreListView elv_timer_shaft3;
    private RecentlyLogAdapter recentlyLogAdapter2;
    private RecentlyLogAdapter recentlyLogAdapter3;
    private List<RecentlyBean> mRecentlyBeanList2;
    private List<RecentlyBean> mRecentlyBeanList3;
    private List<MsgRecordBean> mMsgUidList2;
    private List<MsgRecordBean> mMsgUidList3;
    private PullToRefreshView pf_alam_log;
    private TextView tv_load_progress;
    private LinearLayout head_view;
    /**
     * True only until the first getDataFromLog run after onCreateView, which goes to the network
     * even if the day is stored locally.
     */
    private boolean isFirstComeIn = true;
    /**
     * True while the loading header with the progress text is showing; dealwithView clears it when
     * it hides the header.
     */
    private boolean isFirstLoad = true;
    private final int LOAD_PROGRESS = 0x6001;
    private RelativeLayout alarm_empty;
    private int nodataAtAll = 0;
    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
    /**
     * Month getMore moves to next: at 1 it goes to the second month, at 2 to the third, and at 3
     * dismissLoadLayout stops instead of asking for more.
     */
    private int loadTime = 1;

    /**
     * onClear must run before initViews, which creates the lists and dbUtils, and getAbstract must
     * come last because it uses both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //每一次进入界面应该把之前翻页，数据的残留清空
        View view = inflater.inflate(R.layout.fragment_menu_all_alam, null);
        cx = view.getContext();
        // On the first creation the list views are still null here, which is why onClear
        // null-checks each one.
        this.onClear();
        isFirstComeIn = true;
        // Emptied so the first date broadcast after this view opens passes the duplicate filter in
        // AllAlamMessageReciver.
        receiverDate="";
        // The month index passed to getYYYYMM is 0 here; getMore passes 1 and 2 for the two months
        // after it.
        dateTime = TimeStringUtils.getYYYYMM(0);
        initViews(view);
        initValues();
        getAbstract();
        return view;
    }


    /**
     * Starts loading one month, the one in dateTime. Every call first drops the three record
     * tables, so only the month being fetched now is ever held in them. The reply comes back to
     * handler as GAINABSTRACT_RESULT and then GETDATA_FINISH.
     */
    private void getAbstract() {
        dbUtils.dropTable(MsgRecordBean.class);
        dbUtils.dropTable(MsgRecordDateBean.class);
        dbUtils.dropTable(MsgUidBean.class);
        LogTools.print("获取上个月日志getAbstract");
        if (!MySharedPreferenceUtil.getBoolean(getActivity(), "isFirstIn", false)) {
            MySharedPreferenceUtil.putBoolean(getActivity(), "isFirstIn", true);
        }
        // While the loading header is up, the day kept in the "firstData" preference is shown at
        // once from the local database as a one-day preview in the first list; it must be eight
        // characters long to be used.
        if (isFirstLoad) {
            String tempDate = MySharedPreferenceUtil.getString(getActivity(), "firstData", "");
            if (tempDate != null && tempDate.length() == 8) {
                List<MsgCenterDeatilsBean> mMsgCenterDeatilsBean = dbUtils.findAll2(MsgCenterDeatilsBean.class, "date", TimeStringUtils.getDateString(tempDate));
                if (mMsgCenterDeatilsBean != null && mMsgCenterDeatilsBean.size() > 0) {
                    if (adapterNum == 1) {
                        List<RecentlyBean> tempRecentlyBeanList = new ArrayList();
                        tempRecentlyBeanList.add(new RecentlyBean(mMsgCenterDeatilsBean, tempDate));
                        recentlyLogAdapter = new RecentlyLogAdapter(getActivity(), tempRecentlyBeanList);
                        elv_timer_shaft.setAdapter(recentlyLogAdapter);
                    }
                }
            }
            // Starts the progress text ticking; each LOAD_PROGRESS message queues the next one
            // until the count reaches 99.
            handler.sendEmptyMessage(LOAD_PROGRESS);
        }
        // The result comes back on handler as GAINABSTRACT_RESULT, carrying the summary string or
        // null.
        MsgCenterImpl.getInstances().gainAbstract(getActivity(), dateTime, handler);
    }

    private void initViews(View view) {

        // Paging restarts at the first stored day of every month for the new view.
        isFirstLoad = true;
        mPage = 0;
        mPage2 = 0;
        mPage3 = 0;
        elv_timer_shaft = (LoadMoreListView) view.findViewById(R.id.elv_timer_shaft);
        elv_timer_shaft2 = (LoadMoreListView) view.findViewById(R.id.elv_preceding_month);
        elv_timer_shaft3 = (LoadMoreListView) view.findViewById(R.id.elv_last_month);

        tv_recently = (TextView) view.findViewById(R.id.tv_recently);
        tv_preceding_month = (TextView) view.findViewById(R.id.tv_preceding_month);
        tv_last_month = (TextView) view.findViewById(R.id.tv_last_month);

        rl_recently = (LinearLayout) view.findViewById(R.id.rl_recently);
        ll_preceding_month = (LinearLayout) view.findViewById(R.id.ll_preceding_month);
        ll_last_month = (LinearLayout) view.findViewById(R.id.ll_last_month);
        alarm_empty = (RelativeLayout) view.findViewById(R.id.alarm_empty);

        // Section titles for this month and the two before it, with year and month labels in one
        // setting and as month/year otherwise.
        if (LanguageUtil.isLunarSetting()) {
            tv_recently.setText(formattingTime(dateTime));
            tv_preceding_month.setText(formattingTime(TimeStringUtils.getlastMonth(dateTime)));
            tv_last_month.setText(formattingTime(TimeStringUtils.getlastMonth(TimeStringUtils.getlastMonth(dateTime))));
        } else {
            tv_recently.setText(otherTime(dateTime));
            tv_preceding_month.setText(otherTime(TimeStringUtils.getlastMonth(dateTime)));
            tv_last_month.setText(otherTime(TimeStringUtils.getlastMonth(TimeStringUtils.getlastMonth(dateTime))));
        }
        // Fresh day-entry lists for the three sections; refreshListView hands them to new
        // adapters.
        mRecentlyBeanList = new ArrayList<>();
        mRecentlyBeanList2 = new ArrayList<>();
        mRecentlyBeanList3 = new ArrayList<>();

        dialogList = new ArrayList<MyProgressDialog>();
        dateTimeList = new ArrayList<>();
        // Passed to every download runnable that getLogFromNet queues.
        userid = MySharedPreferenceUtil.getString(getActivity(), "userid", "");
        addLoadMoreListenner();
        dbUtils = MyDBUtils.getDbUtils(getActivity());
        LogTools.print("数据库名称=" + dbUtils.getName());
        head_view = (LinearLayout) view.findViewById(R.id.head_view);
        tv_load_progress = (TextView) view.findViewById(R.id.tv_load_progress);
        // The LOAD_PROGRESS case parses this text back, so it must stay the refresh label, a whole
        // number and "%".
        tv_load_progress.setText(getResources().getString(R.string.message_refresh) + "0%");
    }




    /**
     * Runs on every onCreateView, so each view registers its own pair of receivers, and
     * onDestroyView removes them.
     */
    private void addLoadMoreListenner() {
        elv_timer_shaft.setOnLoadMoreListener(this);
        elv_timer_shaft2.setOnLoadMoreListener(this);
        elv_timer_shaft3.setOnLoadMoreListener(this);
        mAllAlamMessageReciver = new AllAlamMessageReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ALLALAM_RECIVER_ACTION);
        registerLocalReceiver(mAllAlamMessageReciver, intentFilter);

        mRefrshAdapterReciver = new RefrshAdapterReciver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(ADAPTER_RECIVER_ACTION);
        registerLocalReceiver(mRefrshAdapterReciver, intentFilter2);


        tv_recently.setOnClickListener(this);
        tv_preceding_month.setOnClickListener(this);
        tv_last_month.setOnClickListener(this);
    }

    /**
     * On API 33 and later the export flag is required; RECEIVER_NOT_EXPORTED keeps other apps from
     * sending these actions to the receivers.
     */
    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onloadMore(int id) {
        // Only the list whose month is being paged (doneNum) loads more; a pull on either other
        // list just ends its loading footer.
        switch (id) {
            case R.id.elv_timer_shaft:
                if (doneNum != 1) {
                    elv_timer_shaft.setLoadCompleted();
                    break;
                }
                // The chosen loadListNData puts the listener back when it goes on to load.
                elv_timer_shaft.setOnLoadMoreListener(null);//避免条目上拉时，执行多次刷新操作
                loadList1Data();
                break;
            case R.id.elv_preceding_month:
                if (doneNum != 2) {
                    elv_timer_shaft2.setLoadCompleted();
                    break;
                }
                elv_timer_shaft2.setOnLoadMoreListener(null);//避免条目上拉时，执行多次刷新操作
                loadList2Data();
                break;
            case R.id.elv_last_month:
                if (doneNum != 3) {
                    elv_timer_shaft3.setLoadCompleted();
                    break;
                }
                elv_timer_shaft3.setOnLoadMoreListener(null);//避免条目上拉时，执行多次刷新操作
                loadList3Data();
                break;
        }

    }

    /**
     * Moves to the next stored day of the current month. When mPage runs past the last day, paging
     * moves to the previous month: adapterNum, doneNum and loadTime become 2, dateTime steps back
     * one month, and getAbstract starts that month. For example, with 3 days, mPage goes 1, 2, then
     * 3, which is the point where the month switch happens.
     */
    private void loadList1Data() {
        if (mMsgDateList != null && doneNum == 1) {
            //上拉更多
            LogTools.print("else mMsgDateList == null || doneNum != 1");
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (adapterNum == 1) {
                        if (mPage < mMsgDateList.size()) {
                            if (mMsgDateList != null) {
                                mPage++;
                                if (mPage >= mMsgDateList.size()) {
                                    LogTools.print("获取下个月的日志");
                                    ll_preceding_month.setVisibility(View.VISIBLE);
                                    adapterNum = 2;
                                    doneNum = 2;
                                    loadTime = 2;
                                    elv_timer_shaft.setLoadCompleted();
                                    dateTime = TimeStringUtils.getlastMonth(dateTime);
                                    LogTools.print("下个月是=" + dateTime);
                                    getAbstract();
                                } else {

                                    LogTools.print("load more......" + mPage + "---adapterNum=" + adapterNum + "---doneNum=" + doneNum);
                                    LogTools.print("上拉加载=" + mMsgDateList.get(mPage).getDate());
                                    getDataFromLog(mMsgDateList.get(mPage).getDate(), true);
                                }
                            } else {
                                elv_timer_shaft.setLoadCompleted();
                                ToastUtils.showToast(getActivity(), getResources().getString(R.string.message_none));
                            }
                        } else {
                            elv_timer_shaft.setLoadCompleted();
                        }
                    }
                }
            });
            elv_timer_shaft.setOnLoadMoreListener(this);
        } else {
            LogTools.print("mMsgDateList == null || doneNum != 1");
            stopRefresh();
        }
    }

    /**
     * Same paging as loadList1Data for the second month: when mPage2 passes the last day, paging
     * moves to the third month, otherwise the next day is loaded; an exhausted list gets a "no
     * messages" toast.
     */
    private void loadList2Data() {
        if (mMsgDateList2 != null && doneNum == 2) {
            //上拉更多
            if (mPage2 < mMsgDateList2.size()) {
                LogTools.print("mPage2 < mMsgDateList2.size()");
                if (mMsgDateList2 != null) {
                    LogTools.print("mMsgDateList2 != null");
                    mPage2++;
                    if (mPage2 >= mMsgDateList2.size()) {
                        LogTools.print("获取下个月的日志2");
                        elv_timer_shaft2.setLoadCompleted();
                        LogTools.print("time=" + sf.format(now));
                        // The move to a third month is skipped when the current month formats to
                        // the literal compared here.
                        if (!sf.format(now).equals("201704")) {
                            ll_last_month.setVisibility(View.VISIBLE);
                            elv_timer_shaft2.setLoadCompleted();
                            adapterNum = 3;
                            doneNum = 3;
                            loadTime = 3;
                            dateTime = TimeStringUtils.getlastMonth(dateTime);
                            getAbstract();
                        }
                        // Ends the footer for whichever list adapterNum now names, which is the
                        // third list when the switch above ran.
                        elv_timer_shaft2.setLoadCompleted();
                        stopRefresh();
                    } else {
                        LogTools.print("load more...... + mPage2");
                        LogTools.print("load more......" + mPage2 + "---adapterNum=" + adapterNum + "---doneNum=" + doneNum);
                        LogTools.print("上拉加载=" + mMsgDateList2.get(mPage2).getDate());
                        getDataFromLog(mMsgDateList2.get(mPage2).getDate(), true);
                    }
                }
            } else {
                LogTools.print("elv_timer_shaft2.setLoadCompleted();");
                elv_timer_shaft2.setLoadCompleted();
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.message_none));
            }
            elv_timer_shaft2.setOnLoadMoreListener(this);
        } else {
            LogTools.print("mMsgDateList == null || doneNum != 2");
            stopRefresh();
        }
    }

    /**
     * Third and last month: when mPage3 passes the last day, paging stops here with no move to a
     * further month.
     */
    private void loadList3Data() {
        if (mMsgDateList3 != null && doneNum == 3) {
            //上拉更多
            if (mPage3 < mMsgDateList3.size()) {
                LogTools.print("mMsgDateList3 != null");
                if (mMsgDateList3 != null) {
                    mPage3++;
                    if (mPage3 >= mMsgDateList3.size()) {
                        LogTools.print("获取下个月的日志");
                        // Returns before the listener is put back, so the third list stops calling
                        // onloadMore after its last day.
                        stopRefresh();
                        return;
                    } else {
                        LogTools.print("load more......" + mPage3 + "---adapterNum=" + adapterNum + "---doneNum=" + doneNum);
                        LogTools.print("上拉加载=" + mMsgDateList3.get(mPage3).getDate());
                        getDataFromLog(mMsgDateList3.get(mPage3).getDate(), true);
                    }
                } else {
                    LogTools.printStar(1);
                }
            } else {
                elv_timer_shaft3.setLoadCompleted();
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.message_none));
            }
            elv_timer_shaft3.setOnLoadMoreListener(this);
        } else {
            LogTools.print("mMsgDateList3 == null || doneNum != 3");
            stopRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Each month title toggles its own list and hides the other two.
        switch (v.getId()) {
            case R.id.tv_recently:
                showOrHide(1);
                break;
            case R.id.tv_preceding_month:
                showOrHide(2);
                break;
            case R.id.tv_last_month:
                showOrHide(3);
                break;
        }
    }

    private String userid;

    @Override
    public void initValues() {
        // Uses a static view of the host activity, so that activity must have set it up before
        // this view is created.
        IHomeMainActivity.ahm_toolbar_linear.setVisibility(View.VISIBLE);
        // Returning false lets the list expand and collapse a group on click as usual.
        elv_timer_shaft.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
    }


    /**
     * Last date handled by AllAlamMessageReciver, used to drop repeated broadcasts for the same
     * date.
     */
    private String receiverDate = "";

    /**
     * Runs as a posted task. isRecycle is true when paging or handler asks for a day and false
     * when the date receiver asks after a download; when false, a day with no local rows moves
     * paging to the next day rather than downloading again, so one day cannot loop between
     * download and lookup.
     */
    private  void getDataFromLog(final String dataFromLogdateTime, final boolean isRecycle) {//从消息日志数据库中查看
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                LogTools.print("获取日期=" + dataFromLogdateTime);
                LogTools.print("转化后时间：" + TimeStringUtils.getDateString(dataFromLogdateTime));
                isHaveD1DoorBell = false;
                // The first day asked for after onCreateView always goes to the network, even if
                // local rows exist.
                if (isFirstComeIn) {
                    LogTools.print("第一次进来对比摘要日志");
                    isFirstComeIn = isFirstComeIn ? false : true;
                    getLogFromNet(dataFromLogdateTime);
                } else {
                    // Local entries are looked up by the day converted by getDateString, while the
                    // RecentlyBean keeps the unconverted date.
                    List<MsgCenterDeatilsBean> mMsgCenterDeatilsBean = dbUtils.findAll2(MsgCenterDeatilsBean.class, "date", TimeStringUtils.getDateString(dataFromLogdateTime));
                    if (mMsgCenterDeatilsBean != null && mMsgCenterDeatilsBean.size() > 0) {
                        if (adapterNum == 1) {
                            // Each found day becomes one group in the active month's list.
                            mRecentlyBeanList.add(new RecentlyBean(mMsgCenterDeatilsBean, dataFromLogdateTime));
                            if (mPage == 0) {//只有第一次进入的时候才需要存储
                                MySharedPreferenceUtil.putString(getActivity(), "firstData", dataFromLogdateTime);
                            }
                        } else if (adapterNum == 2) {
                            mRecentlyBeanList2.add(new RecentlyBean(mMsgCenterDeatilsBean, dataFromLogdateTime));
                        } else if (adapterNum == 3) {
                            mRecentlyBeanList3.add(new RecentlyBean(mMsgCenterDeatilsBean, dataFromLogdateTime));
                        }

                        refreshListView();//刷新界面
                    } else {
                        if (isRecycle) {
                            // No local entries: start the downloads; the date receiver brings this
                            // method back for the day.
                            getLogFromNet(dataFromLogdateTime);

                        } else if (!isRecycle) {
                            // The downloaded day was still empty, so the footer ends and the next
                            // day of the same month is requested.
                            stopRefresh();
                            if (adapterNum == 1) {
                                nodataAtAll++;
                                LogTools.print("这次也是没有数据的--1");
                                loadList1Data();
                            } else if (adapterNum == 2) {
                                nodataAtAll++;
                                LogTools.print("这次也是没有数据的--2");
                                loadList2Data();
                            } else if (adapterNum == 3) {
                                LogTools.print("这次也是没有数据的--3");
                                loadList3Data();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Queues one download task for each record stored for the day. A uid whose first four
     * characters are digits goes to MsgD1Runnable, any other to MsgCenterRunnable. With no
     * records, the month is ended through GAINABSTRACT_RESULT_FAILED.
     */
    public void getLogFromNet(String dataFromLogdateTime) {
        LogTools.print("本地数据库没有数据，即将获取网络接口");
        mMsgUidList = dbUtils.findAllOnSure(MsgRecordBean.class, "date", dataFromLogdateTime);
        if (mMsgUidList != null && mMsgUidList.size() > 0) {
            if (mMsgUidList != null && mMsgUidList.size() > 0) {
                int num = 1;
                // One worker thread, so the tasks run one at a time in the order they were queued.
                ExecutorService service = Executors.newFixedThreadPool(num);
                DownloadNum = mMsgUidList.size();
                DownloadTempNum = 0;
                for (int i = 0; i < mMsgUidList.size(); i++) {
                    LogTools.print("download=" + mMsgUidList.get(i).toString());
                    // substring(0, 4) needs a uid of at least four characters.
                    if (TimeStringUtils.isNumeric(mMsgUidList.get(i).getUid().substring(0, 4))) {
                        isHaveD1DoorBell = true;
                        service.execute(new MsgD1Runnable(userid, mMsgUidList.get(i), getActivity()));
                    } else {
                        service.execute(new MsgCenterRunnable(userid, mMsgUidList.get(i), getActivity()));
                    }
                }
                // shutdown lets the queued tasks finish but refuses new ones, so every call gets
                // its own pool.
                service.shutdown();
            }
        } else {
            LogTools.print("mMsgUidList=null");
            handler.sendEmptyMessage(MsgCenterImpl.GAINABSTRACT_RESULT_FAILED);
        }
    }

    private void delete(String uid) {
    }

    /**
     * 刷新界面
     */
    private void refreshListView() {
        // Posted, so the list changes run after the dismissLoadLayout call at the end of this
        // method.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (adapterNum == 1 && doneNum == 1) {
                    // A new adapter is built for the first page of a month or after onClear
                    // dropped it; later pages only notify the one in place.
                    if (mPage == 0 || recentlyLogAdapter == null) {
                        recentlyLogAdapter = new RecentlyLogAdapter(getActivity(), mRecentlyBeanList);
                        elv_timer_shaft.setAdapter(recentlyLogAdapter);
                    } else if (recentlyLogAdapter != null) {
                        recentlyLogAdapter.notifyDataSetChanged();
                    }
                    // Every day group is opened so its entries show without a tap.
                    for (int i = 0; i < mRecentlyBeanList.size(); i++) {
                        elv_timer_shaft.expandGroup(i);
                    }
                    stopRefresh();
                    int listSize = 0;
                    for (int i = 0; i < mRecentlyBeanList.size(); i++) {
                        listSize += mRecentlyBeanList.get(i).getList().size();
                    }
                    // Keeps loading days until the month shows at least 20 entries or runs out of
                    // days. For days of 5, 6 and 4 entries the totals are 5, 11 and 15, all under
                    // 20, so after the third day loadList1Data runs again and moves to the next
                    // month.
                    if (listSize < 20) {
                        loadList1Data();
                    }
                } else if (adapterNum == 2 && doneNum == 2) {
                    // Second month: the first list is hidden so only the active month's list
                    // shows.
                    elv_timer_shaft.setLoadCompleted();
                    elv_timer_shaft2.setLoadCompleted();
                    ll_preceding_month.setVisibility(View.VISIBLE);
                    elv_timer_shaft.setVisibility(View.GONE);
                    ll_preceding_month.setVisibility(View.VISIBLE);
                    if (mPage2 == 0 || recentlyLogAdapter2 == null) {
                        recentlyLogAdapter2 = new RecentlyLogAdapter(getActivity(), mRecentlyBeanList2);
                        elv_timer_shaft2.setAdapter(recentlyLogAdapter2);
                    } else if (recentlyLogAdapter2 != null) {
                        recentlyLogAdapter2.notifyDataSetChanged();
                    }
                    for (int i = 0; i < mRecentlyBeanList2.size(); i++) {
                        elv_timer_shaft2.expandGroup(i);
                    }
                    stopRefresh();
                    int listSize = 0;
                    for (int i = 0; i < mRecentlyBeanList2.size(); i++) {
                        listSize += mRecentlyBeanList2.get(i).getList().size();
                    }
                    if (listSize < 20) {
                        loadList2Data();
                    }
                } else if (adapterNum == 3 && doneNum == 3) {
                    // Third month: both earlier lists are hidden and only the third shows.
                    ll_last_month.setVisibility(View.VISIBLE);
                    elv_timer_shaft.setLoadCompleted();
                    elv_timer_shaft2.setLoadCompleted();
                    elv_timer_shaft3.setLoadCompleted();
                    elv_timer_shaft3.setVisibility(View.VISIBLE);
                    elv_timer_shaft2.setVisibility(View.GONE);
                    elv_timer_shaft.setVisibility(View.GONE);
                    if (mPage3 == 0 || recentlyLogAdapter3 == null) {
                        recentlyLogAdapter3 = new RecentlyLogAdapter(getActivity(), mRecentlyBeanList3);
                        elv_timer_shaft3.setAdapter(recentlyLogAdapter3);
                    } else if (recentlyLogAdapter3 != null) {
                        recentlyLogAdapter3.notifyDataSetChanged();
                    }
                    for (int i = 0; i < mRecentlyBeanList3.size(); i++) {
                        elv_timer_shaft3.expandGroup(i);
                    }
                    stopRefresh();
                    int listSize = 0;
                    for (int i = 0; i < mRecentlyBeanList3.size(); i++) {
                        listSize += mRecentlyBeanList3.get(i).getList().size();
                    }
                    if (listSize < 20) {
                        loadList3Data();
                    }
                }
            }
        });
        // Runs at once, before the posted refresh above, and decides from the stored records
        // whether to show the lists or fetch another month.
        dismissLoadLayout();//控制loading界面消失
    }


    /**
     * Message codes: GAINABSTRACT_RESULT is the raw summary string, GETDATA_FINISH is the parse
     * result (a Boolean), GAINABSTRACT_RESULT_FAILED ends a month with no data, FORCEDOUTOFLINE
     * shows the forced logout dialog, and LOAD_PROGRESS advances the fake progress counter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MsgCenterImpl.GAINABSTRACT_RESULT://获取消息日志成功

                    // A null summary ends the footer only; the loading header stays up.
                    if ((String) msg.obj != null) {
                        LogTools.print("获取日志列表数据成功");

                        // "{}" is an empty summary, so the month is ended as a month with no data.
                        if (((String) msg.obj).equals("{}")) {
                            handler.sendEmptyMessage(MsgCenterImpl.GAINABSTRACT_RESULT_FAILED);
                            break;
                        }

                        // Parses the summary for the month in dateTime; its Boolean result comes
                        // back as GETDATA_FINISH.
                        MsgCenterImpl.getInstances().getData(getActivity(), dateTime, (String) msg.obj, handler);
                    } else {
                        LogTools.print("获取日志列表数据失败");
                        stopRefresh();
                    }
                    break;
                case MsgCenterImpl.GETDATA_FINISH:
                    if ((Boolean) msg.obj) {
                        LogTools.print("获取getdata()数据成功");
                        // The three day lists are created only on the first successful parse, so a
                        // later month adds to lists that already exist.
                        if (mMsgDateList == null) {
                            mMsgDateList = new ArrayList<MsgRecordDateBean>();
                        }
                        if (mMsgDateList2 == null) {
                            mMsgDateList2 = new ArrayList<MsgRecordDateBean>();
                        }
                        if (mMsgDateList3 == null) {
                            mMsgDateList3 = new ArrayList<MsgRecordDateBean>();
                        }
                        LogTools.print("*******=dateTime=" + dateTime);
                        // Stored days matched against dateTime on the date column, taken at the
                        // time the reply arrives.
                        List<MsgRecordDateBean> tempRecordList = dbUtils.findAll(MsgRecordDateBean.class, "date", true, dateTime);
                        if (tempRecordList != null && tempRecordList.size() > 0) {
                            for (int i = 0; i < tempRecordList.size(); i++) {
                                LogTools.print("tempRecordList=" + tempRecordList.get(i).toString());
                            }
                            if (adapterNum == 1) {
                                mMsgDateList.addAll(tempRecordList);
                                // The day at the month's current page is loaded first; for a new
                                // month that page is 0.
                                if (mMsgDateList.get(mPage) != null) {
                                    getDataFromLog(mMsgDateList.get(mPage).getDate(), true);
                                } else {
                                    LogTools.print("这个月一条数据也没有");
                                    dismissLoadLayout();
                                }
                            } else if (adapterNum == 2) {
                                mMsgDateList2.addAll(tempRecordList);
                                if (mMsgDateList2.get(mPage2) != null) {
                                    getDataFromLog(mMsgDateList2.get(mPage2).getDate(), true);
                                } else {
                                    LogTools.print("这个月一条数据也没有");
                                }
                            } else if (adapterNum == 3) {
                                mMsgDateList3.addAll(tempRecordList);
                                if (mMsgDateList3.get(mPage3) != null) {
                                    getDataFromLog(mMsgDateList3.get(mPage3).getDate(), true);
                                } else {
                                    handler.sendEmptyMessage(MsgCenterImpl.GAINABSTRACT_RESULT_FAILED);
                                    LogTools.print("这个月一条数据也没有");
                                }
                            }
                        } else {
                            LogTools.print("--000---***---");
                            // No stored days for the month: the third section header is hidden and
                            // the month ends as a failure.
                            ll_last_month.setVisibility(View.GONE);
                            handler.sendEmptyMessage(MsgCenterImpl.GAINABSTRACT_RESULT_FAILED);
                        }
                    } else {
                        LogTools.print("获取getdata()数据失败，肯定是数据返回异常了");
                        handler.sendEmptyMessage(MsgCenterImpl.GAINABSTRACT_RESULT_FAILED);
                    }
                    break;
                case MsgCenterImpl.GAINABSTRACT_RESULT_FAILED:
                    stopRefresh();
                    // With nothing in the first month its section is hidden; dismissLoadLayout
                    // then moves on to another month or shows the result.
                    if (adapterNum == 1) {
                        rl_recently.setVisibility(View.GONE);
                    }
                    dismissLoadLayout();//控制loading界面消失
                    break;
                case MsgCenterImpl.FORCEDOUTOFLINE:
                    if (msg.obj != null) {
                        OfflineBean bean = (OfflineBean) msg.obj;
                        new ForcedLogoutDialog(getActivity()).showDialog(bean.getLast_time(), bean.getClient_name());
                    }
                    break;
                case LOAD_PROGRESS:
                    // Reads the number back out of the text, for example 42 from the refresh label
                    // plus "42%", and writes 43 after it.
                    int progress = Integer.valueOf(tv_load_progress.getText().toString().replace(getResources().getString(R.string.message_refresh), "").replace("%", ""));
                    // One step every 300 ms, so counting from 0 reaches 99 after 99 steps, about
                    // 30 seconds, and then stops.
                    if (progress < 99) {
                        tv_load_progress.setText(getResources().getString(R.string.message_refresh) + (progress + 1) + "%");
                        handler.sendEmptyMessageDelayed(LOAD_PROGRESS, 300);
                    }
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Decides whether the month just loaded had messages by adding getNum over every stored
     * MsgRecordBean row. getAbstract drops that table before each month, so only this month's rows
     * count. For rows with 0 and 0 the total is 0 and getMore goes to another month; for 0 and 3
     * it is 3 and dealwithView shows the lists. With no rows at all, the lists are shown only once
     * loadTime has reached 3.
     */
    private void dismissLoadLayout() {
        LogTools.print("dismis *****************************************************SS****************************************");
        List<MsgRecordBean> countList = dbUtils.findAll(MsgRecordBean.class);
        if (countList != null && countList.size() > 0) {
            long time = 0;
            for (int i = 0; i < countList.size(); i++) {
                LogTools.print("0000===============" + countList.get(i).getNum());
                time += countList.get(i).getNum();
            }
            LogTools.print("0000========5555=======" + time);
            if (time == 0) {
                LogTools.print("(((((((((((((((((((((((((((((");
                getMore();
            } else {
                LogTools.print("(UUUUUUUUUUUUUUUUUUUUUUUUUUU(");
                dealwithView();
            }
        } else {
            if (loadTime == 3) {//null代表没有数据了
                LogTools.print("(KKKKKKKKKKKKKKKKKKKK(");
                dealwithView();
            } else {
                LogTools.print("(YYYYYYYYYYYYYYYYYYYYYYYYYY(");
                getMore();
            }
        }
    }

    /**
     * Hides the loading header with its animation the first time only, then shows each month
     * section that has day entries, or the empty view when none of the three has any.
     */
    private void dealwithView() {
        if (isFirstLoad) {
            isFirstLoad = !isFirstLoad;//加载数据完成，出现帧动画
            Animation topAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.out_to_top);
            head_view.startAnimation(topAnimation);
            head_view.setVisibility(View.GONE);
        }
        if ((mRecentlyBeanList != null && mRecentlyBeanList.size() != 0) || (mRecentlyBeanList2 != null && mRecentlyBeanList2.size() != 0) || (mRecentlyBeanList3 != null && mRecentlyBeanList3.size() != 0)) {
            LogTools.print("执行没有数据操作list1=" +
                    (mRecentlyBeanList == null ? "1null--" : mRecentlyBeanList.size() + "--list2:") +
                    (mRecentlyBeanList2 == null ? "2null--" : "" + mRecentlyBeanList2.size()) +
                    (mRecentlyBeanList3 == null ? "3null--" : "--list3:" + mRecentlyBeanList3.size())
            );
            if (mRecentlyBeanList != null && mRecentlyBeanList.size() != 0) {
                rl_recently.setVisibility(View.VISIBLE);
                elv_timer_shaft.setVisibility(View.VISIBLE);
                alarm_empty.setVisibility(View.GONE);
                LogTools.print("**************elv_timer_shaft");
            } else {
                rl_recently.setVisibility(View.GONE);
            }
            if (mRecentlyBeanList2 != null && mRecentlyBeanList2.size() != 0) {
                ll_preceding_month.setVisibility(View.VISIBLE);
                elv_timer_shaft2.setVisibility(View.VISIBLE);
                alarm_empty.setVisibility(View.GONE);
                LogTools.print("**************elv_timer_shaft2==" + elv_timer_shaft2.getVisibility() + "---" + mRecentlyBeanList2.size());
            } else {
                ll_preceding_month.setVisibility(View.GONE);
            }
            if (mRecentlyBeanList3 != null && mRecentlyBeanList3.size() != 0) {
                LogTools.print("**************elv_timer_shaft3");
                ll_last_month.setVisibility(View.VISIBLE);
                elv_timer_shaft3.setVisibility(View.VISIBLE);
                alarm_empty.setVisibility(View.GONE);
            } else {
                ll_last_month.setVisibility(View.GONE);
            }
        } else {
            alarm_empty.setVisibility(View.VISIBLE);
            rl_recently.setVisibility(View.GONE);
            ll_preceding_month.setVisibility(View.GONE);
            ll_last_month.setVisibility(View.GONE);
            LogTools.print("没有数据的");
        }
    }

    /**
     * Moves from month 1 to month 2 or from month 2 to month 3, with month indices from getYYYYMM.
     * At loadTime 3 it does nothing, so dismissLoadLayout cannot start a fourth month.
     */
    private void getMore() {
        if (loadTime == 1) {
            doneNum = 2;
            adapterNum = 2;
            loadTime = 2;
            dateTime = TimeStringUtils.getYYYYMM(1);//获取上个月的日志
            getAbstract();
        } else if (loadTime == 2) {
            doneNum = 3;
            adapterNum = 3;
            loadTime = 3;
            dateTime = TimeStringUtils.getYYYYMM(2);//获取前两个月的日志
            getAbstract();
        }
    }

    /**
     * Toggles the chosen month's list between shown and gone and always hides the other two, so at
     * most one list is visible.
     */
    private void showOrHide(int num) {
        if (num == 1) {
            int visiblity = elv_timer_shaft.getVisibility();
            if (visiblity == View.VISIBLE) {
                elv_timer_shaft.setVisibility(View.GONE);
            } else if (visiblity == View.GONE || visiblity == View.INVISIBLE) {
                elv_timer_shaft.setVisibility(View.VISIBLE);
            }
            elv_timer_shaft2.setVisibility(View.GONE);
            elv_timer_shaft3.setVisibility(View.GONE);
        } else if (num == 2) {
            int visiblity = elv_timer_shaft2.getVisibility();
            if (visiblity == View.VISIBLE) {
                elv_timer_shaft2.setVisibility(View.GONE);
            } else if (visiblity == View.GONE || visiblity == View.INVISIBLE) {
                elv_timer_shaft2.setVisibility(View.VISIBLE);
            }
            elv_timer_shaft.setVisibility(View.GONE);
            elv_timer_shaft3.setVisibility(View.GONE);
        } else if (num == 3) {
            int visiblity = elv_timer_shaft3.getVisibility();
            if (visiblity == View.VISIBLE) {
                elv_timer_shaft3.setVisibility(View.GONE);
            } else if (visiblity == View.GONE || visiblity == View.INVISIBLE) {
                elv_timer_shaft3.setVisibility(View.VISIBLE);
            }
            elv_timer_shaft2.setVisibility(View.GONE);
            elv_timer_shaft.setVisibility(View.GONE);
        }
    }


    /**
     * Both receivers were registered on the activity in addLoadMoreListenner, which every
     * onCreateView runs, so they must be unregistered from it with the view. The progress counter
     * stops with the view too; the next onCreateView starts it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeMessages(LOAD_PROGRESS);
        getActivity().unregisterReceiver(mAllAlamMessageReciver);
        getActivity().unregisterReceiver(mRefrshAdapterReciver);
    }


    /**
     * Resets paging to the first day of the first month, sets the list views and adapters to null,
     * and clears every day list. The list fields are null until initViews finds them again, so
     * nothing may call stopRefresh or refreshListView in between.
     */
    public void onClear() {
        nodataAtAll = 0;
        adapterNum = 1;
        doneNum = 1;
        loadTime = 1;
        if (elv_timer_shaft != null) {
            elv_timer_shaft.setVisibility(View.VISIBLE);
        }
        if (elv_timer_shaft2 != null) {
            elv_timer_shaft2.setVisibility(View.GONE);
        }
        if (elv_timer_shaft3 != null) {
            elv_timer_shaft3.setVisibility(View.GONE);
        }
        if (ll_preceding_month != null) {
            ll_preceding_month.setVisibility(View.GONE);
        }
        if (ll_last_month != null) {
            ll_last_month.setVisibility(View.GONE);
        }
        mPage = 0;
        elv_timer_shaft = null;
        if (mRecentlyBeanList != null) {
            mRecentlyBeanList.clear();
        }
        if (mMsgUidList != null) {
            mMsgUidList.clear();
        }
        if (mMsgDateList != null) {
            mMsgDateList.clear();
        }
        recentlyLogAdapter = null;

        mPage2 = 0;
        elv_timer_shaft2 = null;
        if (mRecentlyBeanList2 != null) {
            mRecentlyBeanList2.clear();
        }
        if (mMsgUidList2 != null) {
            mMsgUidList2.clear();
        }
        if (mMsgDateList2 != null) {
            mMsgDateList2.clear();
        }
        recentlyLogAdapter2 = null;

        mPage3 = 0;
        elv_timer_shaft3 = null;
        if (mRecentlyBeanList3 != null) {
            mRecentlyBeanList3.clear();
        }
        if (mMsgUidList3 != null) {
            mMsgUidList3.clear();
        }
        if (mMsgDateList3 != null) {
            mMsgDateList3.clear();
        }
        recentlyLogAdapter3 = null;
    }

    /**
     * For a six-character yyyyMM value, gives the first four characters, the year label, the next
     * two characters, then the month label.
     */
    public String formattingTime(String time) {
        StringBuffer overTime = new StringBuffer();
        overTime.append(time.substring(0, 4));
        overTime.append(cx.getResources().getString(R.string.cameraplay_text_year));
        overTime.append(time.substring(4, 6));
        overTime.append(cx.getResources().getString(R.string.cameraplay_text_mouth));
        return overTime.toString();
    }

    /**
     * For a yyyyMM value, gives the month digits, a slash, then the year digits.
     */
    public String otherTime(String time) {
        StringBuffer overTime = new StringBuffer();
        overTime.append(time.substring(4, 6));
        overTime.append("/");
        overTime.append(time.substring(0, 4));
        return overTime.toString();
    }

    /**
     * 停止加载提示框
     */
    public void stopRefresh() {
        if (adapterNum == 1) {
            elv_timer_shaft.setLoadCompleted();
        } else if (adapterNum == 2) {
            elv_timer_shaft2.setLoadCompleted();
        } else if (adapterNum == 3) {
            elv_timer_shaft3.setLoadCompleted();
        }
    }


    /**
     * Redraws the active month's adapter 300 ms after the broadcast arrives; the adapter is
     * skipped while it is null.
     */
    public class RefrshAdapterReciver extends BroadcastReceiver {//接收后刷新界面
        @Override
        public void onReceive(Context context, Intent intent) {
            LogTools.print("刷新界面*************************");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapterNum == 1 && recentlyLogAdapter != null) {
                        recentlyLogAdapter.notifyDataSetChanged();
                    } else if (adapterNum == 2 && recentlyLogAdapter2 != null) {
                        recentlyLogAdapter2.notifyDataSetChanged();
                    } else if (adapterNum == 3 && recentlyLogAdapter3 != null) {
                        recentlyLogAdapter3.notifyDataSetChanged();
                    }
                }
            }, 300);
        }
    }

    /**
     * Receives the date of a day whose downloads have been handled and reloads that day through
     * getDataFromLog with isRecycle false.
     */
    public class AllAlamMessageReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String date = intent.getStringExtra("dateTime");
            LogTools.print("收到广播=" + date + "---" + TimeStringUtils.get6FormDate(date));
            // A second broadcast for the date handled last is dropped, so the same day is not
            // added to a list twice in a row.
            if (receiverDate.equals(date)) {
                LogTools.print("同一天的广播必须过滤");
            } else {
                receiverDate = date;
                LogTools.print("isHaveD1DoorBell=" + isHaveD1DoorBell);
                // Runs as a posted task, so isHaveD1DoorBell below still holds the value set by
                // the last getLogFromNet call.
                getDataFromLog(date, false);
                if (isHaveD1DoorBell) {
                    receiverDate = date;
                    LogTools.print("isHaveD1DoorBell=" + isHaveD1DoorBell);
                    // For doorbell devices, thumbnails are fetched for that day's entries whose
                    // tfcard path does not already end in ".png". D1picNum starts at every entry
                    // and drops by each one skipped, and D1picNumtemp goes up as each download
                    // completes.
                    List<MsgCenterDeatilsBean> mList = dbUtils.findAllMsgList(MsgCenterDeatilsBean.class, TimeStringUtils.get6FormDate(date));
                    if (mList != null && mList.size() > 0) {
                        // One worker thread, so thumbnail downloads run one at a time.
                        ExecutorService service = Executors.newFixedThreadPool(1);
                        D1picNum = mList.size();
                        D1picNumtemp = 0;
                        for (int i = 0; i < mList.size(); i++) {
                            if (!mList.get(i).getTfcard().endsWith(".png")) {
                                service.execute(new MsgPicRunnable(date, mList.get(i), 0, context));
                            } else {
                                D1picNum--;
                            }
                        }
                        service.shutdown();
                    }
                }
            }
        }
    }
}
