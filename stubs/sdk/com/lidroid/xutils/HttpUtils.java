/*
 * Stand-in for xUtils 2's HttpUtils (the library is not served by any registry): requests and
 * file downloads over OkHttp on background threads, the callbacks on the main thread as the
 * library does. A download with autoResume continues a partial file with a Range request.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs each request with OkHttp on a shared cached thread pool and posts the outcome to the main
 * thread. Here send and download return nothing, whereas in xUtils 2 they return an HttpHandler
 * that can cancel the request.
 */
public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        callBack.onStart();
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Request.Builder request = new Request.Builder().url(url);
                    if (method == HttpRequest.HttpMethod.POST) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        String type = "text/plain; charset=UTF-8";
                        if (params != null && params.getEntity() != null) {
                            params.getEntity().writeTo(body);
                            if (params.getEntity().getContentType() != null) {
                                type = params.getEntity().getContentType().getValue();
                            }
                        }
                        request.post(RequestBody.create(MediaType.parse(type), body.toByteArray()));
                    }
                    Response response = CLIENT.newCall(request.build()).execute();
                    String text = response.body() == null ? "" : response.body().string();
                    response.close();
                    if (response.code() >= 300) {
                        fail(callBack, new HttpException(response.code(), response.message()));
                    } else {
                        succeed(callBack, new ResponseInfo<String>(response.code(), text));
                    }
                } catch (Exception e) {
                    fail(callBack, new HttpException(e.getMessage()));
                }
            }
        });
    }

    /**
     * The autoRename argument is ignored, so the file always keeps the target path; in xUtils 2 it
     * renames the saved file to the file name given in the response's Content-Disposition header.
     */
    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        callBack.onStart();
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                try {
                    long have = autoResume && file.exists() ? file.length() : 0;
                    Request.Builder request = new Request.Builder().url(url);
                    if (have > 0) {
                        request.header("Range", "bytes=" + have + "-");
                    }
                    Response response = CLIENT.newCall(request.build()).execute();
                    try {
                        if (response.code() == 416 && have > 0) {
                            // the file was already whole
                            succeed(callBack, new ResponseInfo<File>(response.code(), file));
                            return;
                        }
                        if (response.code() >= 300) {
                            fail(callBack, new HttpException(response.code(), response.message()));
                            return;
                        }
                        boolean append = response.code() == 206;
                        long done = append ? have : 0;
                        long total = response.body().contentLength() + done;
                        if (file.getParentFile() != null) {
                            file.getParentFile().mkdirs();
                        }
                        InputStream in = response.body().byteStream();
                        FileOutputStream out = new FileOutputStream(file, append);
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            loading(callBack, total, done);
                        }
                        out.close();
                        succeed(callBack, new ResponseInfo<File>(response.code(), file));
                    } finally {
                        response.close();
                    }
                } catch (Exception e) {
                    fail(callBack, new HttpException(e.getMessage()));
                }
            }
        });
    }

    private <T> void succeed(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private <T> void fail(final RequestCallBack<T> callBack, final HttpException error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    private <T> void loading(final RequestCallBack<T> callBack, final long total, final long current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }
}
