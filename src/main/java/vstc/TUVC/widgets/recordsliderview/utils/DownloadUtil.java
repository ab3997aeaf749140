/*
 * One lazily created instance shares one OkHttpClient. download enqueues a GET and, on a 2xx
 * response, streams the body into path/name, then reports success. Network errors, other status
 * codes and I/O errors go to onDownloadFailed instead.
 */
package vstc.TUVC.widgets.recordsliderview.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file to a folder with OkHttp; the listener is called on OkHttp's thread.
 */
public class DownloadUtil {

    private static DownloadUtil instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * The method is synchronized so that two threads calling it at first use cannot create two
     * clients.
     */
    public static synchronized DownloadUtil get() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    public void download(String url, final String path, final String name, final OnDownloadListener listener) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // For example, a 404 reports "HTTP 404"; neither the folder nor the file
                        // is created.
                        listener.onDownloadFailed("HTTP " + response.code());
                        return;
                    }
                    new File(path).mkdirs();
                    // contentLength is -1 when the server sends no length, and the check in the
                    // loop then skips progress reports.
                    long total = response.body().contentLength(), done = 0;
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(new File(path, name));
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            // The multiplication is done in long before dividing, so 4096 of 8192
                            // bytes gives 409600 / 8192 = 50.
                            listener.onDownloading((int) (done * 100 / total));
                        }
                    }
                    out.close();
                    listener.onDownloadSuccess();
                } catch (IOException e) {
                    listener.onDownloadFailed(e.getMessage());
                } finally {
                    // This runs on every path, including the early return and the exception.
                    response.close();
                }
            }
        });
    }

    /** Progress is a whole percentage. */
    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed(String error);
    }
}
