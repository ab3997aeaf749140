/*
 * Runs a blocking GET on a shared OkHttp client and streams the body in 8 KB chunks to path+name.
 * Only after the file is complete does it save a VideoDbBean marked done. The bean's start and end
 * times are parsed from the file name, so name must be two numbers joined by a dash with the .H264
 * suffix. Interrupting the thread stops the copy between chunks. Any failure, including a name
 * that does not parse, is only logged and leaves no row.
 */
package vstc.TUVC.net.runable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.bean.VideoDbBean;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

/**
 * Fetches one cloud clip ahead of playback: downloads it to path+name ("start-end.H264"), then
 * records it as a VideoDbBean. A stopped or failed download leaves no row, so the partial file
 * is fetched again when it is wanted.
 */
public class VideoRunnable implements Runnable {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String url;
    private final String path;
    private final String name;
    private final MyDBUtils dbUtils;

    public VideoRunnable(String url, String path, String name, MyDBUtils dbUtils) {
        this.url = url;
        this.path = path;
        this.name = name;
        this.dbUtils = dbUtils;
    }

    @Override
    public void run() {
        try {
            Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    LogTools.print("预下载失败=" + response.code());
                    return;
                }
                // path is joined to name as a plain string, so it must end with a separator for
                // the file to land inside the folder made here.
                new File(path).mkdirs();
                InputStream in = response.body().byteStream();
                FileOutputStream out = new FileOutputStream(path + name);
                byte[] buf = new byte[8192];
                // The interrupt flag is checked between reads only, so a read that is already
                // blocked is not cut short by it. Returning here skips the database save below.
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (Thread.currentThread().isInterrupted()) {
                        out.close();
                        return;
                    }
                    out.write(buf, 0, n);
                }
                out.close();
            } finally {
                // finally closes the response on every path, including the early returns for a bad
                // status and an interrupt.
                response.close();
            }
            // Example: name "100-200.H264" gives file name "100-200", start time 100 and end time
            // 200.
            String tempname = name.replace(".H264", "");
            VideoDbBean bean = new VideoDbBean();
            bean.setFileName(tempname);
            bean.setFilePath(path + name);
            bean.setStartTime(Long.valueOf(tempname.split("-")[0]));
            bean.setEndTime(Long.valueOf(tempname.split("-")[1]));
            bean.setIsdone(true);
            dbUtils.save(bean);
        } catch (Exception e) {
            LogTools.print("预下载失败=" + e);
        }
    }
}
