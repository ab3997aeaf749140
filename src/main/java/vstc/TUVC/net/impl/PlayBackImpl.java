/*
 * Requests a playback video list and video addresses through MyHttpUtils POSTs with Gson-built
 * bodies, returning results either as a Handler message or through an ImplListenner. getVideoList
 * flattens a time-keyed JSON reply into one list of names and sends it as GETVIDEOLIST. Of the two
 * getVideoaddress overloads, one passes a single named address to the listener and the other
 * passes the whole reply. Everything runs on one lazily created shared instance that holds no
 * per-request state.
 */
package vstc.TUVC.net.impl;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.TUVC.net.myhttp.MyCallback;
import vstc.TUVC.net.myhttp.MyHttpUtils;
import vstc.TUVC.net.okhttp.HttpConstants;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.ImplListenner;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.VideoListRequestBean;
import vstc.TUVC.widgets.recordsliderview.bean.VideoFileBean;

@SuppressWarnings("ALL")
public class PlayBackImpl {
    public static PlayBackImpl instances;
    public static final String DEVICES_UID = "VSTC879883YXECH";

    /**
     * Uses double-checked creation under the class lock, the same pattern as MsgCenterImpl.
     */
    public static PlayBackImpl getInstances() {
        if (instances == null) {
            synchronized (PlayBackImpl.class) {
                if (instances == null) {
                    instances = new PlayBackImpl();
                }
            }
        }
        return instances;
    }
    /**
     * These are the message codes for the Handler; they are static but not final, so any
     * reassignment changes what every later message carries.
     */
    public static int GETVIDEOLIST = 0x00001001;
    public static int GETVIDEOADDRESS = 0x00001002;

    public void getVideoList(final Handler handler) {
        String url = HttpConstants.VIDEOPALYBACK_LIST;
        VideoListRequestBean requestBean = new VideoListRequestBean();
        // The request always asks for DEVICES_UID and one fixed date entry, whatever the caller
        // needs.
        requestBean.setUid(DEVICES_UID);
        ArrayList<String> data = new ArrayList<>();
        data.add("2017-04-25:00");
        requestBean.setDate(data);
        MyHttpUtils.getInstances().post(url, new Gson().toJson(requestBean), new MyCallback() {
            @Override
            public void onError() {
                LogTools.print("onError");
            }

            @Override
            public void onSuccess(String results) {
                LogTools.print("获取视频列表接口==" + results);
                TimeStringUtils.getJSONObjectKey(results);
                try {
                    JSONObject object = new JSONObject(results);
                    List<String> timeList = new ArrayList<>();
                    ArrayList<String> videoList = new ArrayList<>();
                    // Each top-level key is a time slot whose value is an array of entries.
                    Iterator it = object.keys();
                    //获取到时间段
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        timeList.add(key);
                    }
                    for (int i = 0; i < timeList.size(); i++) {
                        if (object.getJSONArray(timeList.get(i)) != null) {
                            JSONArray jsonArray = object.getJSONArray(timeList.get(i));
                            for (int j = 0; j < jsonArray.length(); j++) {
                                // Each entry is joined to its slot key with a "v", so key "08"
                                // with entries "1" and "2" yields "08v1" and "08v2".
                                videoList.add(timeList.get(i) + "v" + jsonArray.getString(j));
                            }
                        }
                    }

                    // The message goes out only after the whole reply parses; on a JSONException
                    // the error is printed and no message is sent.
                    Message msg = new Message();
                    msg.what = GETVIDEOLIST;
                    msg.obj = videoList;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the address of one file; the response is keyed by the file name and only that entry
     * is passed to the listener, with 0 as the second argument. A failed request or a reply
     * without that entry gives the listener null and 1.
     */
    public void getVideoaddress(final String key, final ImplListenner listenner) {
        String url = HttpConstants.VIDEOPALYBACK_LIST_ADDRESS;
        final VideoFileBean videoFileBean = new VideoFileBean();

        // The body lists exactly one file, and the reply is later read back under that same name.
        ArrayList<String> fileList = new ArrayList<>();
        fileList.add(key);
        videoFileBean.setFile(fileList);
        MyHttpUtils.getInstances().post(url, new Gson().toJson(videoFileBean), new MyCallback() {
            @Override
            public void onError() {
                if (listenner != null) {
                    listenner.onFinish(null, 1);
                }
            }

            @Override
            public void onSuccess(String results) {
                LogTools.print("视频地址=" + results);
                try {
                    JSONObject object = new JSONObject(results);
                    if (listenner != null) {
                        listenner.onFinish(object.getString(fileList.get(0)), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listenner != null) {
                        listenner.onFinish(null, 1);
                    }
                }
            }
        });
    }

    /**
     * This list overload hands the listener the raw reply for all keys at once, always with 0, and
     * leaves it to the listener to pick out each address.
     */
    public void getVideoaddress(final ArrayList<String> key, final ImplListenner listenner) {
        String url = HttpConstants.VIDEOPALYBACK_LIST_ADDRESS;
        final VideoFileBean videoFileBean = new VideoFileBean();
        ArrayList<String> fileList = new ArrayList<>();
        // The keys are copied into a fresh list before serialising, so the body holds exactly the
        // caller's entries as they were at call time.
        fileList.addAll(key);
        videoFileBean.setFile(fileList);
        LogTools.print("请求连接=" + url);
        LogTools.print("请求参数=" + new Gson().toJson(videoFileBean));
        MyHttpUtils.getInstances().post(url, new Gson().toJson(videoFileBean), new MyCallback() {
            @Override
            public void onError() {
                // Unlike the single-key overload, an error here is only logged and the listener is
                // never called.
                LogTools.print("请求视频地址结果=ERROR");
            }

            @Override
            public void onSuccess(String results) {
                LogTools.print("请求视频地址结果=" + results);
                if (listenner != null) {
                    listenner.onFinish(results, 0);
                }

            }
        });
    }

}
