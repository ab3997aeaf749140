/*
 * A lazily created shared wrapper that POSTs a JSON string through OkHttpHelper and reduces the
 * reply to success or error for a MyCallback, which therefore runs on the main thread.
 */
package vstc.TUVC.net.myhttp;

import okhttp3.Request;

import vstc.TUVC.net.okhttp.BaseCallback;
import vstc.TUVC.net.okhttp.OkHttpHelper;

/**
 * JSON POSTs for the playback lists; the callback runs on the main thread.
 */
public class MyHttpUtils {

    private static MyHttpUtils instance;

    public static synchronized MyHttpUtils getInstances() {
        if (instance == null) {
            instance = new MyHttpUtils();
        }
        return instance;
    }

    public void post(String url, String json, final MyCallback callback) {
        OkHttpHelper.getInstance().post(url, json, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                callback.onError();
            }

            @Override
            public void onResponse(int code, String body) {
                // Only status 200 counts as success; any other status, even another 2xx, ends in
                // onError with no detail.
                if (code == 200) {
                    callback.onSuccess(body);
                } else {
                    callback.onError();
                }
            }
        });
    }
}
