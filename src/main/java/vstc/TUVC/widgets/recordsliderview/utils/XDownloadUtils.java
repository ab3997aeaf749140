/*
 * Downloads a file with xUtils HttpUtils to path + name and reports percent progress. On success
 * it records the file in the video database before telling the listener, with the record's start
 * and end times taken from the file name.
 */
package vstc.TUVC.widgets.recordsliderview.utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import vstc.TUVC.widgets.recordsliderview.bean.VideoDbBean;

public class XDownloadUtils
{
    private static XDownloadUtils downloadUtil;
    private HttpUtils http;
    private MyDBUtils dbUtils;

    /**
     * Lazily creates the single instance on first call, with no locking.
     */
    public static XDownloadUtils get()
    {
        if (downloadUtil == null)
        {
            downloadUtil = new XDownloadUtils();
        }
        return downloadUtil;
    }


    /**
     * Each call replaces the shared http and dbUtils fields with a fresh client and the database
     * helper for this context. The two booleans enable resuming a partial file and disable
     * auto-renaming, so the file lands at exactly path + name.
     */
    public void download(Context context, String url, final String path, final String name, final OnDownloadListener listener)
    {
        http = new HttpUtils();
        dbUtils= MyDBUtils.getDbUtils(context);
        http.download(url, path + name, true, false, new RequestCallBack<File>()
        {
            @Override
            public void onStart()
            {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading)
            {
                // An unknown or empty total (0 or less) gives no progress. Example: 512 of 2048
                // bytes gives 25.
                if (total <= 0)
                {
                    return;
                }
                int progress = (int) (current * 100 / total);
                listener.onDownloading(progress);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo)
            {
                // As in TimeViewHelper.download, "1000-2000.H264" yields name "1000-2000", start
                // 1000 and end 2000; a non-numeric part throws NumberFormatException before the
                // listener hears of success.
                String tempname = name.replace(".H264", "");
                VideoDbBean bean = new VideoDbBean();
                bean.setFileName(tempname);
                bean.setFilePath(path + name);
                bean.setStartTime(Long.valueOf(tempname.split("-")[0]));
                bean.setEndTime(Long.valueOf(tempname.split("-")[1]));
                bean.setIsdone(true);
                dbUtils.save(bean);
                listener.onDownloadSuccess();
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {

                // Only the message text reaches the listener; the HttpException itself is not
                // passed on.
                listener.onDownloadFailed(msg);
            }
        });

    }

    /**
     * Callbacks for one download: progress as a whole percentage from 0 to 100, then either
     * success after the database record is saved or failure with the message.
     */
    public interface OnDownloadListener
    {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed(String error);
    }
}
