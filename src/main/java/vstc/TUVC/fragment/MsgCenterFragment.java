/*
 * Shows message records grouped into up to three month sections, each an expandable
 * LoadMoreListView under a tappable month header, with one list visible at a time. A presenter
 * loads the data and calls back into the view methods. showListView keeps the raw records and
 * showMonthTitle keeps the three month prefixes. showTempList and showDataList append one group at
 * a time, and showFinalList replaces everything with the grouped result. After a final result,
 * getD1Pic uses a Timer to walk every group once every 10 seconds and queues downloads of D1
 * pictures that have no database record yet; two broadcast receivers, registered in initData and
 * unregistered in onDestroyView, regroup on a filter change and refresh one group's adapter.
 */
package vstc.TUVC.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifImageView;

import rx.Observable;
import rx.Subscriber;

import vstc.TUVC.activity.IHomeMainActivity;
import vstc.TUVC.adapter.RecentlyLogAdapter;
import vstc.TUVC.bean.db.D1PicDbBean;
import vstc.TUVC.bean.db.DbDeleteUid;
import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.bean.results.MsgSelectorBean;
import vstc.TUVC.bean.results.OfflineBean;
import vstc.TUVC.bean.results.RecentlyBean;
import vstc.TUVC.client.R;
import vstc.TUVC.mvp.base.BaseMvpFragment;
import vstc.TUVC.mvp.helper.MsgCenterHelper;
import vstc.TUVC.mvp.model.MsgCenterModel;
import vstc.TUVC.mvp.presenter.MsgCenterPresenter;
import vstc.TUVC.mvp.view.MsgCenterView;
import vstc.TUVC.net.runable.MsgPicRunnable;
import vstc.TUVC.rx.RxHelper;
import vstc.TUVC.rx.RxSubscriber;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.ForcedLogoutDialog;
import vstc.TUVC.widgets.LoadMoreListView;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

/**
 * 消息列表
 */
public class MsgCenterFragment extends BaseMvpFragment<MsgCenterPresenter, MsgCenterView> implements MsgCenterView, LoadMoreListView.OnLoadMoreListener {

    /**
     * Action that RefrshAdapterReciver is registered for. Senders put an int "type" extra of 1, 2
     * or 3 to choose which group's adapter is refreshed.
     */
    public static String ADAPTER_RECIVER_ACTION = "ADAPTER.RECIVER.ACTION";
    public static String PROGRESS_ACTION = "PROGRESS_ACTION";
    /**
     * Set in initData from the "userid" preference, with an empty string as the fallback. Because
     * it is static, the value outlives this fragment and is shared by every instance.
     */
    public static String USER_NAMW = "";

    /**
     * Groups that showTempList appends before the grouped result arrives. This list backs
     * adapter_temp and is shown in list 1.
     */
    List<RecentlyBean> listdata_temp;

    //分组1
    private List<RecentlyBean> listdata_1;
    private RecentlyLogAdapter adapter_1;
    /**
     * The month_1 to month_3 values come from showMonthTitle. showFinalList writes them into the
     * three headers, and getD1Pic matches each group's date against them to find that group's
     * number.
     */
    private String month_1 = "";
    //分组2
    private List<RecentlyBean> listdata_2;
    private RecentlyLogAdapter adapter_2;
    private String month_2 = "";
    //分组3
    private List<RecentlyBean> listdata_3;
    private RecentlyLogAdapter adapter_3;
    private String month_3 = "";
    //分组临时数据
    private RecentlyLogAdapter adapter_temp;

    /**
     * Kept so that loginOtherPalce can tell whether a logout dialog is already on screen.
     */
    private ForcedLogoutDialog mForcedLogoutDialog;

    private RefrshAdapterReciver mRefrshAdapterReciver;

    @BindView(R.id.elv_listview_1)
    LoadMoreListView elvListview1;
    @BindView(R.id.tv_recently_1)
    TextView tvRecently1;
    @BindView(R.id.ll_recently_1)
    LinearLayout llRecently1;
    @BindView(R.id.elv_listview_2)
    LoadMoreListView elvListview2;
    @BindView(R.id.tv_recently_2)
    TextView tvRecently2;
    @BindView(R.id.ll_recently_2)
    LinearLayout llRecently2;
    @BindView(R.id.elv_listview_3)
    LoadMoreListView elvListview3;
    @BindView(R.id.tv_recently_3)
    TextView tvRecently3;
    @BindView(R.id.ll_recently_3)
    LinearLayout llRecently3;
    @BindView(R.id.rl_nodata)
    RelativeLayout rlNodata;//没有数据时显示的界面

    @BindView(R.id.head_view)
    LinearLayout headView;
    @BindView(R.id.ll_list_content)
    LinearLayout llListContent;
    @BindView(R.id.gif_load)
    GifImageView gifLoad;
    @BindView(R.id.tv_load_progress)
    TextView tvLoadProgress;

    @BindView(R.id.ll_all)
    LinearLayout llAll;
    @BindView(R.id.alarm_empty)
    RelativeLayout alarmEmpty;

    /**
     * Raw records from showListView. The filter receiver regroups these without loading them
     * again.
     */
    private List<MsgCenterDeatilsBean> centerDeatilsBeenList;

    Unbinder unbinder;

    private MyDBUtils dbUtils;
    private String userid;

    /**
     * Index of the last page loaded into each list. In non-realtime mode, load-more on list 1
     * requests mPage_1 + 1, so after page 2 it asks for page 3.
     */
    private int mPage_1 = 0;
    private int mPage_2 = 0;
    private int mPage_3 = 0;

    /**
     * Static flag read by the picture timer, which cancels itself when the flag is false. The
     * filter receiver sets it to true before it regroups.
     */
    public static boolean isMsgFragmentRunning = true;

    private MeaasgeFiltrateReciver filtrateReciver = null;

    @Override
    public View setContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_msgcenter, null);
        unbinder = ButterKnife.bind(this, view);

        // Each new view starts in non-realtime mode with page counters at 0 and no adapters. The
        // first showTempList or showDataList then builds new adapters on the freshly bound list
        // views instead of notifying adapters that belong to the old ones.
        onClear();

        return view;
    }

    @Override
    public MsgCenterPresenter bindPresenter() {
        return new MsgCenterPresenter(new MsgCenterModel());
    }

    @Override
    public void initData() {
        // Reads the same preference key as userid below; this copy goes into the static field.
        USER_NAMW = MySharedPreferenceUtil.getString(getActivity(), "userid", "");

        // Static toolbar container of the host activity, made visible whenever this screen
        // initialises.
        IHomeMainActivity.ahm_toolbar_linear.setVisibility(View.VISIBLE);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        LogTools.print(width + "---" + height);
        // Sets the root layout to the display's full pixel width and height instead of letting it
        // measure itself.
        llAll.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        dbUtils = MyDBUtils.getDbUtils(getActivity());
        userid = MySharedPreferenceUtil.getString(getActivity(), "userid", "");
        LogTools.print(userid + "----------------");
        // Page 0 is requested at once. The summary request follows 100 ms later through a Handler
        // on the current thread.
        presenter.getFileData(0);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getAbstract(getActivity(), userid);
            }
        }, 100);

        // Both receivers are registered against the activity, and onDestroyView unregisters them
        // from it again.
        filtrateReciver = new MeaasgeFiltrateReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.message.filtrate");
        //注册广播
        getActivity().registerReceiver(filtrateReciver, intentFilter);
        mRefrshAdapterReciver = new RefrshAdapterReciver();
        getActivity().registerReceiver(mRefrshAdapterReciver, new IntentFilter(ADAPTER_RECIVER_ACTION));


        // Logs every recorded deleted uid. The null check covers findAll returning null.
        List<DbDeleteUid> condition= MyDBUtils.getDbUtils(getActivity()).findAll(DbDeleteUid.class);
        //打印已记录的删除uid
        if (condition != null) {
            for (int i = 0; i < condition.size(); i++) {
                LogTools.print("condition="+condition.get(i).getUid());
            }
        }
    }

    @Override
    public void onKeyBack() {

    }

    @Override
    public void onClick(View view) {
    }

    /**
     * False after onClear and set to true by showFinalList. It decides whether load-more on list 1
     * reveals the next month list or requests the next page.
     */
    public boolean isRealtimeData = false;


    @Override
    public void showListView(final List<MsgCenterDeatilsBean> msgCenterDeatilsBeenList) {
        // Posted so that the field is written on the main thread, where the filter receiver's
        // runnable later reads it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                centerDeatilsBeenList = msgCenterDeatilsBeenList;
            }
        });
    }

    @Override
    public void showProgress(final int progress) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Bound views are nulled when the view is unbound, and a posted runnable can run
                // after that. With a progress of 45, the text is the refresh string followed by
                // "45%".
                if (tvLoadProgress != null) {
                    tvLoadProgress.setText(getResources().getString(R.string.message_refresh) + progress + "%");
                }
            }
        });
    }

    public void showProgressWithGress() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Unlike showProgress, this has no null checks, so it must run while the view is
                // still bound.
                headView.setVisibility(View.VISIBLE);
                tvLoadProgress.setText(getResources().getString(R.string.message_refresh));
            }
        });
    }

    @Override
    public void hideProgress() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (headView != null) {
                    headView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showMonthTitle(final String title1, final String title2, final String title3) {
        // showFinalList also posts to the main looper, which runs runnables in order. Titles from
        // an earlier call here are therefore in place when its runnable writes the headers.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                month_1 = title1;
                month_2 = title2;
                month_3 = title3;
            }
        });
    }

    @Override
    public void showMsg(String msg) {

    }

    /**
     * Receivers are unregistered from the activity they were registered with, here because
     * initData registers them again for each new view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife unbind sets the bound view fields to null. The null checks inside the posted
        // runnables guard against exactly this.
        unbinder.unbind();
        if (mRefrshAdapterReciver != null) {
            getActivity().unregisterReceiver(mRefrshAdapterReciver);
        }
        if (filtrateReciver != null) {
            getActivity().unregisterReceiver(filtrateReciver);
        }
    }

    /**
     * The timer is cancelled so no further picture requests are queued after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void setListenner() {
        // All three lists report to onloadMore, which tells them apart by the view id it receives.
        elvListview1.setOnLoadMoreListener(this);
        elvListview2.setOnLoadMoreListener(this);
        elvListview3.setOnLoadMoreListener(this);
    }

    @OnClick({R.id.tv_recently_1, R.id.tv_recently_2, R.id.tv_recently_3})
    public void onViewClicked(View view) {
        // Tapping a month header shows that month's list and hides the other two list views.
        switch (view.getId()) {
            case R.id.tv_recently_1:
                SwithListView(1);
                break;
            case R.id.tv_recently_2:
                SwithListView(2);
                break;
            case R.id.tv_recently_3:
                SwithListView(3);
                break;
        }
    }

    /**
     * Keeps only D1 entries whose tfcard name does not end in ".png". Each one is queued for
     * download unless a D1PicDbBean keyed by that tfcard value already exists. The single-thread
     * executor runs the downloads one after another; a new executor is created for each bucket
     * and shut down once its downloads are queued, so its thread ends with them.
     */
    private void refreshD1Pic(final List<MsgCenterDeatilsBean> list, final String date, final int type) {
        // The filtering runs inside RxHelper.run, which delivers the filtered list to the
        // subscriber below in a single onNext.
        RxHelper.run(new Observable.OnSubscribe<List<MsgCenterDeatilsBean>>() {
            @Override
            public void call(Subscriber<? super List<MsgCenterDeatilsBean>> subscriber) {
                List<MsgCenterDeatilsBean> temp = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    //只保留D1类型且不是png格式的文件
                    if (list.get(i).getType().equals("D1")&& (!list.get(i).getTfcard().endsWith(".png"))) {
                        temp.add(list.get(i));
                    }
                }
                subscriber.onNext(temp);
            }
        }, new RxSubscriber<List<MsgCenterDeatilsBean>>() {
            @Override
            public void _onNext(List<MsgCenterDeatilsBean> list) {
                // An empty filtered list creates no executor and queues nothing.
                if (list != null && list.size() > 0) {
                    ExecutorService executorService = Executors.newSingleThreadExecutor();

                    for (int i = 0; i < list.size(); i++) {
                        if (dbUtils.findSingleBean(D1PicDbBean.class, "Key", list.get(i).getTfcard()) == null) {
                            // The group number is passed to each download. RefrshAdapterReciver
                            // uses the same 1 to 3 numbering to choose which adapter to refresh.
                            executorService.execute(new MsgPicRunnable(date, list.get(i), type, getActivity()));
                        }
                    }
                    // shutdown lets the queued downloads finish but accepts no new tasks.
                    executorService.shutdown();
                }
            }

            @Override
            public void _onError(String msg) {

            }
        });

    }

    @Override
    public void showNoData() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (alarmEmpty != null) {
                    alarmEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void hideNoData() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (alarmEmpty != null) {
                    alarmEmpty.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showFinalList(final List<RecentlyBean> list_1, final List<RecentlyBean> list_2, final List<RecentlyBean> list_3, final boolean forNet) {
        // Logs the time elapsed since MsgCenterModel.STARTTIME and whether each of the three
        // groups has entries.
        LogTools.print("分组后的数据列表进行显示,缓存数据操作时间：" + (System.currentTimeMillis() - MsgCenterModel.STARTTIME));
        String result = "";
        if (list_1.size() > 0) {
            result += "list_1 not null";
        } else {
            result += "list_1 is null";
        }
        if (list_2.size() > 0) {
            result += ",  list_2 not null";
        } else {
            result += ",  list_2 is null";
        }
        if (list_3.size() > 0) {
            result += ",  list_3 not null";
        } else {
            result += ",  list_3 is null";
        }
        LogTools.print("result=" + result);
        // Set before posting. From now on, load-more on list 1 reveals lists 2 and 3 instead of
        // paging.
        isRealtimeData = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                llListContent.setVisibility(View.VISIBLE);
                // Sends show=true on "com.message.show". The filter receiver sends show=false on
                // the same action when it starts regrouping.
                getActivity().sendBroadcast(new Intent().putExtra("show", true).setAction("com.message.show"));
                IHomeMainActivity.ahm_toolbar_linear.setVisibility(View.VISIBLE);
                // The old lists are emptied in place before the fields are pointed at the new
                // lists.
                if (listdata_1 != null) {
                    listdata_1.clear();
                }
                if (listdata_2 != null) {
                    listdata_2.clear();
                }
                if (listdata_3 != null) {
                    listdata_3.clear();
                }

                // When all three groups are empty, only the empty view is shown. The list fields
                // keep the old, now-cleared lists, and isRealtimeData stays true.
                if (list_1.size() <= 0 && list_2.size() <= 0 && list_3.size() <= 0) {
                    showNoData();
                    if (!forNet) {
                        getActivity().sendBroadcast(new Intent().putExtra("show", true).setAction("com.message.show"));
                    }

                } else{
                    // Only mPage_1 is reset here; mPage_2 and mPage_3 keep their earlier values.
                    mPage_1 = 0;
                    listdata_1 = list_1;
                    listdata_2 = list_2;
                    listdata_3 = list_3;
                    LogTools.print("第1个列表=" + list_1.size());
                    LogTools.print("第2个列表=" + list_2.size());
                    LogTools.print("第3个列表=" + list_3.size());

                    tvRecently1.setText(month_1);
                    tvRecently2.setText(month_2);
                    tvRecently3.setText(month_3);

                    for (int i = 0; i < list_1.size(); i++) {
                        LogTools.print(list_1.get(i).getDate() + "**************");
                    }
                    // Only the first non-empty group gets an adapter here, checked in the order 1,
                    // 2, 3. With sizes 0, 3 and 5, adapter_2 is built and list 2 is shown, while
                    // list 3 waits for load-more on list 2.
                    if (listdata_1.size() > 0 && elvListview1 != null) {
                        adapter_1 = new RecentlyLogAdapter(getActivity(), listdata_1);
                        elvListview1.setAdapter(adapter_1);
                        if (list_1.size() > 0) {
                            llRecently1.setVisibility(View.VISIBLE);
                            elvListview1.setVisibility(View.VISIBLE);
                            // Every group is expanded so that all entries show without tapping.
                            for (int i = 0; i < adapter_1.getGroupCount(); i++) {
                                elvListview1.expandGroup(i);
                            }
                        } else {
                            llRecently1.setVisibility(View.GONE);
                        }
                    } else if (listdata_2 != null && listdata_2.size() > 0 && elvListview2 != null) {
                        adapter_2 = new RecentlyLogAdapter(getActivity(), listdata_2);
                        elvListview2.setAdapter(adapter_2);
                        if (listdata_2.size() > 0) {
                            llRecently2.setVisibility(View.VISIBLE);
                            elvListview2.setVisibility(View.VISIBLE);
                            for (int i = 0; i < adapter_2.getGroupCount(); i++) {
                                elvListview2.expandGroup(i);
                            }
                        } else {
                            llRecently2.setVisibility(View.GONE);
                        }
                        // Switching to list 2 hides list 1, which keeps whatever adapter it had
                        // before.
                        SwithListView(2);
                    } else if (listdata_3 != null && listdata_3.size() > 0 && elvListview3 != null) {
                        adapter_3 = new RecentlyLogAdapter(getActivity(), listdata_3);
                        elvListview3.setAdapter(adapter_3);
                        if (listdata_3.size() > 0) {
                            llRecently3.setVisibility(View.VISIBLE);
                            elvListview3.setVisibility(View.VISIBLE);
                            for (int i = 0; i < adapter_3.getGroupCount(); i++) {
                                elvListview3.expandGroup(i);
                            }
                        } else {
                            llRecently3.setVisibility(View.GONE);
                        }
                        SwithListView(3);
                    }
                    llListContent.setVisibility(View.VISIBLE);
                    hideProgress();
                    // getD1Pic runs only when some adapter field is set. It walks listdata_1 to
                    // listdata_3, which at this point hold the new lists.
                    if (adapter_1 != null || adapter_2 != null || adapter_3 != null) {
                        if (list_1.size() > 0 || list_2.size() > 0 || list_3.size() > 0) {
                            getActivity().sendBroadcast(new Intent().putExtra("show", true).setAction("com.message.show"));
                        }

                        getD1Pic();

                    }
                    hideNoData();
                }
            }
        });


    }

    @Override
    public void showTempList(final RecentlyBean bean, final int type, final int mPage) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null or empty bean adds nothing; only the loading state is ended.
                if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                    if (listdata_temp == null) {
                        listdata_temp = new ArrayList<>();
                    }
                    mPage_1 = mPage;
                    // The header shows the current month when the first entry's date starts with
                    // the current month in dashed form. Otherwise it shows the previous month.
                    if (bean.getList().get(0).getDate().startsWith(TimeStringUtils.getMonthStringWithLine())) {
                        LogTools.print("上次临时缓存数据还是这一个月份的");
                        tvRecently1.setText(TimeStringUtils.getMonthString());
                    } else {
                        LogTools.print("临时缓存数据是上个月的最后一天");
                        tvRecently1.setText(TimeStringUtils.getlastMonth(TimeStringUtils.getMonthString()));
                    }


                    // adapter_temp is created on the first bean and only notified after that.
                    // Every bean is appended to listdata_temp and shown in list 1.
                    if (listdata_temp != null && elvListview1 != null) {

                        listdata_temp.add(bean);
                        if (adapter_temp == null) {
                            adapter_temp = new RecentlyLogAdapter(getActivity(), listdata_temp);
                            elvListview1.setAdapter(adapter_temp);

                        } else {
                            adapter_temp.notifyDataSetChanged();
                        }
                        llRecently1.setVisibility(View.VISIBLE);

                        for (int i = 0; i < adapter_temp.getGroupCount(); i++) {
                            elvListview1.expandGroup(i);
                        }

                    }
                }
                // Called even when nothing was added, so that list's loading footer always stops.
                stopLoadCompleted(type);
            }
        });
    }

    @Override
    public void showDataList(final RecentlyBean bean, final int type, final int mPage) {
        // This method does not post to the main looper but touches views directly, so it must be
        // called on the main thread.
        if (type == 1) {
            if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                if (listdata_1 == null) {
                    listdata_1 = new ArrayList<>();
                }
                mPage_1 = mPage;

                if (listdata_1 != null && elvListview1 != null) {

                    listdata_1.add(bean);
                    if (adapter_1 == null) {
                        adapter_1 = new RecentlyLogAdapter(getActivity(), listdata_1);
                        elvListview1.setAdapter(adapter_1);

                    } else {
                        adapter_1.notifyDataSetChanged();
                    }
                    llRecently1.setVisibility(View.VISIBLE);

                    // Type 1 expands every group. Types 2 and 3 expand only the group at index
                    // mPage, so with mPage 2 the third group is expanded.
                    for (int i = 0; i < listdata_1.size(); i++) {
                        elvListview1.expandGroup(i);
                    }


                }
            }
        } else if (type == 2) {
            if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                if (listdata_2 == null) {
                    listdata_2 = new ArrayList<>();
                }
                mPage_2 = mPage;

                if (listdata_2 != null && elvListview2 != null) {

                    listdata_2.add(bean);
                    if (adapter_2 == null) {
                        adapter_2 = new RecentlyLogAdapter(getActivity(), listdata_2);
                        elvListview2.setAdapter(adapter_2);

                    } else {
                        adapter_2.notifyDataSetChanged();
                    }
                    llRecently2.setVisibility(View.VISIBLE);

                    elvListview2.expandGroup(mPage);
                }
            }
        } else if (type == 3) {
            if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                if (listdata_3 == null) {
                    listdata_3 = new ArrayList<>();
                }
                mPage_3 = mPage;
                if (listdata_3 != null && elvListview3 != null) {

                    listdata_3.add(bean);
                    if (adapter_3 == null) {
                        adapter_3 = new RecentlyLogAdapter(getActivity(), listdata_3);
                        elvListview3.setAdapter(adapter_3);

                    } else {
                        adapter_3.notifyDataSetChanged();
                    }
                    llRecently3.setVisibility(View.VISIBLE);
                    elvListview3.expandGroup(mPage);
                }
            }
        }
        // Ends loading for the given list even when nothing was added.
        stopLoadCompleted(type);
    }


    /**
     * Only types 1, 2 and 3 end a list's loading state; any other value does nothing.
     */
    public void stopLoadCompleted(int type) {
        if (type == 1) {
            elvListview1.setLoadCompleted();
        } else if (type == 2) {
            elvListview2.setLoadCompleted();
        } else if (type == 3) {
            elvListview3.setLoadCompleted();
        }
    }


    private Timer timer;
    /**
     * Index of the next group to process. getD1Pic resets it to 0, and the timer thread increments
     * it.
     */
    private int downPage = 0;

    /**
     * 获取D1图片
     */
    private void getD1Pic() {
        // The groups are copied into a new list, so clearing listdata_1 to listdata_3 later does
        // not change what this walk visits.
        final List<RecentlyBean> picDownloadList = new ArrayList<>();
        picDownloadList.addAll(listdata_1);
        picDownloadList.addAll(listdata_2);
        picDownloadList.addAll(listdata_3);

        downPage = 0;

        // The walk of an earlier list stops here, and each walk cancels only its own timer.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        final Timer walk = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //判断当前页面如果不是消息界面,取消定时刷新的这个轮询任务
                if (!isMsgFragmentRunning) {
                    walk.cancel();
                }
                //如果当前还有数据
                if (downPage < picDownloadList.size()) {
                    // Uses the first month prefix the group's date starts with, in the order 1, 2,
                    // 3, and 0 when none match. A date that starts with month_2 but not month_1
                    // gives 2.
                    int type = 0;
                    if (picDownloadList.get(downPage).getDate().startsWith(month_1)) {
                        type = 1;
                    } else if (picDownloadList.get(downPage).getDate().startsWith(month_2)) {
                        type = 2;
                    } else if (picDownloadList.get(downPage).getDate().startsWith(month_3)) {
                        type = 3;
                    }
                    // One group is handled per tick. With five groups, they run at about 0.1,
                    // 10.1, 20.1, 30.1 and 40.1 seconds, and the sixth tick at about 50.1 seconds
                    // cancels the timer.
                    refreshD1Pic(picDownloadList.get(downPage).getList(), picDownloadList.get(downPage).getDate(),type);
                    downPage++;
                } else {
                    //取消定时刷新的轮询任务
                    walk.cancel();
                }
            }
        }, 100, 10 * 1000);//延迟100ms后开始执行任务，每隔10秒循环一次
    }


    @Override
    public void onloadMore(int id) {
        switch (id) {
            case R.id.elv_listview_1:
                // In realtime mode, reaching the end of list 1 reveals list 2, or list 3 when list
                // 2 is empty, and switches to it.
                if (isRealtimeData) {
                    // listdata_2 and listdata_3 stay null when the first grouped result was empty,
                    // as showFinalList assigns them only when some group has data.
                    if (listdata_2 != null && listdata_2.size() > 0 && elvListview2 != null) {
                        adapter_2 = new RecentlyLogAdapter(getActivity(), listdata_2);
                        elvListview2.setAdapter(adapter_2);
                        if (listdata_2.size() > 0) {
                            llRecently2.setVisibility(View.VISIBLE);
                            elvListview2.setVisibility(View.VISIBLE);
                            for (int i = 0; i < adapter_2.getGroupCount(); i++) {
                                elvListview2.expandGroup(i);
                            }
                        } else {
                            llRecently2.setVisibility(View.GONE);
                        }
                        SwithListView(2);
                    } else if (listdata_3 != null && listdata_3.size() > 0 && elvListview3 != null) {
                        adapter_3 = new RecentlyLogAdapter(getActivity(), listdata_3);
                        elvListview3.setAdapter(adapter_3);
                        if (listdata_3.size() > 0) {
                            llRecently3.setVisibility(View.VISIBLE);
                            elvListview3.setVisibility(View.VISIBLE);
                            for (int i = 0; i < adapter_3.getGroupCount(); i++) {
                                elvListview3.expandGroup(i);
                            }
                        } else {
                            llRecently3.setVisibility(View.GONE);
                        }
                        SwithListView(3);
                    }
                } else {
                    LogTools.print("列表一上划...");
                    elvListview1.setLoadCompleted();
                    // Before the grouped result arrives, load-more on list 1 pages through the
                    // data instead, asking for the page after mPage_1.
                    presenter.getFileData(mPage_1 + 1);

                }

                // Loading is marked complete on every path, including when no list was revealed.
                elvListview1.setLoadCompleted();
                break;
            case R.id.elv_listview_2:
                // Reaching the end of list 2 reveals list 3 and switches to it.
                if (listdata_3.size() > 0 && elvListview3 != null) {
                    adapter_3 = new RecentlyLogAdapter(getActivity(), listdata_3);
                    elvListview3.setAdapter(adapter_3);
                    if (listdata_3.size() > 0) {
                        llRecently3.setVisibility(View.VISIBLE);
                        elvListview3.setVisibility(View.VISIBLE);
                        for (int i = 0; i < adapter_3.getGroupCount(); i++) {
                            elvListview3.expandGroup(i);
                        }
                    } else {
                        llRecently3.setVisibility(View.GONE);
                    }
                    SwithListView(3);
                }
                elvListview2.setLoadCompleted();
                break;
            case R.id.elv_listview_3:

                // List 3 is the last month, so load-more here only ends the loading state.
                elvListview3.setLoadCompleted();
                break;
        }
    }

    /**
     * Shows the chosen list and its header and hides the other two list views. Their headers are
     * left visible, so every month stays tappable; a type outside 1 to 3 changes nothing.
     */
    private void SwithListView(int type) {
        if (type == 1) {
            tvRecently1.setVisibility(View.VISIBLE);
            llRecently1.setVisibility(View.VISIBLE);
            elvListview1.setVisibility(View.VISIBLE);

            elvListview2.setVisibility(View.GONE);
            elvListview3.setVisibility(View.GONE);
        } else if (type == 2) {
            tvRecently2.setVisibility(View.VISIBLE);
            llRecently2.setVisibility(View.VISIBLE);
            elvListview2.setVisibility(View.VISIBLE);

            elvListview1.setVisibility(View.GONE);
            elvListview3.setVisibility(View.GONE);

        } else if (type == 3) {
            tvRecently3.setVisibility(View.VISIBLE);
            llRecently3.setVisibility(View.VISIBLE);
            elvListview3.setVisibility(View.VISIBLE);

            elvListview1.setVisibility(View.GONE);
            elvListview2.setVisibility(View.GONE);
        }
    }

    public void onClear() {
        // Lists are cleared in place but keep their objects, while adapters are nulled so the next
        // data builds new ones. All page counters return to 0.
        isRealtimeData = false;
        if (listdata_temp != null) {
            listdata_temp.clear();
        }
        if (listdata_1 != null) {
            listdata_1.clear();
        }

        if (listdata_2 != null) {
            listdata_2.clear();
        }
        if (listdata_3 != null) {
            listdata_3.clear();
        }

        adapter_temp = null;
        adapter_1 = null;
        adapter_2 = null;
        adapter_3 = null;

        mPage_1 = 0;
        mPage_2 = 0;
        mPage_3 = 0;
    }


    @Override
    public void loginOtherPalce(OfflineBean bean) {

        // A new dialog is built only when none exists or the last one is no longer showing, so
        // repeated calls do not stack dialogs.
        if (mForcedLogoutDialog == null || !mForcedLogoutDialog.isShowing()) {
            mForcedLogoutDialog = new ForcedLogoutDialog(getActivity());
            mForcedLogoutDialog.showDialog(bean.getLast_time(), bean.getClient_name());
            mForcedLogoutDialog.setOnButtonClickListenner(new ForcedLogoutDialog.onButtonClickListenner() {
                @Override
                public void onClick() {
                }
            });
        }
    }

    public class MeaasgeFiltrateReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a handler gets onReceive on the main thread. This
            // Handler therefore posts to the main looper and runs the work after onReceive
            // returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    final MsgSelectorBean selectorBean = MsgCenterHelper.getMsgSelectorBean(getActivity());
                    // Regrouping happens only when a selector is stored and its isChange() is
                    // false.
                    if (selectorBean != null && !selectorBean.isChange()) {
                        llListContent.setVisibility(View.GONE);
                        showProgressWithGress();
                        isMsgFragmentRunning = true;
                        getActivity().sendBroadcast(new Intent().putExtra("show", false).setAction("com.message.show"));
                        // Regroups the stored raw records with the current month prefixes, the
                        // selector and the database helper.
                        presenter.dealWithData(getActivity(), centerDeatilsBeenList, month_1, month_2, month_3, selectorBean, dbUtils);
                    }
                }
            });
        }
    }

    /**
     * 刷新适配器的广播
     */
    public class RefrshAdapterReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogTools.print("刷新界面*************************");
            // When the extra is missing, type defaults to 0 and no adapter is refreshed.
            final int type = intent.getIntExtra("type", 0);

            // Each matching adapter is notified 300 ms later, and only when that group's adapter
            // exists.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (type == 1) {
                        if (adapter_1 != null) {
                            adapter_1.notifyDataSetChanged();
                        }

                    } else if (type == 2) {
                        if (adapter_2 != null) {
                            adapter_2.notifyDataSetChanged();
                        }

                    } else if (type == 3) {
                        if (adapter_3 != null) {
                            adapter_3.notifyDataSetChanged();
                        }
                    }
                }
            }, 300);


        }
    }
}
