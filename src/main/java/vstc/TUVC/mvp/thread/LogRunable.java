/*
 * Runs one log fetch for a single device-day bean, but only while
 * MsgCenterFragment.isMsgFragmentRunning is true; otherwise run returns without touching the
 * callback. It picks MsgDataHelper.getD1Log or getLog from the uid prefix and passes the helper's
 * finish string straight to the caller's listener.
 */
package vstc.TUVC.mvp.thread;

import android.content.Context;

import vstc.TUVC.bean.db.DbMsgCenterAbstract;
import vstc.TUVC.fragment.MsgCenterFragment;
import vstc.TUVC.rx.RxOnFinishListenner;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

public class LogRunable implements Runnable
{
    private MyDBUtils dbUtils;
    private DbMsgCenterAbstract bean;
    private Context  context;
    private String date;
    private RxOnFinishListenner<String> callback;
    private String userid ;

    public LogRunable(Context context, DbMsgCenterAbstract bean, MyDBUtils dbUtils, String userid,RxOnFinishListenner<String> callback)
    {
        this.callback = callback;
        this.context = context;
        this.bean = bean;
        this.dbUtils = dbUtils;
        this.userid = userid ;
    }

    @Override
    public void run()
    {
        // The helper reads the same flag again, so if it is cleared between the two reads, the run
        // also ends with no callback.
        if (MsgCenterFragment.isMsgFragmentRunning)
        {
            // A uid whose first four characters are numeric takes the D1 path; the substring needs
            // a uid of at least four characters.
            if(TimeStringUtils.isNumeric(bean.getUid().substring(0,4))) //判断为D1设备
            {
                MsgDataHelper.getD1Log(context,userid,bean,new RxOnFinishListenner<String>()
                {
                    @Override
                    public void onFinish(String s)
                    {
                        callback.onFinish(s);
                    }
                });
            }else
            {
                MsgDataHelper.getLog(context, userid, bean, new RxOnFinishListenner<String>()
                {
                    @Override
                    public void onFinish(String s)
                    {
                        callback.onFinish(s);
                    }
                });
            }
        }
    }
}
