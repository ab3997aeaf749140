/*
 * Changes only the request: run() posts a D1RequestBean built from the same user id, auth key,
 * record date and uid to the doorbell log endpoint. The inherited fetch() then parses, saves and
 * counts exactly as for a camera.
 */
package vstc.TUVC.net.runable;

import android.content.Context;

import com.google.gson.Gson;

import vstc.TUVC.bean.reqeust.D1RequestBean;
import vstc.TUVC.bean.results.MsgRecordBean;
import vstc.TUVC.data.LoginData;

/**
 * MsgCenterRunnable for a doorbell (D1), whose log comes from the doorbell log API.
 */
public class MsgD1Runnable extends MsgCenterRunnable {

    public MsgD1Runnable(String userid, MsgRecordBean record, Context context) {
        super(userid, record, context);
    }

    @Override
    public void run() {
        fetch("https://api.push-service.example/push/D1/log/show",
                new Gson().toJson(new D1RequestBean(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, record.getDate(), record.getUid())));
    }
}
