/*
 * Reads the phone's latest Wi-Fi scan and keeps each network whose SSID starts with "IPC", then
 * hands that list to ApIpcListDialog. When nothing matches, the scan is read again one second
 * later, up to 15 more times, so there are about 16 reads in all. After the last empty read the
 * animation stops and ExitLoginDialog is shown in mode 2. The dialog's callback either closes the
 * screen (type 1) or opens ApSwitchActivity and then closes this one (type 2).
 */
package vstc.TUVC.activity.apcamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import elle.home.hal.WifiAdmin;

import java.util.ArrayList;
import java.util.List;

import vstc.TUVC.GlobalActivity;
import vstc.TUVC.able.ExitLoginCallBack;
import vstc.TUVC.bean.IPCBean;
import vstc.TUVC.client.R;
import vstc.TUVC.widgets.ApIpcListDialog;
import vstc.TUVC.widgets.common.ExitLoginDialog;

/**
 * 搜索的界面
 */
public class ApSearchActivity extends GlobalActivity implements View.OnClickListener{

    private Context mContext;
    private final String TAG = ApSearchActivity.class.getSimpleName();

    private ApIpcListDialog apIpcListDialog;
    /**
     * Rebuilt on each read, so it only holds the matches from the latest scan.
     */
    private ArrayList<IPCBean> apCameraLists = new ArrayList<>();

    private ImageButton aas_back_ib;
    private ImageView aas_search_btn;

    private AnimationDrawable animationDrawable;

    private ExitLoginDialog exitLoginDialog;

    /** Seconds searched so far: the scan is read again each second, for 15 seconds. */
    private int searchSeconds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_search);

        mContext=this;
        // The order matters: initValues reads the search button's background, so the views must be
        // found first, and initListener needs the exitLoginDialog that initValues creates.
        initViews();
        initValues();
        initListener();
    }

    private void initViews(){
        aas_back_ib=(ImageButton)findViewById(R.id.aas_back_ib);
        aas_search_btn=(ImageView)findViewById(R.id.aas_search_btn);
    }

    private void initValues(){
        apIpcListDialog=new ApIpcListDialog(mContext);
        exitLoginDialog=new ExitLoginDialog(mContext);
        // The layout must give the search button an AnimationDrawable background, or this cast
        // throws.
        animationDrawable=(AnimationDrawable)aas_search_btn.getBackground();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(animationDrawable!=null){
                    animationDrawable.start();
                }
            }
        });
        initWiFiLists();
    }

    /**
     * 扫描到的列表中过滤ap
     */
    private void initWiFiLists(){
        WifiAdmin wifiAdmin =new WifiAdmin(mContext);
        List<ScanResult> wifiList=wifiAdmin.getWifiList();
        int size = wifiList.size();
        // Cleared first so that a retry does not add the same hotspot twice.
        apCameraLists.clear();
        for(int i=0; i< size; i++){
            // The prefix match is case-sensitive, so an SSID starting with "ipc" is not kept.
            if(wifiList.get(i).SSID.startsWith("IPC")){
                IPCBean ipcBean=new IPCBean();
                ipcBean.setSSID(wifiList.get(i).SSID);
                apCameraLists.add(ipcBean);
            }
        }
        if(apCameraLists.size()>0){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(animationDrawable!=null){
                        animationDrawable.stop();
                    }
                }
            });
            apIpcListDialog.showDialog(apCameraLists,ApSearchActivity.this);
        }else if(searchSeconds < 15){
            // A camera hotspot that comes up meanwhile is found on one of the next reads.
            searchSeconds++;
            // The Handler binds to the looper of the calling thread. The first read runs from
            // onCreate on the main thread, so every retry also runs there. Example: searchSeconds
            // goes from 0 to 15 over the empty reads, and the read made at 15 falls to the else
            // branch.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ends the retry chain once the screen is closing.
                    if(!ApSearchActivity.this.isFinishing()){
                        initWiFiLists();
                    }
                }
            },1000);
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(animationDrawable!=null){
                        animationDrawable.stop();
                    }
                }
            });
            // No dialog is shown for a screen that is already closing.
            if(!ApSearchActivity.this.isFinishing()){
                exitLoginDialog.showDialog(2);
            }
        }
    }

    private void initListener(){
        aas_back_ib.setOnClickListener(this);
        exitLoginDialog.setExitLoginCallback(new ExitLoginCallBack() {
            @Override
            public void exitLogin(int clickType) {
                // Type 1 only closes this screen; type 2 opens ApSwitchActivity before closing.
                if(clickType==1){

                    finish();
                }else if(clickType==2){
                    Intent intentAp=new Intent(mContext,ApSwitchActivity.class);
                    startActivity(intentAp);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.aas_back_ib://返回
                finish();
                break;
        }
    }
}
