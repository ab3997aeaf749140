package vstc.TUVC.net.okhttp;

import okhttp3.Request;

/**
 * Result of an OkHttpHelper call, delivered on the main thread: every HTTP status reaches
 * onResponse, a transport error reaches onFailure.
 */
public abstract class BaseCallback {

    public abstract void onFailure(Request request, Exception e);

    /**
     * json is the raw body, or "" when the reply had none; error statuses arrive here too.
     */
    public abstract void onResponse(int code, String json);
}
