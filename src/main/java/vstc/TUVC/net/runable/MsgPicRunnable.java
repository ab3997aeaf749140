/*
 * Skips a message with no tfcard name, or one whose name already has a D1PicDbBean row. Otherwise
 * it posts the user id, auth key, uid and name as JSON and blocks on the shared OkHttp client for
 * the picture bytes. A 200 reply with a body is written into D1pic under the install path, named
 * after the tfcard. It is then recorded with its absolute path and counted in D1picNumtemp before
 * the broadcast. Every failure is only logged and leaves no row, so a later runnable for the same
 * message asks for the picture again.
 */
package vstc.TUVC.net.runable;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import vstc.TUVC.bean.db.D1PicDbBean;
import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.data.LoginData;
import vstc.TUVC.fragment.MeuAllAlamMessageFragment;
import vstc.TUVC.fragment.MsgCenterFragment;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

/**
 * Downloads the snapshot of a doorbell message (its tfcard name) into the app's folder, records
 * it (D1PicDbBean) and tells the message list (ADAPTER.RECIVER.ACTION, extra type = the list
 * group) to redraw. Runs on a worker thread.
 */
public class MsgPicRunnable implements Runnable {

    private static final String URL = "https://api.push-service.example/push/D1/pic/show";
    /**
     * One client serves all runnables, so they share its connection pool. Either 10-second timeout
     * ends a stalled call with an exception, which the catch below logs.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private final String date;
    private final MsgCenterDeatilsBean bean;
    private final int type;
    private final Context context;

    public MsgPicRunnable(String date, MsgCenterDeatilsBean bean, int type, Context context) {
        this.date = date;
        this.bean = bean;
        this.type = type;
        // The application context is kept because the runnable runs on a worker thread apart from
        // the screen that made it. It serves both the database lookup and the broadcast.
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        String name = bean.getTfcard();
        MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
        // This first lookup is only an early exit. Two runnables for one name can both pass it,
        // which the synchronized check further down deals with.
        if (name == null || name.length() == 0 || dbUtils.findSingleBean(D1PicDbBean.class, "Key", name) != null) {
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("userid", MySharedPreferenceUtil.getString(context, "userid", ""));
            body.put("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            body.put("uid", bean.getUid());
            body.put("tfcard", name);
            Request request = new Request.Builder().url(URL)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
            Response response = client.newCall(request).execute();
            // The body is read in full before close(). The status code stays readable on the
            // closed response, so it is checked afterwards.
            byte[] picture = response.body() == null ? null : response.body().bytes();
            response.close();
            if (response.code() != 200 || picture == null) {
                LogTools.print("D1 snapshot " + name + " of " + date + ": " + response.code());
                return;
            }
            File dir = new File(LoginData.insatllPath(context), "D1pic");
            // The result of mkdirs() is ignored, since it returns false for a folder that already
            // exists. A folder that cannot be made surfaces as an exception from FileOutputStream
            // instead.
            dir.mkdirs();
            File file = new File(dir, name);
            FileOutputStream out = new FileOutputStream(file);
            out.write(picture);
            out.close();
            // Locking on the class makes check-then-save one step across all runnables. Two racing
            // downloads may both write the file, but only one row is stored.
            synchronized (MsgPicRunnable.class) {
                if (dbUtils.findSingleBean(D1PicDbBean.class, "Key", name) == null) {
                    dbUtils.save(new D1PicDbBean(name, file.getAbsolutePath()));
                }
            }
            MeuAllAlamMessageFragment.D1picNumtemp++;
            // type tells the list which of its groups to redraw for the new picture.
            context.sendBroadcast(new Intent(MsgCenterFragment.ADAPTER_RECIVER_ACTION).putExtra("type", type));
        } catch (Exception e) {
            LogTools.e("D1 snapshot " + name + ": " + e);
        }
    }
}
