/*
 * Holds the app's cloud-storage calls behind one shared instance. Each call posts JSON through
 * RxHelper.runPost and reports through the caller's callback. getVideoMap turns the server
 * timeline into an RsTimeBarData of recorded segments. checkTime takes that data and a cursor
 * time, picks a segment index and passes the segment to findFile, which looks for a cached local
 * file and its database row and otherwise calls getFileAddress to ask the server for the segment's
 * address. The static licenseKey goes into the timeline and address requests, and the fields
 * recordList, rsTimeBarData and mVideoPosition are overwritten by each getVideoMap or checkTime
 * call.
 */
package vstc.TUVC.mvp.model;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.TUVC.bean.reqeust.CloudActivateRequestBean;
import vstc.TUVC.bean.reqeust.CloudMapRequestBean;
import vstc.TUVC.bean.reqeust.VideoAddresseRequestBean;
import vstc.TUVC.bean.results.CloudDayBean;
import vstc.TUVC.bean.results.CloudStateBean;
import vstc.TUVC.bean.results.CloudTimeBean;
import vstc.TUVC.bean.results.RsTimeBarData;
import vstc.TUVC.net.impl.PlayBackImpl;
import vstc.TUVC.net.okhttp.HttpConstants;
import vstc.TUVC.rx.HttpCallBack;
import vstc.TUVC.rx.JsonBean;
import vstc.TUVC.rx.RxCallBack;
import vstc.TUVC.rx.RxCallTIBack;
import vstc.TUVC.rx.RxHelper;
import vstc.TUVC.rx.RxListCallBack;
import vstc.TUVC.rx.RxOnFinishListenner;
import vstc.TUVC.utils.CloudViewHelper;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.ImplListenner;
import vstc.TUVC.widgets.recordsliderview.RecordAlarmTimeSegment;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.bean.FileType;
import vstc.TUVC.widgets.recordsliderview.bean.VideoDbBean;
import vstc.TUVC.widgets.recordsliderview.utils.DialogAlertListener;
import vstc.TUVC.widgets.recordsliderview.utils.DialogUtils;
import vstc.TUVC.widgets.recordsliderview.utils.JSONUtils;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;
import vstc.TUVC.widgets.recordsliderview.utils.MyFileUtils;
import vstc.TUVC.widgets.recordsliderview.utils.StringUtils;

public class CloudModel
{
    public static CloudModel mCloudModel;
    private List<RecordAlarmTimeSegment> recordList;
    private RsTimeBarData rsTimeBarData;
    /**
     * Segment index chosen by the last checkTime call; it is reset to 0 on each call, and 9999
     * marks a time after the last segment.
     */
    private int mVideoPosition = 0;
    /**
     * Sent as the license value of the timeline and address requests; it stays empty until a
     * caller assigns it.
     */
    public static String licenseKey = "";

    /**
     * Creates the instance on first use; the second null check inside the class lock keeps two
     * threads that both saw null from building two instances.
     */
    public static CloudModel getmCloudModel()
    {
        if (mCloudModel == null)
        {
            synchronized (CloudModel.class)
            {
                if (mCloudModel == null)
                {
                    mCloudModel = new CloudModel();
                }
            }
        }
        return mCloudModel;
    }

    /**
     * 获取每日数据
     */
    public void getSummary(Context context, String uid, String url, String params, RxListCallBack<CloudDayBean> rxListCallBack)
    {
        RxHelper.runPost(url, params, new HttpCallBack()
        {
            @Override
            public void onFinish(JsonBean jsonBean)
            {
                // CloudViewHelper builds and saves the day list from the raw response body for
                // this uid, and the list is handed back as is.
                List<CloudDayBean> rsCloudDayBeen = CloudViewHelper.getInstances()
                        .saveDayData(context, jsonBean.getJson(), uid);
                rxListCallBack.onSuccess(rsCloudDayBeen);
            }

            @Override
            public void onError(JsonBean jsonBean)
            {
                // Passes the transport code and raw body straight to the caller.
                rxListCallBack.onFailed(jsonBean.getCode(), jsonBean.getJson());
            }
        });
    }

    /**
     * 查询时间轴上的录像时间段
     */
    public void getVideoMap(Context context, String uid, long nowTime, RxOnFinishListenner<RsTimeBarData> rxCallBack)
    {
        // The response callback reads this call's own time array, so a second call before the
        // first response returns does not change the first one's start and end.
        final ArrayList<String> timeArray = CloudViewHelper.getTimeParams(nowTime);
        // The request carries the whole time array plus licenseKey; elements 11 and 0 are reused
        // below, so the array must hold at least 12 entries or get(11) throws.
        CloudMapRequestBean bean = new CloudMapRequestBean(uid, timeArray, licenseKey);
        RxHelper.runPost(HttpConstants.CLOUD_STORAGE_TIMELIST, new Gson().toJson(bean), new HttpCallBack()
        {
            @Override
            public void onFinish(JsonBean jsonBean)
            {
                rsTimeBarData = new RsTimeBarData();
                // Start comes from element 11 and end from element 0, each turned into a date by
                // appandDate and shifted by TimeX_Value.
                rsTimeBarData.setStartTime(StringUtils.appandDate(timeArray.get(11)) + TimeStringUtils.TimeX_Value);
                rsTimeBarData.setEndTime(StringUtils.appandDate(timeArray.get(0)) + TimeStringUtils.TimeX_Value);

                // Every success branch below delivers the same rsTimeBarData, but its record list
                // is set only when at least one segment results, so callers get a bar without a
                // record list when nothing was recorded.
                CloudViewHelper.getInstances().getRecordTimeBean(context, jsonBean.getJson(), uid, new RxCallBack<List<CloudTimeBean>>()
                {
                    @Override
                    public void onSuccess(List<CloudTimeBean> timeBeen)
                    {
                        if (timeBeen != null && timeBeen.size() > 0)
                        {
                            // This local shadows the field of the same name; the field is set only
                            // by checkTime.
                            List<RecordAlarmTimeSegment> recordList = CloudViewHelper.getInstances().getRecordAlarmTimeSegment(timeBeen);
                            if (recordList != null && recordList.size() > 0)
                            {

                                rsTimeBarData.setRecordList(recordList);
                                rxCallBack.onFinish(rsTimeBarData);
                            } else
                            {
                                rxCallBack.onFinish(rsTimeBarData);
                            }
                        } else
                        {
                            rxCallBack.onFinish(rsTimeBarData);
                        }

                    }

                    @Override
                    public void onFailed(int code, String msg)
                    {
                        // An unreadable timeline is reported as null, as the error path does.
                        LogTools.print("RecordAlarmTimeSegment size is 0");
                        rxCallBack.onFinish(null);
                    }
                });

            }

            @Override
            public void onError(JsonBean jsonBean)
            {
                // A failed request yields null rather than an empty bar.
                rxCallBack.onFinish(null);
            }
        });
    }

    /**
     * Finds which recorded segment should play for a cursor time and resolves it to a video. With
     * segments 1000–2000 and 3000–4000: time 500 gives index 0, 1500 gives 0, 2500 falls in the
     * gap and gives 1, 3000 gives 1, and 4500 gives 9999, which is reported at once as
     * onSuccess(null, 9999).
     */
    public void checkTime(Context context, String uid, long time, RsTimeBarData mRsTimeBarData, RxCallTIBack<VideoDbBean> callBack)
    {


        // With no data or no segments the method returns without calling the callback at all.
        if (mRsTimeBarData == null || mRsTimeBarData.getRecordList() == null || mRsTimeBarData.getRecordList().size() <= 0)
        {
            return;
        }
        int lastpostion = mRsTimeBarData.getRecordList().size() - 1;

        recordList = mRsTimeBarData.getRecordList();

        mVideoPosition = 0;
//        判断时间是再数据之外的左侧，还是右侧
        if (time < mRsTimeBarData.getRecordList().get(0).getStartTimeInMillisecond())
        {
            mVideoPosition = 0;
            LogTools.print("游标在在数据左侧");

        } else if (time > mRsTimeBarData.getRecordList().get(lastpostion).getEndTimeInMillisecond())
        {
            LogTools.print("游标在在数据右侧");

            // Sentinel for a time past the last segment; it skips the file lookup, since no
            // segment exists at that index.
            mVideoPosition = 9999;
        } else
        {

//                判断时间是再数据之内的，绿色部位,或者 #黑色部位
            for (int i = 0; i < recordList.size(); i++)
            {
                // Both bounds are inclusive, so a time exactly on a segment start or end selects
                // that segment.
                if (recordList.get(i).getStartTimeInMillisecond() <= time && recordList.get(i).getEndTimeInMillisecond() >= time)
                {
                    mVideoPosition = i;
                    LogTools.print("游标在在数据-绿-色位置");
                    break;

                } else if (i + 1 < recordList.size())
                {
                    // A time strictly between this segment's end and the next one's start maps to
                    // the following segment. If the loop matches nothing, mVideoPosition stays 0.
                    if (recordList.get(i).getEndTimeInMillisecond() < time && recordList.get(i + 1).getStartTimeInMillisecond() > time)
                    {
                        LogTools.print("游标在在数据-黑-色位置");
                        mVideoPosition = i + 1;
                        break;
                    }
                }
            }


        }

        LogTools.print("文件position--mVideoPosition=" + mVideoPosition);

//        播放
        if (mVideoPosition == 9999)
        {
//                        9999 表示时间在最后一段录像之后
            callBack.onSuccess(null, 9999);

        } else
        {

            // An unplayable segment is only logged; the lookup still proceeds.
            if (!mRsTimeBarData.getRecordList().get(mVideoPosition).isCanPlay())
            {
                LogTools.print("非法文件");
            }
            LogTools.print("即将播放的视频时间区域是："
                    + TimeStringUtils.getDateFormat(mRsTimeBarData.getRecordList().get(mVideoPosition).getStartTimeInMillisecond())
                    + "---" + TimeStringUtils.getDateFormat(mRsTimeBarData.getRecordList().get(mVideoPosition).getEndTimeInMillisecond()));
            // The inner callback forwards both outcomes unchanged, including the code-20000
            // address result from getFileAddress.
            findFile(MyDBUtils.getDbUtils(context), uid, mRsTimeBarData.getRecordList().get(mVideoPosition), mVideoPosition, new RxCallTIBack<VideoDbBean>()
            {
                @Override
                public void onSuccess(VideoDbBean record, int i)
                {
                    callBack.onSuccess(record, i);
                }

                @Override
                public void onFailed(int code, String msg)
                {
                    callBack.onFailed(code, msg);
                }
            });
        }


    }

    /**
     * 根据DB 查询视频文件
     */
    public void findFile(MyDBUtils dbUtils, String uid, RecordAlarmTimeSegment timeSegment, int position, RxCallTIBack<VideoDbBean> listenner)
    {
//        查询本地文件是否存在
        String pathName = (timeSegment.getStartTimeInMillisecond() - TimeStringUtils.getTimeX()) + "-" + (timeSegment.getEndTimeInMillisecond() - TimeStringUtils.getTimeX());
        // The cache name is the segment's start and end with TimeStringUtils.getTimeX()
        // subtracted, joined by a dash; if getTimeX() returned 1000, a segment from 5000 to 9000
        // would be named "4000-8000". The same name keys the database lookup.
        FileType file = MyFileUtils.getInstances().FindFile(pathName, uid);
        if (file.isFile)
        {//            查询数据库
            VideoDbBean videoBean = dbUtils.findSingleVideo(pathName);
            if (videoBean == null)//查询视频不存在
            {
                // A file on disk without a database row is removed first, then the address is
                // fetched as if nothing were cached.
                if (MyFileUtils.isExit(file.getFilePath()))
                {
                    new File(file.getFilePath()).delete();
                }
//未找到该文件，申请该文件
                getFileAddress(file, uid, timeSegment, position, listenner);
            } else
            {
//                回调当前video
                listenner.onSuccess(videoBean, position);
            }

        } else
        {
//未找到该文件，申请该文件
            getFileAddress(file, uid, timeSegment, position, listenner);
        }

    }

    /***
     * 申请文件
     */
    public void getFileAddress(FileType type, String uid, RecordAlarmTimeSegment timeSegment, int position, RxCallTIBack<VideoDbBean> listenner)
    {
        List<String> date = new ArrayList<>();
        // The segment becomes one date string, and the response is read under the key made of uid,
        // an underscore and this same string.
        String time = TimeStringUtils.getDataString(timeSegment);
        date.add(time);
        VideoAddresseRequestBean videoAddresseRequestBean = new VideoAddresseRequestBean(date, licenseKey, uid);
        RxHelper.runPost(HttpConstants.CLOUD_STORAGE_GETADDRESS, new Gson().toJson(videoAddresseRequestBean), new HttpCallBack()
        {
            @Override
            public void onFinish(JsonBean jsonBean)
            {
                JSONObject jData = null;
                try
                {
                    jData = new JSONObject(jsonBean.getJson());
                    // A found address is reported through onFailed with code 20000. It carries the
                    // address, the cache path, the file name and the position joined by the
                    // "Vn_nV" separator, so callers must treat 20000 as the success case.
                    listenner.onFailed(20000, jData.getString(uid + "_" + time) + "Vn_nV" + type.getPath() + "Vn_nV" + type.getName() + "Vn_nV" + position);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    // A body that is not JSON or lacks the uid_time key lands here and reports
                    // code 1 with the raw body, the same as a transport error.
                    listenner.onFailed(1, jsonBean.getJson());
                }

            }

            @Override
            public void onError(JsonBean jsonBean)
            {
                listenner.onFailed(1, jsonBean.getJson());
            }
        });


    }

    /***
     * 提示后申请下载文件
     */
    public void downloadFile(Context mContext, FileType fileType, final String path)
    {
        // Only a click on the dialog starts the request; the option text and index it receives are
        // not consulted.
        DialogUtils.getInstances().showDialog(mContext, "没有缓存视频，马上下载",
                new DialogAlertListener()
                {
                    @Override
                    public void onClick(String option, int i)
                    {

//                        下载文件
                        LogTools.print("转化后的string=" + TimeStringUtils.getDownLoadKey(path));
                        // The download key is derived from path by TimeStringUtils.getDownLoadKey,
                        // and the request's result is not passed back to the caller.
                        new PlayBackImpl().getVideoaddress(TimeStringUtils.getDownLoadKey(path), new ImplListenner()
                        {
                            @Override
                            public void onFinish(String s, int i)
                            {
                            }
                        });

                    }
                });
    }

    /**
     * 获取当前设备的云服务状态
     */
    public void checkCloudState(String uid, RxCallBack<CloudStateBean> callBack)
    {
        // The request body is just the uid as a JSON object.
        JSONObject account = null;
        try
        {
            account = new JSONObject().put("uid", uid);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        RxHelper.runPost(HttpConstants.CLOUD_STORAGE_USER_STATE, account.toString(), new HttpCallBack()
        {
            @Override
            public void onFinish(JsonBean jsonBean)
            {
                // Only code 200 with a body that parses to a CloudStateBean reaches onSuccess;
                // other codes or a null parse end with no callback.
                if (jsonBean.getCode() == 200)
                {
                    CloudStateBean cloudStateBean = JSONUtils.fromJson(jsonBean.getJson(), CloudStateBean.class);
                    if (cloudStateBean != null)
                    {
                        callBack.onSuccess(cloudStateBean);
                    }
                }
            }

            @Override
            public void onError(JsonBean jsonBean)
            {
                callBack.onFailed(jsonBean.getCode(), jsonBean.getJson());
            }
        });
    }

    /***
     * 激活云服务
     */
    public void activate(Context context, final CloudActivateRequestBean requestBuy, RxCallBack<String> callBack)
    {
        RxHelper.runPost(HttpConstants.CLOUD_STORAGE_BUY, new Gson().toJson(requestBuy), new HttpCallBack()
        {
            @Override
            public void onFinish(JsonBean jsonBean)
            {
                JSONObject jData = null;
                try
                {
                    jData = new JSONObject(jsonBean.getJson());
                    // The flag is stored once the body parses as JSON and before msg is read, so a
                    // body without msg still marks the service as on but gives no callback.
                    MySharedPreferenceUtil.putBoolean(context, "isCloudServiced", true);

                    callBack.onSuccess(jData.getString("msg"));
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(JsonBean jsonBean)
            {
                callBack.onFailed(jsonBean.getCode(), jsonBean.getJson());
            }
        });
    }

}
