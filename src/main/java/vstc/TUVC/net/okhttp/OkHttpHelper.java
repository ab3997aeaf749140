/*
 * One shared OkHttp client with 10-second connect and read timeouts sends GET or JSON POST
 * requests asynchronously. Both paths go through request(), which reads the reply on OkHttp's
 * worker thread and posts the outcome to a main-looper Handler, so BaseCallback methods always run
 * on the main thread. Every HTTP status reaches onResponse; only an IOException, such as a
 * timeout, reaches onFailure.
 */
package vstc.TUVC.net.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's JSON API client: requests run in the background and their results come back to the
 * caller's BaseCallback on the main thread.
 */
public class OkHttpHelper {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpHelper instance;

    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpHelper() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so that two threads asking at once still share one client and its connection
     * pool.
     */
    public static synchronized OkHttpHelper getInstance() {
        if (instance == null) {
            instance = new OkHttpHelper();
        }
        return instance;
    }

    public void get(String url, BaseCallback callback) {
        request(new Request.Builder().url(url).get().build(), callback);
    }

    public void post(String url, String json, BaseCallback callback) {
        request(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build(), callback);
    }

    private void request(final Request request, final BaseCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read here, off the main thread, because string() does network I/O; a
                // missing body becomes an empty string.
                final String body = response.body() == null ? "" : response.body().string();
                // Closing releases the connection once the body is in memory.
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(code, body);
                    }
                });
            }
        });
    }
}
