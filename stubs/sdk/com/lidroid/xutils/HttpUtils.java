/*
 * Stand-in for xUtils 2's HttpUtils (the xUtils jar is not served by any registry), over OkHttp:
 * sends a request in the background and reports to its RequestCallBack on the main thread, a
 * status under 300 as success with the body text, any other status or a transport error as a
 * failure.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        Request.Builder request = new Request.Builder().url(url);
        if (method == HttpRequest.HttpMethod.POST) {
            request.post(body(params));
        } else {
            request.get();
        }
        callBack.onStart();
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(new HttpException(0, e.getMessage()), e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String reason = response.message();
                final String text = response.body() == null ? "" : response.body().string();
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code < 300) {
                            callBack.onLoading(text.length(), text.length(), false);
                            callBack.onSuccess(new ResponseInfo<T>(code, (T) text));
                        } else {
                            callBack.onFailure(new HttpException(code, reason), reason);
                        }
                    }
                });
            }
        });
    }

    private static RequestBody body(RequestParams params) {
        HttpEntity entity = params == null ? null : params.getEntity();
        if (entity == null) {
            return RequestBody.create(null, new byte[0]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            entity.writeTo(out);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        String type = entity.getContentType() == null ? null : entity.getContentType().getValue();
        return RequestBody.create(type == null ? null : MediaType.parse(type), out.toByteArray());
    }
}
