/*
 * Static helpers that fetch one device's log entries for one day and collect them into the shared
 * lists Constants.TODAY_RESULT_LIST and Constants.RESULT_LIST; they do not save the entries
 * themselves. getLog uses the regular log endpoint, and getD1Log uses the D1 endpoint with an
 * extra filter against a per-uid time kept in shared preferences. Both skip a past day when
 * isLogNotStored finds its MsgLogBean marker, request today on every call, and write the marker
 * for a past day after a response so later calls skip it. While
 * MsgCenterFragment.isMsgFragmentRunning is set, each outcome calls the listener; a 401 error also
 * opens a forced logout dialog and clears that flag, which makes later calls return without doing
 * anything.
 */
package vstc.TUVC.mvp.thread;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import vstc.TUVC.bean.db.DbMsgCenterAbstract;
import vstc.TUVC.bean.db.MsgLogBean;
import vstc.TUVC.bean.reqeust.AlamLogRequestBean;
import vstc.TUVC.bean.reqeust.D1RequestBean;
import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.bean.results.OfflineBean;
import vstc.TUVC.data.LoginData;
import vstc.TUVC.fragment.MsgCenterFragment;
import vstc.TUVC.rx.HttpCallBack;
import vstc.TUVC.rx.JsonBean;
import vstc.TUVC.rx.RxHelper;
import vstc.TUVC.rx.RxOnFinishListenner;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.ForcedLogoutDialog;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.common.Constants;
import vstc.TUVC.widgets.recordsliderview.utils.JSONUtils;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

/**
 * 依次获取各个日志表里面的数据，并且添加到resultList里面
 */
public class MsgDataHelper
{

    /**
     * 方法：异步请求获取日志！！
     *
     * @param context
     * @param userid
     * @param msgCenterAbstractbean
     * @param listenner
     */
    public static void getLog(final Context context, final String userid, final DbMsgCenterAbstract msgCenterAbstractbean, final RxOnFinishListenner<String> listenner)
    {
        // With the flag clear nothing runs and listenner is never called, so a caller waiting on
        // it gets no signal.
        if (MsgCenterFragment.isMsgFragmentRunning)
        {
            final MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
            // A request is made when no MsgLogBean marker exists for this date and uid, or when
            // the date equals TimeStringUtils.getDayhString(); today is therefore fetched on every
            // call even after a marker exists. isLogNotStored blocks this thread until its
            // database query ends.
            if (isLogNotStored(dbUtils,msgCenterAbstractbean.getDate(), msgCenterAbstractbean.getUid()) || msgCenterAbstractbean.getDate().equals(TimeStringUtils.getDayhString()))
            {
                AlamLogRequestBean request = new AlamLogRequestBean(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, msgCenterAbstractbean.getDate(), msgCenterAbstractbean.getUid());
                LogTools.print("请求参数=" + new Gson().toJson(request));
                RxHelper.runPost("https://api.push-service.example/push/log/show", new Gson().toJson(request), new HttpCallBack()
                {
                    @Override
                    public void onFinish(JsonBean bean)
                    {
                        // Parsed with Gson through a TypeToken for List<MsgCenterDeatilsBean>,
                        // unlike getD1Log, which uses JSONUtils.fromJsonArray.
                        List<MsgCenterDeatilsBean> tempList = new Gson().fromJson(bean.getJson(), new TypeToken<List<MsgCenterDeatilsBean>>()
                        {
                        }.getType());
                        if (tempList != null && tempList.size() > 0)
                        {
                            for (int i = 0; i < tempList.size(); i++)
                            {
                                String date = tempList.get(i).getDate();
                                // Dates without a dash are normalised by length: 14 characters
                                // through getDateString2Sceond, 10 through TimeStamp2Date, and any
                                // other value is kept. The list entry is changed in place, so the
                                // shared lists receive the normalised form.
                                if (date != null && !date.contains("-") && date.length() == 14)//新接口返回的是十四位时间点！
                                {
                                    tempList.get(i).setDate(TimeStringUtils.getDateString2Sceond(date));
                                    date = TimeStringUtils.getDateString2Sceond(date);
                                } else if (date != null && !date.contains("-") && date.length() == 10)//旧接口返回的是十位的时间戳！
                                {
                                    tempList.get(i).setDate(TimeStringUtils.TimeStamp2Date(date));
                                    date = TimeStringUtils.TimeStamp2Date(date);
                                }
                                // Entries with no date, an all-zero date or dz "40002" are dropped.
                                // A null dz throws here.
                                if (date != null && !tempList.get(i).getDate().equals("0000-00-00 00:00:00") && !tempList.get(i).getDz().equals("40002"))//40002幽灵日志去除
                                {
                                    //今天的日志与其他日期的日志分开存放
                                    if (msgCenterAbstractbean.getDate().equals(TimeStringUtils.getDayhString()))
                                    {
                                        Constants.TODAY_RESULT_LIST.add(tempList.get(i));
                                    } else
                                    {
                                        Constants.RESULT_LIST.add(tempList.get(i));
                                    }

                                }
                            }
                        }
                        // Only a day that is not today gets a marker, so later calls skip the
                        // request for that day through isLogNotStored.
                        if (!TimeStringUtils.getDayhString().equals(msgCenterAbstractbean.getDate()))//如果日期不是今天则存入数据库
                        {
                            // The marker is saved on a new thread and listenner is called without
                            // waiting for it, so a check made right after the callback may still
                            // find the day not stored.
                            new Thread()
                            {
                                @Override
                                public void run()
                                {
                                    super.run();

                                    dbUtils.save(new MsgLogBean(msgCenterAbstractbean.getUid(), msgCenterAbstractbean.getDate()));
                                }

                            }.start();
                            LogTools.print("保存不是今天数据===" + msgCenterAbstractbean.getDate());
                        } else
                        {
                            LogTools.print("今天数据不保存===" + msgCenterAbstractbean.getDate());
                        }

                        // Called for null or empty lists too, so the caller gets the same signal
                        // whether or not entries were found.
                        listenner.onFinish("");
                    }

                    @Override
                    public void onError(JsonBean bean)
                    {
                        // The listener is called before the 401 check, so the caller is told the
                        // day finished before the logout dialog appears.
                        listenner.onFinish("");
                        // On 401 the error body is read as an OfflineBean whose last_time and
                        // client_name are shown in a ForcedLogoutDialog. Clearing
                        // isMsgFragmentRunning makes every later getLog, getD1Log and
                        // LogRunable.run return without requesting.
                        if (bean.getCode() == 401)
                        {
                            ForcedLogoutDialog mForcedLogoutDialog = new ForcedLogoutDialog(context);
                            OfflineBean offlineBean = new Gson().fromJson(bean.getJson(), OfflineBean.class);
                            mForcedLogoutDialog.showDialog(offlineBean.getLast_time(), offlineBean.getClient_name());
                            MsgCenterFragment.isMsgFragmentRunning = false;
                        }
                    }
                });
                LogTools.print("网络加载数据" + msgCenterAbstractbean.getUid() + "--" + msgCenterAbstractbean.getDate());

            } else
            {
                // A past day that has a marker adds no entries to the shared lists; only the
                // listener is called.
                LogTools.print("数据已经入库" + msgCenterAbstractbean.getUid() + "--" + msgCenterAbstractbean.getDate());
                listenner.onFinish("");
            }

        }

    }




    /**
     * 方法：获取D1日志信息
     *
     * @param context
     * @param userid
     * @param msgCenterAbstractbean
     * @param listenner
     */
    public static void getD1Log(final Context context, final String userid, final DbMsgCenterAbstract msgCenterAbstractbean, final RxOnFinishListenner<String> listenner)
    {
        // Same flag gate as getLog: with the flag clear, the listener is not called.
        if (MsgCenterFragment.isMsgFragmentRunning)
        {
            final MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
            // Same choice as getLog: request when no marker exists or when the date is today.
            if (isLogNotStored(dbUtils,msgCenterAbstractbean.getDate(), msgCenterAbstractbean.getUid()) || msgCenterAbstractbean.getDate().equals(TimeStringUtils.getDayhString()))
            {
                D1RequestBean request = new D1RequestBean(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, msgCenterAbstractbean.getDate(), msgCenterAbstractbean.getUid());
                RxHelper.runPost("https://api.push-service.example/push/D1/log/show", new Gson().toJson(request), new HttpCallBack()
                {
                    @Override
                    public void onFinish(JsonBean bean)
                    {
                        // Parsed with JSONUtils.fromJsonArray; a null result is treated like an
                        // empty list.
                        List<MsgCenterDeatilsBean> tempList = JSONUtils.fromJsonArray(bean.getJson(), MsgCenterDeatilsBean.class);
                        if (tempList != null && tempList.size() > 0)
                        {
                            for (int i = 0; i < tempList.size(); i++)
                            {
                                String date = tempList.get(i).getDate();
                                if (date != null && !date.contains("-") && date.length() == 14)//新接口返回的是14位时间点！
                                {
                                    tempList.get(i).setDate(TimeStringUtils.getDateString2Sceond(date));
                                    date = TimeStringUtils.getDateString2Sceond(date);
                                } else if (date != null && !date.contains("-") && date.length() == 10)//旧接口返回的是十位的时间戳！
                                {
                                    tempList.get(i).setDate(TimeStringUtils.TimeStamp2Date(date));
                                    date = TimeStringUtils.TimeStamp2Date(date);
                                }
                                if (date != null && !tempList.get(i).getDate().equals("0000-00-00 00:00:00") && !tempList.get(i).getDz().equals("40002"))//40002幽灵日志去除
                                {
                                    // inserTime is the string stored in shared preferences under
                                    // the entry's uid, or an empty string when none is stored. It
                                    // is read for every kept entry but used only for past days.
                                    final String inserTime = MySharedPreferenceUtil.getString(context, tempList.get(i).getUid(), "");
                                    //今天的日志与其他日期的日志分开存放
                                    if (msgCenterAbstractbean.getDate().equals(TimeStringUtils.getDayhString()))
                                    {
                                        // Today's entries are added without the inserTime check.
                                        Constants.TODAY_RESULT_LIST.add(tempList.get(i));
                                    } else
                                    {
                                        if (!inserTime.equals(""))
                                        {
                                            LogTools.e(tempList.get(i).getUid() + "-------inserTime=" + inserTime + "--" + tempList.get(i).getDate());
                                            // A past-day entry is added only when its date
                                            // converts to a nonzero value through time2string and
                                            // the stored inserTime converts to a strictly smaller
                                            // one. For example, stored 100 and entry 150 adds it,
                                            // while equal values or an entry converting to 0 drop
                                            // it.
                                            if (TimeStringUtils.time2string(tempList.get(i).getDate()) != 0 && TimeStringUtils.time2string(inserTime) < TimeStringUtils.time2string(tempList.get(i).getDate()))//比较时间戳
                                            {
                                                Constants.RESULT_LIST.add(tempList.get(i));
                                            }

                                        } else
                                        {
                                            LogTools.print(tempList.get(i).getUid() + "-------inserTime=null");
                                            // With no stored time for the uid, every past-day
                                            // entry that passed the earlier filters is added.
                                            Constants.RESULT_LIST.add(tempList.get(i));
                                        }
                                    }

                                }
                            }
                        }

                        // As in getLog, a past day gets its MsgLogBean marker on a new thread, and
                        // the listener below does not wait for the save.
                        if (!TimeStringUtils.getDayhString().equals(msgCenterAbstractbean.getDate()))//如果日期不是今天则存入数据库
                        {
                            new Thread()
                            {
                                @Override
                                public void run()
                                {
                                    super.run();
                                    dbUtils.save(new MsgLogBean(msgCenterAbstractbean.getUid(), msgCenterAbstractbean.getDate()));
                                }
                            }.start();

                        }

                        listenner.onFinish("");
                    }

                    @Override
                    public void onError(JsonBean bean)
                    {
                        // The 401 handling matches getLog: the listener is called first, then the
                        // dialog is shown and the fragment flag is cleared.
                        listenner.onFinish("");
                        if (bean.getCode() == 401)
                        {
                            ForcedLogoutDialog mForcedLogoutDialog = new ForcedLogoutDialog(context);
                            OfflineBean offlineBean = new Gson().fromJson(bean.getJson(), OfflineBean.class);
                            mForcedLogoutDialog.showDialog(offlineBean.getLast_time(), offlineBean.getClient_name());
                            MsgCenterFragment.isMsgFragmentRunning = false;
                        }
                    }
                });
            }else
            {
                listenner.onFinish("");
            }
        }
    }





    /**
     * 方法：如果存在日志,检查本地数据库是否存在此时间点的日志，不存在才继续走日志获取流程
     *
     * @param date
     * @param uid
     * @return
     */
    public static boolean isLogNotStored( final MyDBUtils dbUtils,final String date, final String uid)
    {
        // Waits synchronously for the lookup on a worker thread, so the caller blocks until the
        // query ends.
        // Each call keeps its own result, so lookups running at the same time don't overwrite it.
        final MsgLogBean[] bean = {null};
        Thread t = new Thread(){
            @Override
            public void run()
            {
                super.run();
                // The array slot lets the worker thread hand its result back, because the
                // anonymous class can only capture final locals.
                bean[0] = dbUtils.findSingleBean(MsgLogBean.class, "date", date, "uid", uid);
            }
        };
        t.start();
        // 等待查询结束，否则还没有查询的结果
        try
        {
            t.join();
        } catch (InterruptedException e)
        {
            // Restores the interrupt flag. The lookup may not have ended, because the join did
            // not complete; the day is then taken as not stored.
            Thread.currentThread().interrupt();
        }

        // True when no MsgLogBean matches both date and uid; the caller then requests the day from
        // the server.
        return bean[0] == null;
    }
}
