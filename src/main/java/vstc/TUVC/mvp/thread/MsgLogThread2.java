/*
 * Fetches the message-center log records for one date and device uid, stores the new ones in the
 * local database, and signals progress by broadcast. run() first looks for a stored record. Only
 * if none exists does it post a request; the callback then normalizes each item's date, checks it
 * for a duplicate and saves it. The stored-record path, the success callback and the error
 * callback each end with the same PROGRESS_ACTION broadcast.
 */
package vstc.TUVC.mvp.thread;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.List;

import vstc.TUVC.bean.db.DbMsgCenterAbstract;
import vstc.TUVC.bean.reqeust.AlamLogRequestBean;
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

public class MsgLogThread2 implements Runnable{
    private MyDBUtils dbUtils;
    private String userid;
    private  DbMsgCenterAbstract bean;
    private Context context;
    public MsgLogThread2(Context context,MyDBUtils dbUtils, String userid, DbMsgCenterAbstract bean) {
        this.dbUtils=dbUtils;
        this.userid=userid;
        this.bean=bean;
        this.context=context;
    }
    /**
     *
     * 请求成功后把数据存到数据库，然后发送进度广播
     *
     */
    @Override
    public void run() {

        // A stored record with this date and uid counts as already fetched, so the network call is
        // skipped but the broadcast is still sent.
        if(dbUtils.findSingleBean(MsgCenterDeatilsBean.class,"date",bean.getDate(),"uid",bean.getUid())!=null){
            sendBroadCast(context);//发送
            return;
        }
        String url = "https://api.camera-cloud.example/push/log/show";
        // The request carries the user id, the stored auth key and the bean's date and uid, which
        // is the same date and uid pair the lookup above matched on.
        AlamLogRequestBean request = new AlamLogRequestBean(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, bean.getDate(), bean.getUid());
        LogTools.print("请求参数="+new Gson().toJson(request));
        RxHelper.runPost(url, new Gson().toJson(request), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean reply) {
                List<MsgCenterDeatilsBean> tempList = JSONUtils.fromJsonArray(reply.getJson(), MsgCenterDeatilsBean.class);
                if (tempList != null && tempList.size() > 0) {
                    for (int i = 0; i < tempList.size(); i++) {
                        String date = tempList.get(i).getDate();
                        // A date without dashes is rewritten by its length: a 14-character string
                        // goes through getDateString2Sceond and a 10-character one through
                        // TimeStamp2Date. Any other form is stored as received.
                        if (date != null && !date.contains("-") && date.length() == 14) {
                            tempList.get(i).setDate(TimeStringUtils.getDateString2Sceond(date));
                            // The local variable is updated as well, so the duplicate lookup below
                            // uses the converted form that gets saved rather than the raw reply
                            // value.
                            date = TimeStringUtils.getDateString2Sceond(date);
                        }else if(date != null && !date.contains("-") && date.length() == 10){
                            tempList.get(i).setDate(TimeStringUtils.TimeStamp2Date(date));
                            date = TimeStringUtils.TimeStamp2Date(date);
                        }
                        // Items are checked one by one, so a duplicate within the same reply is
                        // also skipped once its first copy has been saved.
                        if(dbUtils.findMsgCenterDeatilsBean(date,tempList.get(i).getUid())==null){
                            dbUtils.save(tempList.get(i));
                        }else{
                            LogTools.print("数据已经存在数据库");
                        }
                    }
                }
                sendBroadCast(context);//发送

            }

            @Override
            public void onError(JsonBean bean) {
                sendBroadCast(context);//发送
            }
        });

    }
    /**
     * The broadcast carries only the action and no extras, so the receiver learns only that one
     * run has finished.
     */
    private void sendBroadCast(Context context){
        Intent intent = new Intent();
        intent.setAction(MsgCenterFragment.PROGRESS_ACTION);
        context.sendBroadcast(intent);
    }
}
