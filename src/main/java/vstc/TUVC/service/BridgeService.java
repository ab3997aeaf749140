package vstc.TUVC.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import vstc.TUVC.activity.BStartActivity;
import vstc.TUVC.data.LoginData;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraSettingStatusDao;

/**
 * The app's background service between the screens and the camera SDK.
 */
public class BridgeService extends Service {

    private CameraSettingStatusDao cameraSettingStatusDao;

    /** What a bound screen gets: the running service. */
    public class ControllerBinder extends Binder {
        public BridgeService getBridgeService() {
            return BridgeService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Makes this service the target of the SDK's callbacks, such as PPPPMsgNotify.
        NativeCaller.PPPPSetCallbackContext(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same service.
        return new ControllerBinder();
    }

    /** The camera settings screen to tell of device statuses; null stops telling. */
    public void setCameraSettingStatusDao(CameraSettingStatusDao dao) {
        cameraSettingStatusDao = dao;
    }

    /** Called by the camera SDK (its callback context is this service) with a device's status. */
    public void PPPPMsgNotify(String did, int msgType, int param) {
        // Copied to a local so that clearing the field between the check and the call cannot cause
        // a null dereference.
        CameraSettingStatusDao dao = cameraSettingStatusDao;
        if (dao != null) {
            dao.setPPPPMsgNotifyData(did, msgType, param);
        }
    }

    /**
     * Signs the user out: forgets the login and the lock pattern, closes the open screens and,
     * when toLogin is set, opens the start screen.
     */
    public static void SignOut(Context context, boolean toLogin) {
        // The login state is cleared before the exit broadcast and before the start screen opens.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "";
        MySharedPreferenceUtil.putString(context, "userid", null);
        MySharedPreferenceUtil.putString(context, "lock_pwd", null);
        MySharedPreferenceUtil.putBoolean(context, "start_home", false);
        context.sendBroadcast(new Intent("com.eye4.exit"));
        if (toLogin) {
            Intent intent = new Intent(context, BStartActivity.class);
            // CLEAR_TASK with NEW_TASK empties the task, so back cannot return to signed-in
            // screens. NEW_TASK also allows a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /** Outcome of the camera's set_update_push_user.cgi. */
    public interface UpdatePushUser {
        void onFinish();

        void onFailed();
    }

    /**
     * One listener at a time; a later set replaces it, and it stays held until cleared with null.
     */
    private static UpdatePushUser mUpdatePushUser;

    public static void setmUpdatePushUser(UpdatePushUser updatePushUser) {
        mUpdatePushUser = updatePushUser;
    }

    /** Decoded audio of the cloud clip being played. */
    public interface CloudAudioInterface {
        void CloudAudioCallback(String did, byte[] videobuf, int h264Data, int len, int width, int height, int time,
                                int Streamid, int FrameType, int originFrameLen);
    }

    private static CloudAudioInterface mCloudAudioInterface;

    /** null clears it. */
    public static void setCloudAudioInterface(CloudAudioInterface cloudAudioInterface) {
        mCloudAudioInterface = cloudAudioInterface;
    }

    /** The camera SDK's answer to NativeCaller.TransferMessage: 0 done, else failed. */
    public static void CallBack_TransferMessage(String did, String cgi, int result) {
        UpdatePushUser listener = mUpdatePushUser;
        // cgi must not be null. startsWith also matches a cgi sent with parameters; results of
        // every other cgi are ignored.
        if (listener != null && cgi.startsWith("set_update_push_user.cgi")) {
            if (result == 0) {
                listener.onFinish();
            } else {
                listener.onFailed();
            }
        }
    }

    /** Audio the camera SDK decoded (16-bit PCM) with its frame type. */
    public static void CallBack_CloudAudio(String did, byte[] pcm, int len, int frameType) {
        CloudAudioInterface listener = mCloudAudioInterface;
        if (listener != null) {
            // Frame fields that PCM lacks are passed as 0, and len is given both as the length and
            // as originFrameLen.
            listener.CloudAudioCallback(did, pcm, 0, len, 0, 0, 0, 0, frameType, len);
        }
    }
}
