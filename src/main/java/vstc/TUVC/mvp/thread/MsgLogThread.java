/*
 * Fetches and stores the regular log entries for one device and day, and reports the outcome to an
 * RxCallBack. An existing MsgCenterDeatilsBean with the bean's date and uid leads straight to
 * onSuccess without a request. Otherwise it posts an AlamLogRequestBean to the log endpoint; the
 * response is parsed and saved inside RxHelper.run, and the subscriber turns the result into
 * onSuccess or onFailed(0, ""). Unlike MsgD1Thread, it does not filter out the all-zero date and
 * sets no doorbell flag.
 */
package vstc.TUVC.mvp.thread;

import com.google.gson.Gson;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

import vstc.TUVC.bean.db.DbMsgCenterAbstract;
import vstc.TUVC.bean.reqeust.AlamLogRequestBean;
import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.data.LoginData;
import vstc.TUVC.rx.HttpCallBack;
import vstc.TUVC.rx.JsonBean;
import vstc.TUVC.rx.RxCallBack;
import vstc.TUVC.rx.RxHelper;
import vstc.TUVC.rx.RxSubscriber;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.utils.JSONUtils;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

public class MsgLogThread implements Runnable
{

    private MyDBUtils dbUtils;
    private DbMsgCenterAbstract bean;
    private String userid ;
    private RxCallBack<String> callBack ;

    public MsgLogThread(MyDBUtils dbUtils, String userid, DbMsgCenterAbstract bean, RxCallBack<String> callBack)
    {
        this.dbUtils = dbUtils;
        this.userid = userid ;
        this.bean = bean;
        this.callBack = callBack ;
    }

    @Override
    public void run()
    {
        // Any stored detail row with exactly this date and uid counts as done, and success is
        // reported without contacting the server.
        if (dbUtils.findSingleBean(MsgCenterDeatilsBean.class,"date",bean.getDate(),"uid",bean.getUid())!=null)
        {
            callBack.onSuccess("");
        }else
        {
            AlamLogRequestBean request = new AlamLogRequestBean(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, bean.getDate(), bean.getUid());
            // The same Gson serialisation is logged and then sent as the request body.
            LogTools.print("请求参数=" + new Gson().toJson(request));
            RxHelper.runPost("https://api.push-service.example/push/log/show", new Gson().toJson(request), new HttpCallBack()
            {

                @Override
                public void onFinish(final JsonBean bean)
                {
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
                                    //将获取的日志更新到数据库中，先查询,先判断该时间点的日志是否存在数据库中
                                    String date = tempList.get(i).getDate();
                                    // Dates without a dash are normalised by length: 14 characters
                                    // through getDateString2Sceond, 10 through TimeStamp2Date, and
                                    // others are kept. The entry is updated too, so the saved row
                                    // has the dashed form.
                                    if (date != null && !date.contains("-") && date.length() == 14)//新接口返回的是十四位时间点！
                                    {
                                        tempList.get(i).setDate(TimeStringUtils.getDateString2Sceond(date));
                                        date = TimeStringUtils.getDateString2Sceond(date);
                                    } else if (date != null && !date.contains("-") && date.length() == 10)//旧接口返回的是十位的时间戳！
                                    {
                                        tempList.get(i).setDate(TimeStringUtils.TimeStamp2Date(date));
                                        date = TimeStringUtils.TimeStamp2Date(date);
                                    }

                                    // An entry is saved only when findMsgCenterDeatilsBean finds
                                    // nothing for its normalised date and uid; otherwise it is
                                    // only logged.
                                    if (dbUtils.findMsgCenterDeatilsBean(date, tempList.get(i).getUid()) == null)//去除重复预留
                                    {
                                        dbUtils.save(tempList.get(i));
                                    }
                                    else
                                    {
                                        LogTools.print("数据已经存在数据库");
                                    }


                                }
                            }
                            // onNext is emitted for null or empty lists as well, so such a
                            // response still ends in onSuccess.
                            subscriber.onNext("");
                        }
                    }, new RxSubscriber<String>()
                    {
                        // The emitted value is ignored; the callback always gets an empty string.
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

                // A failed request reports onFailed with code 0 and an empty message, the same as
                // a subscriber error, so the caller cannot tell the two apart.
                @Override
                public void onError(JsonBean bean)
                {
                    callBack.onFailed(0,"");
                }
            });
        }
    }
}
