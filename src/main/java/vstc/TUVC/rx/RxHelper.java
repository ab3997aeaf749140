/*
 * Static helpers that fire HTTP requests and turn every outcome into one of two HttpCallBack
 * calls, each with a JsonBean of status code and text. runGet and runPost go through the shared
 * OkHttpHelper instance and treat only status 200 as success, while postUtils sends a UTF-8 JSON
 * body through a fresh xUtils HttpUtils. Transport failures reach onError with status 0 and the
 * exception or failure message. run is a separate RxJava 1 helper that connects an OnSubscribe to
 * a subscriber.
 */
package vstc.TUVC.rx;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import okhttp3.Request;

import org.apache.http.entity.StringEntity;

import rx.Observable;

import vstc.TUVC.net.okhttp.BaseCallback;
import vstc.TUVC.net.okhttp.OkHttpHelper;
import vstc.TUVC.utilss.LogTools;

public class RxHelper {

    /**
     * Observable.create waits until subscribe to run the OnSubscribe, and with no scheduler
     * applied here it runs on the calling thread; the subscriber is returned so the caller keeps a
     * handle to it.
     */
    public static <T> RxSubscriber<T> run(Observable.OnSubscribe<T> onSubscription, final RxSubscriber<T> subscriber) {
        Observable.create(onSubscription).subscribe(subscriber);
        return subscriber;
    }


    public static void runGet(String url, final HttpCallBack callback) {
        LogTools.print("请求连接=" + url);
        // A failed transport gives onError status 0 with the exception text; a response reaches
        // onFinish only for 200, so a 404 body, for example, goes to onError carrying 404.
        OkHttpHelper.getInstance().get(url, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.print("请求失败=" + e.getMessage());
                callback.onError(new JsonBean(0, e.getMessage()));
            }

            @Override
            public void onResponse(int status, String result) {
                result.replaceAll("class", "classX");
                LogTools.print("请求结果code=" + status + "--json=" + result);
                if (status == 200)
                    callback.onFinish(new JsonBean(status, result));
                else
                    callback.onError(new JsonBean(status, result));
            }
        });
    }

    public static void runPost(String url, String Json, final HttpCallBack callBack) {
        LogTools.print("请求连接=" + url);
        LogTools.print("请求参数=" + Json);
        OkHttpHelper.getInstance().post(url, Json, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.print("请求失败=" + e.getMessage());
                callBack.onError(new JsonBean(0, e.getMessage()));
            }

            @Override
            public void onResponse(int status, String result) {
                LogTools.print("请求结果code=" + status + "--json=" + result);
                // A 200 whose body is exactly the empty object "{}" counts as a failure and is
                // reported with status 0, not 200; any other 200 body goes to onFinish.
                if (status == 200)
                    if (result.equals("{}")) {
                        callBack.onError(new JsonBean(0, result));
                    } else {
                        callBack.onFinish(new JsonBean(status, result));
                    }
                else
                    callBack.onError(new JsonBean(status, result));
            }
        });

    }

    public static void postUtils(String url, String Json, final HttpCallBack callBack) {
        HttpUtils httpUtils = new HttpUtils();
        // The RequestParams and the body entity both use UTF-8 for the JSON text.
        RequestParams params = new RequestParams("UTF-8");
        try {
            StringEntity entity = new StringEntity(Json, "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogTools.print(responseInfo.statusCode + "--" + responseInfo.result);
                // Success is always reported as 200, whatever statusCode xUtils returned; the real
                // code is only logged.
                callBack.onFinish(new JsonBean(200, responseInfo.result));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Only the xUtils message text is passed on, with status 0; the HttpException
                // itself is dropped.
                callBack.onError(new JsonBean(0, msg));
            }
        });
    }

}
