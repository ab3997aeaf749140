/*
 * Fetches and stores the D1 log entries for one device and day as MsgD1Thread does, but reports
 * completion by broadcasting MsgCenterFragment.PROGRESS_ACTION instead of calling back. The
 * stored-entry case, a processed response and a request error each end in that broadcast. The
 * response is parsed and saved directly inside onFinish rather than through RxHelper.run, and the
 * doorbell flag is not set.
 */
package vstc.TUVC.mvp.thread;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.List;

import vstc.TUVC.bean.db.DbMsgCenterAbstract;
import vstc.TUVC.bean.reqeust.D1RequestBean;
import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.data.LoginData;
import vstc.TUVC.fragment.MsgCenterFragment;
import vstc.TUVC.rx.HttpCallBack;
import vstc.TUVC.rx.JsonBean;
import vstc.TUVC.rx.RxHelper;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.utils.JSONUtils;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

/**
 * 用广播的形式更新界面
 */
public class MsgD1Thread2 implements Runnable
{
    private MyDBUtils dbUtils;
    private DbMsgCenterAbstract bean;
    private Context context ;
    private String userid ;

    public MsgD1Thread2(Context context, MyDBUtils dbUtils, String userid, DbMsgCenterAbstract bean)
    {
        this.dbUtils = dbUtils;
        this.userid = userid ;
        this.bean = bean;
        this.context= context ;
    }

    @Override
    public void run()
    {
        // When a detail row with the bean's date and uid exists, the broadcast is sent at once and
        // no request is made.
        if (dbUtils.findSingleBean(MsgCenterDeatilsBean.class,"date",bean.getDate(),"uid",bean.getUid())!=null)
        {
            sendBroadCast(context);
        }else
        {
            // The request holds the user id, LoginData's current auth key and the bean's date and
            // uid, serialised with Gson.
            D1RequestBean request = new D1RequestBean(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, bean.getDate(), bean.getUid());
            RxHelper.runPost("https://api.push-service.example/push/D1/log/show", new Gson().toJson(request), new HttpCallBack()
            {

                @Override
                public void onFinish(final JsonBean bean)
                {


                            List<MsgCenterDeatilsBean> tempList = JSONUtils.fromJsonArray(bean.getJson(),MsgCenterDeatilsBean.class);
                            if (tempList != null && tempList.size() > 0)
                            {
                                for (int i = 0; i < tempList.size(); i++)
                                {
                                    LogTools.print("D1获取到列表=" + tempList.get(i).toString());

                                    //将获取的日志更新到数据库中，先查询,先判断该时间点的日志是否存在数据库中
                                    String date = tempList.get(i).getDate();
                                    // Dates without a dash are normalised by length, as in the
                                    // other fetchers: 14 characters via getDateString2Sceond, 10
                                    // via TimeStamp2Date, and other values are kept.
                                    if (date != null && !date.contains("-") && date.length() == 14)//新接口返回的是十四位时间点！
                                    {
                                        tempList.get(i).setDate(TimeStringUtils.getDateString2Sceond(date));
                                        date = TimeStringUtils.getDateString2Sceond(date);
                                    } else if (date != null && !date.contains("-") && date.length() == 10)//旧接口返回的是十位的时间戳！
                                    {
                                        tempList.get(i).setDate(TimeStringUtils.TimeStamp2Date(date));
                                        date = TimeStringUtils.TimeStamp2Date(date);
                                    }

                                    // Entries are skipped when they have no date, already exist for
                                    // this date and uid, or when their date is all zeros.
                                    if (date != null && dbUtils.findMsgCenterDeatilsBean(date, tempList.get(i).getUid()) == null && !tempList.get(i).getDate().equals("0000-00-00 00:00:00"))//去除不是门铃数据的坑
                                    {
                                        dbUtils.save(tempList.get(i));
                                    }

                                }
                            }else{
                                LogTools.print("接口根本没有数据，骗鬼啊");
                            }
                            // Sent after the loop whether the list was null, empty or fully saved,
                            // so the receiver learns only that this day finished.
                            sendBroadCast(context);

                }

                @Override
                public void onError(JsonBean bean)
                {
                    // A request error also broadcasts, so the receiver sees the day as finished
                    // even though nothing was saved.
                    sendBroadCast(context);
                }
            });
        }
    }

    private void sendBroadCast(Context context) {
        // The intent has only the PROGRESS_ACTION action and no extras, so it reports that a fetch
        // ended but not its outcome.
        Intent intent= new Intent();
        intent.setAction(MsgCenterFragment.PROGRESS_ACTION);
        context.sendBroadcast(intent);
    }
}
