/*
 * Turns recorded time ranges into timeline segments and fetches the video behind a segment.
 * findFile checks the local file store and the database by a name built from the segment's times.
 * When no finished download is recorded, it calls getFileAddress, which posts the date to the
 * cloud address endpoint. The URL, local path, file name and position come back joined by "Vn_nV",
 * through the listener's onFailed with code 20000. downloadMoreFile feeds those strings for the
 * next two segments into a thread pool of VideoRunnable tasks, and download saves a database
 * record once a file arrives. Segment times carry an offset from TimeStringUtils.getTimeX() that
 * file names and database times lack.
 */
package vstc.TUVC.widgets.recordsliderview.utils;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.TUVC.bean.reqeust.VideoAddresseRequestBean;
import vstc.TUVC.bean.results.RsTimeBarData;
import vstc.TUVC.mvp.model.CloudModel;
import vstc.TUVC.net.okhttp.HttpConstants;
import vstc.TUVC.net.runable.VideoRunnable;
import vstc.TUVC.rx.HttpCallBack;
import vstc.TUVC.rx.JsonBean;
import vstc.TUVC.rx.RxCallTIBack;
import vstc.TUVC.rx.RxHelper;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.RecordAlarmTimeSegment;
import vstc.TUVC.widgets.recordsliderview.TimeFragment;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.bean.DownloadBean;
import vstc.TUVC.widgets.recordsliderview.bean.FileType;
import vstc.TUVC.widgets.recordsliderview.bean.RecordTimeBean;
import vstc.TUVC.widgets.recordsliderview.bean.VideoDbBean;

public class TimeViewHelper
{
    private ExecutorService executorService;
    private ArrayList<DownloadBean> downLoadBeanList;
    private long startTime = 0;
    public static TimeViewHelper instances;

    /**
     * Lazily creates the shared helper; the second null check inside the class lock keeps two
     * threads that both saw null from creating two instances.
     */
    public static TimeViewHelper getInstances()
    {

        if (instances == null)
        {
            synchronized (TimeViewHelper.class)
            {
                if (instances == null)
                {
                    instances = new TimeViewHelper();
                }
            }
        }
        return instances;
    }

    /**
     * Adds a new TimeFragment into the container view with id content and commits; commit only
     * schedules the change, so the fragment's views do not exist yet when it is returned.
     */
    public  TimeFragment initFragment(FragmentManager manager, int content)
    {
        TimeFragment  timeBarFragment = new TimeFragment();
        FragmentTransaction transaction= manager.beginTransaction();
        transaction.add(content,timeBarFragment).commit();
        return timeBarFragment;
    }

    /**
     * Each entry holds a start and an end string joined by "v"; the part before the first "v" and
     * the part after it go to TimeStringUtils.time2string, and every resulting segment is flagged
     * true. Null or empty input gives an empty list; an entry without "v" throws
     * ArrayIndexOutOfBoundsException.
     */
    public List<RecordAlarmTimeSegment> getRecordAlarmTimeSegmentList(ArrayList<String> dataList)
    {
        List<RecordAlarmTimeSegment> recordDataList= new ArrayList<>();
        if (dataList == null) return recordDataList;
        if (dataList.size() == 0) return recordDataList;
        recordDataList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++)
        {
            String data = dataList.get(i);
            RecordTimeBean time = TimeStringUtils.time2string(data.split("v")[0], data.split("v")[1]);
            recordDataList.add(new RecordAlarmTimeSegment(time.getStartTime(), time.getEndTime(), true));
        }
        return recordDataList;
    }

    /**
     * Picks neighbours of position: first position, position+1 and position+2 while inside the
     * list, then position-4, position-3 and position-2 while not negative. Example: position 5 in
     * a list of 7 gives indices 5, 6, 1, 2, 3.
     */
    public List<RecordAlarmTimeSegment>  getDownloadList(int position,List<RecordAlarmTimeSegment> list)
    {

        List<RecordAlarmTimeSegment> tempList = new ArrayList<>();
        for (int i=0;i< 3;i++)
        {
            if (position + i <=list.size() -1)
            {
                LogTools.print("position数据+="+ (position+ i));
                tempList.add(list.get(position+ i));
            }
        }

        for (int i = 4; i > 1; i--)
        {
            if (position -i >= 0 )
            {
                LogTools.print("position数据-="+ (position- i));
                tempList.add(list.get(position- i));
            }
        }
        LogTools.print("*************************");
        return tempList;
    }

    public static void switchFragment(int page, List<TimeFragment> list)
    {
        if (page > list.size() - 1) return;
        if (list.get(page) != null)
        {
        }
    }
    /**
     * The bean's times lack the getTimeX() offset that segments carry, so it is added back before
     * both ends are compared exactly. Returns the first matching index, or 0 when none matches,
     * which looks the same as a match at index 0.
     */
    public int getPositon(List<RecordAlarmTimeSegment> list, VideoDbBean bean)
    {
        int positon = 0;
        long startT = bean.getStartTime() + TimeStringUtils.getTimeX();
        long endT = bean.getEndTime() + TimeStringUtils.getTimeX();
        for (int i =0;i<list.size();i++)
        {
            if(list.get(i).getStartTimeInMillisecond() == startT && list.get(i).getEndTimeInMillisecond() == endT)
            {
                positon =i;
                LogTools.print("position============"+positon);
                return positon;

            }
        }
        return positon;
    }

    /**
     * Prefetches the segments at page+1 and page+2 of the record list, stopping at the first that
     * is out of range; the i >= size check also ends the loop when the list has fewer than two
     * entries. Returns a new cached pool per call so the caller can shut it down.
     */
    public  ExecutorService downloadMoreFile(MyDBUtils dbUtils,String uid,  RsTimeBarData mRsTimeBarData, int page)
    {

        final ExecutorService mExecutorService = Executors.newCachedThreadPool();
        for (int i =1;i< 3;i++)
        {

            if (mRsTimeBarData.getRecordList() == null) break;
            if (i >=mRsTimeBarData.getRecordList().size()) break;
            if (page + i >=mRsTimeBarData.getRecordList().size()) break;
            findFile(dbUtils,uid,mRsTimeBarData.getRecordList().get(page+i), new RxCallTIBack<VideoDbBean>() {
                @Override
                public void onSuccess(VideoDbBean bean, int code)
                {
                }

                @Override
                public void onFailed(int code, String json)
                {
                    if (code == 20000)
                    {
                        // The address string splits on "Vn_nV" into URL, directory, file name and
                        // position; directory plus name is the local target.
                        if (json.contains("Vn_nV"))
                        {
                            File file = new File(json.split("Vn_nV")[1] + json.split("Vn_nV")[2]);
                            if (!file.exists())
                            {
                                // Addresses arrive asynchronously after this method has already
                                // returned the pool; once the caller shuts it down, later
                                // addresses are dropped instead of making execute throw
                                // RejectedExecutionException.
                                if (!mExecutorService.isShutdown())
                                {
                                    mExecutorService.execute(new VideoRunnable(json.split("Vn_nV")[0], json.split("Vn_nV")[1], json.split("Vn_nV")[2],dbUtils));
                                }
                            }

                        }
                    }
                }
            });
        }
        return mExecutorService;
    }

    /**
     * Downloads through DownloadUtil into path + name and, on success, stores a finished
     * VideoDbBean on the main thread; failures are only logged.
     */
    public void download(Context context, String url, final String path, final String name, String position)
    {
       final MyDBUtils dbUtils= MyDBUtils.getDbUtils(context);
        LogTools.print("下载连接="+url);
        DownloadUtil.get().download(url,path, name, new DownloadUtil.OnDownloadListener()
        {
            @Override
            public void onDownloadSuccess()
            {

                new Handler(context.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The name is expected as start-end plus ".H264": "1000-2000.H264" gives
                        // file name "1000-2000", start 1000 and end 2000; a non-numeric part makes
                        // Long.valueOf throw NumberFormatException.
                        String tempname = name.replace(".H264","");
                        VideoDbBean bean = new VideoDbBean();
                        bean.setFileName(tempname);
                        bean.setFilePath(path + name);
                        bean.setStartTime(Long.valueOf(tempname.split("-")[0]));
                        bean.setEndTime(Long.valueOf(tempname.split("-")[1]));
                        bean.setIsdone(true);
                        dbUtils.save(bean);
                        LogTools.print("下载成功");
                    }
                });
            }

            @Override
            public void onDownloading(int progress)
            {

            }

            @Override
            public void onDownloadFailed(String error)
            {
                LogTools.print("下载失败=" + error);
            }

        });
    }

    /**
     * The lookup name is the segment's start and end with the getTimeX() offset removed, joined by
     * "-". When the file exists and the database already has a record for that name, no callback
     * is made. Otherwise a partial file without a record is deleted first and the address is
     * requested with position 0.
     */
    public void findFile(MyDBUtils dbUtils,String uid, RecordAlarmTimeSegment segment, final RxCallTIBack<VideoDbBean> listenner)
    {//检测是否有可播放的文件
        final String pathname = segment.getStartTimeInMillisecond() - TimeStringUtils.getTimeX() + "-" + (segment.getEndTimeInMillisecond() - TimeStringUtils.getTimeX());
       FileType type=  MyFileUtils.getInstances().FindFile(pathname,uid);
        if (type.isFile)
        {
            LogTools.print("存在下载好的视频文件");
            VideoDbBean dbBean = dbUtils.findSingleVideo(pathname);
            if (dbBean == null)
            {
                if (MyFileUtils.isExit(type.getFilePath()))
                {
                    LogTools.print("删除不完整视频");
                    new File(type.getFilePath()).delete();
                }
                getFileAddress(type, uid, segment,0,listenner);
            }
        }else
        {//没有下载好的视频文件
            LogTools.print("本地没有缓存视频文件，获取下载地址");
            getFileAddress(type, uid, segment,0,listenner);
        }

    }

    /**
     * The response is keyed by uid + "_" + date string. A reply without that key is reported to
     * the listener as a failure with code 1, as a failed request is.
     */
    public void getFileAddress(final  FileType type, final String  uid, final RecordAlarmTimeSegment segment,final int position, final RxCallTIBack<VideoDbBean> listenner)
    {
        LogTools.print("获取视频地址");
        final List<String> date = new ArrayList<>();
        // A single date string derived from the segment forms the request list, and the same
        // string builds the response key.
        final String time =TimeStringUtils.getDataString(segment) ;
        date.add(time);
        VideoAddresseRequestBean videoAddresseRequestBean = new VideoAddresseRequestBean(date, CloudModel.licenseKey, uid);
        RxHelper.runPost(HttpConstants.CLOUD_STORAGE_GETADDRESS, new Gson().toJson(videoAddresseRequestBean), new HttpCallBack()
        {
            @Override
            public void onFinish(JsonBean bean)
            {
                try
                {
                    JSONObject object = new JSONObject(bean.getJson());
                    LogTools.print("获取地址的key="+uid+"_"+time);
                    // Success is reported through onFailed with code 20000, the marker
                    // downloadMoreFile checks; type's path and name are appended so the receiver
                    // knows where to save.
                    listenner.onFailed(20000, object.getString(uid+"_"+time) + "Vn_nV" + type.getPath() + "Vn_nV" + type.getName() + "Vn_nV" + position);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    listenner.onFailed(1, bean.getJson());
                }
            }

            @Override
            public void onError(JsonBean bean)
            {
                listenner.onFailed(1, bean.getJson());
            }
        });

    }

}
