/*
 * Runs the message-center fetches without a view and only stores or reports their results.
 * getAbstract requests three monthly summaries through getAbstract2 and calls back once all three
 * have finished. getLog runs one LogRunable per stored summary row on a pool of 10 threads and
 * reports progress from the static THREADNUM counter, which it resets before each run.
 * getLogListByDate reads one day's stored entries and wraps them in a LogListbean.
 */
package vstc.TUVC.mvp.presenter;

import android.content.Context;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;

import vstc.TUVC.bean.db.DbMsgCenterAbstract;
import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.data.LoginData;
import vstc.TUVC.mvp.helper.MsgCenterHelper;
import vstc.TUVC.mvp.model.LogListbean;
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

/*
 * 只进行异步操作，然后保存数据
 * */
public class MsgImpl {

    public static MsgImpl instance;

    //线程执行的个数
    public static volatile int THREADNUM = 0;

    //作为最后得到list的大小
    public static volatile int LIST_SIZE = 0;
    /**
     * Counts finished summary callbacks. Successes and failures both count, and the third one
     * calls back with an empty string.
     */
    private int num = 0;//记录是否三个月都访问了信息摘要接口


    public static MsgImpl getInstance() {
        if (instance == null) {
            synchronized (MsgImpl.class) {
                if (instance == null) {
                    instance = new MsgImpl();
                }
            }
        }
        return instance;
    }



    /**
     * 获得最近三个月的日志摘要，全部访问完后回调
     *
     * @param context
     */
    public void getAbstract(Context context, final String userid, final RxOnFinishListenner<String> callback) {
        //获得当前的日期
        final String thisMonth = TimeStringUtils.getMonthString();
        final String lastMonth = TimeStringUtils.getlastMonth(thisMonth);
        final String thridMonth = TimeStringUtils.getlastMonth(lastMonth);

        LogTools.print("thisMonth=" + thisMonth + "\nlastMonth=" + lastMonth +
                "\nthridMonth=" + thridMonth);
        String[] strings = {thisMonth, lastMonth, thridMonth};

        //传递三个月过去
        num = 0;
        for (int i = 0; i < strings.length; i++) {
            getAbstract2(context, strings[i], new RxCallBack<String>() {
                @Override
                public void onSuccess(String asString) {
                    num++;
                    if (num == 3) {
                        callback.onFinish("");
                    }

                }

                @Override
                public void onFailed(int code, String errorInfo) {

                    num++;
                    if (num == 3) {
                        callback.onFinish("");
                    }
                }
            });
        }


    }


    //联网得到摘要
    public void getAbstract2(final Context context, final String dateTime, final RxCallBack<String> callBack) {
        // The user id is read from shared preferences under "userid", defaulting to "", not taken
        // from a parameter.
        String userid = MySharedPreferenceUtil.getString(context, "userid", "");
        MyDBUtils.getDbUtils(context);
        String rParams = ParamsForm.setAlamDigest(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, dateTime);
        //只处理数据库的特殊情况，不处理用什么参数去往列表中放入数据
        RxHelper.runPost("https://api.camera.example/push/log/summary/show", rParams, new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                MsgCenterHelper.fixAbstract(context, dateTime, bean.getJson(), new RxSubscriber<String>() {

                    @Override
                    public void _onNext(String s) {
                        callBack.onSuccess("");
                    }

                    @Override
                    public void _onError(String msg) {
                        callBack.onFailed(0, msg);
                    }
                });
            }

            @Override
            public void onError(JsonBean bean) {
                callBack.onFailed(bean.getCode(), bean.getJson());
            }
        });

    }




    /**
     * 按摘要列表并发获取日志，并上报进度
     */
    public void getLog(final Context context, final MyDBUtils dbUtils, final String userid, final RxSubscriber<Integer> subscriber) {

        // The shared list and both counters are reset before any task starts, so progress counts
        // only this run's tasks.
        Constants.RESULT_LIST.clear();
        THREADNUM = 0;
        LIST_SIZE = 0;
        RxHelper.run(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                ExecutorService service = Executors.newFixedThreadPool(10);
                final List<DbMsgCenterAbstract> list = dbUtils.findAllOrderById(DbMsgCenterAbstract.class, "date", false);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        //开始创建单点线程
                        service.execute(new LogRunable(context, list.get(i), dbUtils, userid, new RxOnFinishListenner<String>() {
                            @Override
                            public void onFinish(String str) {
                                // Tasks finish on several threads at once: one at a time here.
                                synchronized (MsgImpl.class) {
                                    THREADNUM++;
                                    // Integer math halves the completed share. For example, with 8
                                    // rows, 3 finished tasks give 300/8=37 and then 18, and the
                                    // last gives 50, so this path never reports more than 50.
                                    subscriber.onNext(THREADNUM * 100 / list.size() / 2);
                                }
                            }
                        }));
                    }
                } else {
                    // 10000 is sent when there are no summary rows, in place of any progress
                    // values.
                    subscriber.onNext(10000);
                }
                // The queued tasks still run; the threads end after the last.
                service.shutdown();
            }
        }, subscriber);
    }


    /**
     * 通过日期获得该日期的日志
     */
    public void getLogListByDate(final Context context, final int type, final String date, RxSubscriber<LogListbean> sub) {

        // Adds the type and date to the day's list. A failure becomes an Exception carrying the
        // failure text.
        RxHelper.run(new Observable.OnSubscribe<LogListbean>() {
            @Override
            public void call(Subscriber<? super LogListbean> subscriber) {
                getLogListByDate2(context, date, new RxListCallBack<MsgCenterDeatilsBean>() {
                    @Override
                    public void onSuccess(List<MsgCenterDeatilsBean> t) {
                        subscriber.onNext(new LogListbean(type, t, date));
                    }

                    @Override
                    public void onFailed(int code, String json) {
                        subscriber.onError(new Exception(json));
                    }
                });
            }
        }, sub);
    }


    public void getLogListByDate2(final Context context, final String date, final RxListCallBack<MsgCenterDeatilsBean> callBack) {

        final MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
        LogTools.print(TimeStringUtils.get6FormDate(date));
        //因为数据在存的时候是做了处理了,因此我们在查找的时候时间格式也需要做修改
        final List<MsgCenterDeatilsBean> list = dbUtils.findAll2(MsgCenterDeatilsBean.class, "date", TimeStringUtils.get6FormDate(date));
        if(list!=null&&list.size()>0){
            callBack.onSuccess(list);
        }else{
            callBack.onFailed(0,"没有数据");
        }
    }


}
