/*
 * Fetches a user's push-log summary for a day and stores its per-uid, per-time counts in the local
 * database, reporting each stage to an Android Handler. gainAbstract posts the request and
 * forwards one of three results: the raw JSON as GAINABSTRACT_RESULT, a parsed OfflineBean on 401,
 * or GAINABSTRACT_RESULT_FAILED. getData takes that JSON, records new uid, record and date rows
 * through MyDBUtils, and ends with GETDATA_FINISH. Both methods run on one lazily created shared
 * instance.
 */
package vstc.TUVC.net.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.TUVC.bean.results.MsgRecordBean;
import vstc.TUVC.bean.results.MsgRecordDateBean;
import vstc.TUVC.bean.results.MsgUidBean;
import vstc.TUVC.bean.results.OfflineBean;
import vstc.TUVC.data.LoginData;
import vstc.TUVC.net.okhttp.BaseCallback;
import vstc.TUVC.net.okhttp.OkHttpHelper;
import vstc.TUVC.net.okhttp.ParamsForm;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

@SuppressWarnings("ALL")
public class MsgCenterImpl {

    public static MsgCenterImpl instances;

    /**
     * Creates the single instance lazily under a class lock, checking for null again inside the
     * lock so two racing first calls do not both construct one.
     */
    public static MsgCenterImpl getInstances() {
        if (instances == null) {
            synchronized (MsgCenterImpl.class) {
                if (instances == null) {
                    instances = new MsgCenterImpl();
                }
            }
        }
        return instances;
    }

    public void gainAbstract(Context mContext, String day, final Handler handler) {
        String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        //数据库操作类
        MyDBUtils dbUtils = MyDBUtils.getDbUtils(mContext);
        //获取摘要接口
        String url = "https://api.cloudcam.example/push/log/summary/show";
        LogTools.print("获取摘要接口：" + url);
        //参数设置类
        String params = ParamsForm.setAlamDigest(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, day);
        LogTools.print("获取摘要参数：" + params);
        OkHttpHelper.getInstance().post(url, params, new BaseCallback() {
            @Override
            public void onResponse(int status, String json) {
                // Only 200 and 401 send a message; any other status is dropped, so the handler
                // hears nothing for that request.
                switch (status) {
                    case 200:
                        LogTools.print("获取摘要参数=" + json);
                        Message msg = new Message();
                        msg.what = GAINABSTRACT_RESULT;
                        msg.obj = json;
                        handler.sendMessage(msg);
                        break;
                    case 401:
                        Message msgs = new Message();
                        Gson gson = new Gson();
                        // A 401 body is parsed as an OfflineBean and passed as msg.obj, so the
                        // handler gets an object here rather than the JSON string.
                        OfflineBean offlineBean = gson.fromJson(json, OfflineBean.class);
                        msgs.what = FORCEDOUTOFLINE;
                        msgs.obj = offlineBean;
                        handler.sendMessage(msgs);
                        break;

                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.print("获取日志失败" + "json");
                handler.sendEmptyMessage(GAINABSTRACT_RESULT_FAILED);
            }
        });
    }

    public void downloadLog(final Context mContext, final MsgRecordDateBean messageRecordDate, final String userid,
                            final List<MsgRecordBean> recordList, final Handler handler) {
    }

    public static final int DOWNLOADLOG_RESULT = 4371;
    public static final int GAINABSTRACT_RESULT_FAILED = 4372;
    /**
     * GAINABSTRACT_RESULT and GETDATA_FINISH are 4097 and 4098. These are the same values as
     * PlayBackImpl's GETVIDEOLIST and GETVIDEOADDRESS, so a Handler serving both classes cannot
     * tell them apart by what alone.
     */
    public static final int GAINABSTRACT_RESULT = 0x00001001;
    public static final int GETDATA_FINISH = 0x00001002;
    public static final int FORCEDOUTOFLINE = 4373;
    public static int DOWNLOADNUM = 0;
    private boolean isDone = false;

    public void getData(final Context mContext, final String day, String json, final Handler handler) {
        // The flag is reset first so that the value sent at the end reflects this call only.
        isGetData = false;
        MyDBUtils dbUtils = MyDBUtils.getDbUtils(mContext);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The summary's top-level keys are uids; each one not yet stored is saved as a MsgUidBean,
        // so processing repeated summaries adds no duplicate uid rows.
        List<String> jsonKey = TimeStringUtils.getJSONObjectKey(json);
        for (int i = 0; i < jsonKey.size(); i++) {
            MsgUidBean messageUidBeans = dbUtils.findSingleObject(MsgUidBean.class, "uid", jsonKey.get(i));
            if (messageUidBeans == null) {
                dbUtils.save(new MsgUidBean(jsonKey.get(i)));
            }
        }

        // The loop walks all stored uids, not just the ones in this reply. A uid absent from this
        // JSON makes getJSONObject throw, and the per-uid catch skips it so the remaining uids
        // still run.
        List<MsgUidBean> uidBeanList = dbUtils.findAll(MsgUidBean.class);
        for (int i = 0; i < uidBeanList.size(); i++) {
            LogTools.print("uidBeanList=" + uidBeanList.get(i).getUid());
        }
        try {
            //遍历摘要接口返回的数据
            if (uidBeanList != null && uidBeanList.size() > 0) {
                // The flag is set as soon as any uid is stored, even if none of those uids has
                // entries in this reply.
                isGetData = true;
                for (int i = 0; i < uidBeanList.size(); i++) {
                    try {
                        JSONObject uidObject = jsonObject.getJSONObject(uidBeanList.get(i).getUid());
                        // The same uid entry is also taken as text because the key helper works on
                        // a JSON string; the keys it returns are that uid's time keys.
                        String uidJson = jsonObject.getString(uidBeanList.get(i).getUid());
                        LogTools.print("object---------------" + uidObject.toString());
                        LogTools.print("jsonString===========" + uidJson);
                        LogTools.print("uidBeanList.get(i).getUid()====" + uidBeanList.get(i).getUid());
                        if (uidObject != null) {
                            List<String> timeList = TimeStringUtils.getJSONObjectKey(uidJson);
                            if (timeList != null && timeList.size() > 0) {
                                for (int j = 0; j < timeList.size(); j++) {
                                    //判断有没有存在保存到数据库中
                                    MsgRecordBean messageRecordBean = dbUtils.findSingleMsgRecordBean(uidBeanList.get(i).getUid(), day + timeList.get(j), Integer.valueOf(uidObject.getString(timeList.get(j))));
                                    // A record is saved only when the lookup by uid, date and
                                    // count finds nothing, so processing the same summary again
                                    // adds no rows.
                                    if (messageRecordBean == null) {
                                        LogTools.print("存储record=" + day + timeList.get(j));
                                        dbUtils.save(new MsgRecordBean(uidBeanList.get(i).getUid(), day + timeList.get(j), Integer.valueOf(uidObject.getString(timeList.get(j)))));
                                    } else {
                                        LogTools.print("不存储record=" + uidBeanList.get(i).getUid() + "---" + day + timeList.get(j));
                                    }
                                    // Date rows are keyed only by the date string, so several uids
                                    // that share a time key produce a single MsgRecordDateBean.
                                    MsgRecordDateBean date = dbUtils.findSingleMsgRecordDateBean(day + timeList.get(j));
                                    if (date == null) {
                                        LogTools.print("存储date=" + day + timeList.get(j));
                                        MsgRecordDateBean messageRecordDateBean = new MsgRecordDateBean();
                                        messageRecordDateBean.setDate(day + timeList.get(j));
                                        dbUtils.save(messageRecordDateBean);
                                    } else {
                                        LogTools.print("不存储date=" + day + timeList.get(j));
                                    }
                                }
                            }
                        } else {
                            LogTools.print("日志为空=" + uidBeanList.get(i).getUid());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            jsonObject.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            //获取数据
            Message msg = new Message();
            msg.what = GETDATA_FINISH;
            msg.obj = isGetData;
            handler.sendMessage(msg);
        }


    }

    /**
     * The flag lives on the shared instance, so overlapping getData calls overwrite each other's
     * value.
     */
    private boolean isGetData = false;

}
