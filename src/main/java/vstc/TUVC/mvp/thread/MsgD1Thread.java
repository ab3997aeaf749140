/*
 * Fetches and stores the D1 log entries for one device and day, and reports only success or
 * failure to an RxCallBack. When a MsgCenterDeatilsBean with the bean's date and uid is already in
 * the database, it reports success at once without a request. Otherwise it posts a D1RequestBean
 * to the D1 log endpoint. On a response it parses the JSON array, rewrites compact dates to the
 * dashed form, saves entries not yet stored, sets MeuAllAlamMessageFragment.isHaveD1DoorBell and
 * then reports success. Request errors and subscriber errors both report onFailed(0, "").
 */
package vstc.TUVC.mvp.thread;

import com.google.gson.Gson;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

import vstc.TUVC.bean.db.DbMsgCenterAbstract;
import vstc.TUVC.bean.reqeust.D1RequestBean;
import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.data.LoginData;
import vstc.TUVC.fragment.MeuAllAlamMessageFragment;
import vstc.TUVC.rx.HttpCallBack;
import vstc.TUVC.rx.JsonBean;
import vstc.TUVC.rx.RxCallBack;
import vstc.TUVC.rx.RxHelper;
import vstc.TUVC.rx.RxSubscriber;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.utils.JSONUtils;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

/**
 * 获取D1的日志
 */
public class MsgD1Thread implements Runnable
{
    private MyDBUtils dbUtils;
    private DbMsgCenterAbstract bean;
    private String userid ;
    private RxCallBack<String> callBack ;

    public MsgD1Thread(MyDBUtils dbUtils, String userid, DbMsgCenterAbstract bean, RxCallBack<String> callBack)
    {
        this.dbUtils = dbUtils;
        this.userid = userid ;
        this.bean = bean;
        this.callBack = callBack ;
    }

    @Override
    public void run()
    {
        // A stored detail row whose date and uid equal the bean's skips the network request
        // entirely.
        if (dbUtils.findSingleBean(MsgCenterDeatilsBean.class,"date",bean.getDate(),"uid",bean.getUid())!=null)
        {
            callBack.onSuccess("");
        }else{
            D1RequestBean request = new D1RequestBean(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, bean.getDate(), bean.getUid());
            RxHelper.runPost("https://api.push-service.example/push/D1/log/show", new Gson().toJson(request), new HttpCallBack()
            {

                @Override
                public void onFinish(final JsonBean bean)
                {
                    // Parsing and saving run inside an Observable given to RxHelper.run. The
                    // subscriber below turns its onNext into onSuccess and its error into
                    // onFailed.
                    RxHelper.run(new Observable.OnSubscribe<String>()
                    {

                        @Override
                        public void call(Subscriber<? super String> subscriber)
                        {
                            List<MsgCenterDeatilsBean> tempList = JSONUtils.fromJsonArray(bean.getJson(),MsgCenterDeatilsBean.class);
                            if (tempList != null && tempList.size() > 0)
                            {
                                for (int i = 0; i < tempList.size(); i++)
                                {
                                    LogTools.print("D1获取到列表=" + tempList.get(i).toString());

                                    //将获取的日志更新到数据库中，先查询,先判断该时间点的日志是否存在数据库中
                                    String date = tempList.get(i).getDate();
                                    // Dates without a dash are normalised by length: 14 characters
                                    // go through getDateString2Sceond, 10 characters through
                                    // TimeStamp2Date, and any other value, such as one already
                                    // dashed, is kept. The entry and the local date stay in step
                                    // for the lookup below.
                                    if (date != null && !date.contains("-") && date.length() == 14)//新接口返回的是十四位时间点！
                                    {
                                        tempList.get(i).setDate(TimeStringUtils.getDateString2Sceond(date));
                                        date = TimeStringUtils.getDateString2Sceond(date);
                                    } else if (date != null && !date.contains("-") && date.length() == 10)//旧接口返回的是十位的时间戳！
                                    {
                                        tempList.get(i).setDate(TimeStringUtils.TimeStamp2Date(date));
                                        date = TimeStringUtils.TimeStamp2Date(date);
                                    }

                                    if (dbUtils.findMsgCenterDeatilsBean(date, tempList.get(i).getUid()) == null && !tempList.get(i).getDate().equals("0000-00-00 00:00:00"))//去除不是门铃数据的坑
                                    {
                                        dbUtils.save(tempList.get(i));
                                    }
                                    // The flag is set for each entry of a non-empty list, whether
                                    // or not it was saved, so a response holding only
                                    // already-stored or all-zero entries still sets it.
                                    MeuAllAlamMessageFragment.isHaveD1DoorBell = true;//只要一有门铃就更新
                                }
                            }else{
                                LogTools.print("接口根本没有数据，骗鬼啊");
                            }

                            // onNext is emitted for a null or empty list as well, so such a
                            // response still ends in onSuccess.
                            subscriber.onNext("");
                        }
                    }, new RxSubscriber<String>()
                    {
                        @Override
                        public void _onNext(String s)
                        {
                            callBack.onSuccess("");
                        }

                        @Override
                        public void _onError(String msg)
                        {
                            callBack.onFailed(0,"");
                        }
                    });
                }

                @Override
                public void onError(JsonBean bean)
                {
                    callBack.onFailed(0,"");
                }
            });
        }
    }
}
