/*
 * Downloads one recording on a background OkHttp call and stores it as "<name>.h264" under
 * external storage in "WSDK/<day folder>". It then records the file in the local database with
 * start and end times taken from its "start-end" name. run() only prepares the paths and enqueues
 * the request, and returns before the transfer. The callback reads fileName and dirPathName, which
 * run() sets first.
 */
package vstc.TUVC.widgets.recordsliderview.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.bean.DownloadBean;
import vstc.TUVC.widgets.recordsliderview.bean.VideoDbBean;

public class DownloadServices implements Runnable {
    private DownloadBean bean;
    private String fileName;
    private String dirPathName;
    private Context context;

    public DownloadServices(DownloadBean bean,Context context) {
        this.bean = bean;
        this.context = context;
    }

    private MyDBUtils dbUtils;

    @Override
    public void run() {
        // The database helper is fetched here, on the thread running run(), and used later from
        // the OkHttp callback thread.
        dbUtils = MyDBUtils.getDbUtils(context);
        String SDPath = Environment.getExternalStorageDirectory() + "/WSDK";
        File sdpath = new File(SDPath);
        if (!sdpath.exists()) {
            // mkdir creates only one level, so WSDK must exist before the day folder inside it is
            // made.
            sdpath.mkdir();
        }
        fileName = TimeStringUtils.getPathName(bean.getKey());
        // The name must look like "100-200" with numeric parts. Long.parseLong throws before any
        // request is made otherwise, and the first part decides the day folder.
        String dirName = TimeStringUtils.getlong2StringDate(Long.parseLong(fileName.split("-")[0]));
        dirPathName = SDPath + "/" + dirName;
        File dirFile = new File(dirPathName);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        LogTools.print("存放文件路劲" + dirPathName);
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(bean.getValue()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged: no file or database row is written.
                Log.d("h_bl", "文件下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // An error status has no video in its body: nothing is written or saved.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    File file = new File(dirPathName, fileName + ".h264");
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // For example, 1024 of 4096 bytes gives 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        Log.d("h_bl", "progress=" + progress);
                    }
                    fos.flush();
                    Log.d("h_bl", "文件下载成功");
                    // 将下载完成的文件信息存入数据库
                    VideoDbBean bean = new VideoDbBean();
                    // For "100-200" the start time is 100 and the end time is 200.
                    bean.setEndTime(Long.valueOf(fileName.split("-")[1]));
                    bean.setStartTime(Long.valueOf(fileName.split("-")[0]));
                    bean.setFileName(fileName);
                    bean.setFilePath(dirPathName + "/" + fileName + ".h264");
                    bean.setIsdone(true);
                    dbUtils.save(bean);
                } catch (Exception e) {
                    // Any exception, including an error status, is logged and leaves no database
                    // row. The finally block still closes both streams.
                    Log.d("h_bl", "文件下载失败");
                } finally {
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                }

            }
        });
    }

}
