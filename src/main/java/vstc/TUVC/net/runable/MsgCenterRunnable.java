/*
 * Posts one day's alarm-log request for a camera and turns the reply into message beans, rewriting
 * dashless dates into one form. Each message not yet in the local database under its date and uid
 * is then saved. run() builds the request from the record and the login auth key and hands it to
 * fetch(), which subclasses reuse with another endpoint and body. Both the success and the error
 * callback end in done(), which bumps a counter shared by every runnable of the batch. That
 * counter must start from zero and DownloadNum must be set for the batch before the runnables
 * start.
 */
package vstc.TUVC.net.runable;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.List;

import vstc.TUVC.bean.reqeust.AlamLogRequestBean;
import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.bean.results.MsgRecordBean;
import vstc.TUVC.data.LoginData;
import vstc.TUVC.fragment.MeuAllAlamMessageFragment;
import vstc.TUVC.rx.HttpCallBack;
import vstc.TUVC.rx.JsonBean;
import vstc.TUVC.rx.RxHelper;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.utils.JSONUtils;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

/**
 * Fetches a camera's alarm log of one day (a summary record) and stores the messages not stored
 * yet. When the last of the day's fetches (MeuAllAlamMessageFragment.DownloadNum) has answered,
 * it tells the page (WSDK.NS.ALLALAMMESSAGERECIVER, extra dateTime = the day).
 */
public class MsgCenterRunnable implements Runnable {

    final String userid;
    final MsgRecordBean record;
    final Context context;

    public MsgCenterRunnable(String userid, MsgRecordBean record, Context context) {
        this.userid = userid;
        this.record = record;
        this.context = context;
    }

    @Override
    public void run() {
        fetch("https://api.push-service.example/push/log/show",
                new Gson().toJson(new AlamLogRequestBean(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, record.getDate(), record.getUid())));
    }

    /**
     * Subclasses reuse this unchanged: only the URL and JSON body differ, while the parsing, date
     * rewriting, saving and counting stay the same.
     */
    void fetch(String url, String body) {
        RxHelper.runPost(url, body, new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
                List<MsgCenterDeatilsBean> list = JSONUtils.fromJsonArray(bean.getJson(), MsgCenterDeatilsBean.class);
                // When fromJsonArray yields null the loop is skipped and nothing is saved, but
                // done() still runs below.
                for (int i = 0; list != null && i < list.size(); i++) {
                    MsgCenterDeatilsBean msg = list.get(i);
                    String date = msg.getDate();
                    // A date without a dash is in a raw form: 14 characters go through
                    // getDateString2Sceond and 10 through TimeStamp2Date. Any other length, a
                    // dashed date or null is left as it is.
                    if (date != null && !date.contains("-") && date.length() == 14) {
                        msg.setDate(TimeStringUtils.getDateString2Sceond(date));
                    } else if (date != null && !date.contains("-") && date.length() == 10) {
                        msg.setDate(TimeStringUtils.TimeStamp2Date(date));
                    }
                    // A null date, the all-zero date string and dz "40002" are skipped. The lookup
                    // by date and uid keeps a message that arrives in two fetches from being
                    // stored twice.
                    if (msg.getDate() != null && !msg.getDate().equals("0000-00-00 00:00:00") && !"40002".equals(msg.getDz())
                            && dbUtils.findMsgCenterDeatilsBean(msg.getDate(), msg.getUid()) == null) {
                        dbUtils.save(msg);
                    }
                }
                done();
            }

            @Override
            public void onError(JsonBean bean) {
                // A failed fetch is counted as answered too, so it cannot hold back the page's
                // broadcast.
                done();
            }
        });
    }

    private void done() {
        // Pre-increment: with DownloadNum 3, the third answer raises the counter from 2 to 3 and
        // sends the broadcast. Any later answer sends it again, because the test is >= rather than
        // ==.
        if (++MeuAllAlamMessageFragment.DownloadTempNum >= MeuAllAlamMessageFragment.DownloadNum) {
            context.sendBroadcast(new Intent(MeuAllAlamMessageFragment.ALLALAM_RECIVER_ACTION).putExtra("dateTime", record.getDate()));
        }
    }
}
