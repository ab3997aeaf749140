/*
 * Shows the gesture-lock screen that gates the app: the pattern drawn on LockPatternView is turned
 * into a string by LockPatternUtils and compared with the one saved under lock_pwd. onCreate runs
 * init to wire the views and the pattern listener, then getData to read the launch extras and post
 * the saved avatar to userInfoHandler. A match either forwards the login extras to
 * IHomeMainActivity (when isMain) or clears start_home and closes. Misses are counted in
 * inputCount, and the fifth one signs the user out through BridgeService. After each miss a worker
 * thread waits one second and messages handler, which resets the pattern on the UI thread.
 */
package vstc.TUVC.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import vstc.TUVC.client.R;
import vstc.TUVC.data.LoginData;
import vstc.TUVC.service.BridgeService;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.utilss.LockPatternUtils;
import vstc.TUVC.utilss.LockPatternView;
import vstc.TUVC.utilss.UserInfo;
import vstc.TUVC.widgets.CircularImage;

/**
 * 启动应用程序后，输入图案密码页面
 **/
public class CGesturePwdStartOpenActivity extends Activity implements View.OnClickListener {

    private LockPatternView lpv;// 手势控件
    private TextView tvForgetPw;// 忘记密码
    private TextView tvStartLockTip;// 提示信息
    /**
     * Five misses are allowed in total: inputCount holds 0 to 4 misses, and the fifth miss signs
     * out instead of incrementing.
     */
    private static final int WRONG_COUNT = 5;// 密码输入允许的最大错误次数
    private int inputCount = 0;// 输入次数
    private Set<String> tags = new LinkedHashSet<String>();
    private CircularImage ivTouxiang;
    private Context ctxt;
    /**
     * isMain and the values after it are filled from the launching intent in getData; the login
     * values keep their defaults unless isMain is true, and accname/accpwd are set only when
     * isThirdLogin is 0.
     */
    private boolean isMain;
    private int isThirdLogin;
    private String startUID;
    private int isAutoStart;
    private String OpenId;
    private int isAutoLogin;
    private String accname;
    private String accpwd;
    private UserInfo userInfo = null;
    private LockPatternUtils lockUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //判断是否有设置过密码
        super.onCreate(savedInstanceState);
        // Null means no pattern was ever saved; finish() only requests closing, so onCreate still
        // runs to its end either way.
        String pwd = MySharedPreferenceUtil.getString(this , "lock_pwd", null);
        if (pwd == null){
            finish();
        }
        setContentView(R.layout.start_lock);;
        //初始输入次数为0
        inputCount = 0;
        ctxt = this;
        // ivTouxiang is looked up in init, before getData posts the avatar to userInfoHandler,
        // which sets the image when the message is handled.
        init();
        getData();
        lockUtil = new LockPatternUtils(this);
    }

    private void init(){
        ivTouxiang = (CircularImage) findViewById(R.id.iv_startlock_touxiang);
        int i = getWindowManager().getDefaultDisplay().getWidth()/3;
        //初始化提示信息控件，以及点击如何重新设置密码的控件并添加监听

        tvStartLockTip = (TextView) findViewById(R.id.tv_start_lock);
        tvForgetPw = (TextView) findViewById(R.id.tv_start_lock_forgetpw);
        lpv = (LockPatternView) findViewById(R.id.lpv_start_lock);
        tvForgetPw.setOnClickListener(this);
        lpv.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // Path drawing is switched back on at each new attempt because a miss turns it
                // off.
                lpv.setDrawPath(true);
            }
            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // The saved pattern is re-read on every attempt and compared as a string with the
                // drawn cells encoded by lockUtil.
                String rightpwd = MySharedPreferenceUtil.getString(ctxt , "lock_pwd", null);
                if (rightpwd .equals( lockUtil.patternToString(pattern) )) {
                    if(isMain){
                        // The login extras read in getData are passed on unchanged; name and pwd
                        // are added only when isThirdLogin is 0.
                        Intent intent = new Intent( ctxt  , IHomeMainActivity.class);
                        if(isThirdLogin == 0){
                            intent.putExtra("name", accname);
                            intent.putExtra("pwd", accpwd );
                        }
                        intent.putExtra("isThirdLogin", isThirdLogin);
                        intent.putExtra("OpenId", OpenId);
                        intent.putExtra("isAutoStart", isAutoStart);
                        intent.putExtra("startUID", startUID);
                        Log.i("info" , "OpenId"+OpenId+ "---isThirdLogin=="+ isThirdLogin + "开始登陆。。。。。。。。。。。。。。。。。");
                        startActivity(intent);
                        finish();
                    }else{
                        // Not launched as the main entry: start_home is cleared and the screen
                        // closes, uncovering whatever was beneath it.
                        MySharedPreferenceUtil.putBoolean(ctxt , "start_home", false);
                        finish();
                    }
                }
                else {
                    // Example: inputCount starts at 0; misses one to four raise it to 1..4 and
                    // show 4, 3, 2, 1 tries remaining; the fifth miss finds 4 >= 4 and calls
                    // BridgeService.SignOut instead.
                    if (inputCount >= WRONG_COUNT -1 ){
                        BridgeService.SignOut (ctxt , true );
                    }else {
                        inputCount++;
                        StringBuffer sb = new StringBuffer();
                        // The tip is two string resources placed around the remaining count,
                        // WRONG_COUNT - inputCount.
                        sb.append(getResources().getString(R.string.start_lock_inputpw_count) + (WRONG_COUNT - inputCount));
                        sb.append(getResources().getString(R.string.start_lock_inputpw_count1));
                        String tip = sb.toString();
                        tvStartLockTip.setText(tip);
                        tvStartLockTip.setTextColor(Color.RED);
                        // Hiding the path and setting the Wrong mode keep the miss on screen until
                        // clearPatternLater resets the view.
                        lpv.setDrawPath(false);
                        lpv.setPatternWrong(LockPatternView.DisplayMode.Wrong);
                        // clearPatternLater() clears the wrong pattern and re-enables the view one
                        // second later.
                        clearPatternLater();
                    }
                }
            }
            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }
            @Override
            public void onPatternCleared() {
            }
        });
    }


    /**
     * Copies the launch extras into fields. If an account name is stored, it also loads
     * <installPath><accountname>.png and hands the Bitmap to userInfoHandler as what 5 for
     * display.
     */
    private void getData(){
        Intent it = getIntent();
        isMain = it.getBooleanExtra("isMain", false);
        if(isMain){
            isThirdLogin = it.getIntExtra("isThirdLogin", -1);
            OpenId = it.getStringExtra("OpenId");
            isAutoStart = it.getIntExtra("isAutoStart", -1);
            startUID = it.getStringExtra("startUID");
            isAutoLogin = it.getIntExtra("login_isauto",-1);
            if(isThirdLogin == 0){
                accname = it.getStringExtra("name");
                accpwd = it.getStringExtra("pwd");
            }
            Log.i("info", "Mian--- accname"+accname +"----isThirdLogin"+isThirdLogin+ "whetherupdate_localdata:");
        }

        if(MySharedPreferenceUtil.getString(this , "accountname", null) != null ){
            File file = new File(LoginData.insatllPath(CGesturePwdStartOpenActivity.this) + MySharedPreferenceUtil.getString(this , "accountname", null) +".png");
            if (file.exists()) {
                // decodeFile returns null for a file it cannot decode, and that null is passed on
                // to setImageBitmap.
                Bitmap bit = BitmapFactory.decodeFile(LoginData.insatllPath(CGesturePwdStartOpenActivity.this) + MySharedPreferenceUtil.getString(this ,"accountname", null) +".png");
                Message msg1 = userInfoHandler.obtainMessage();
                msg1.obj = bit;
                msg1.what = 5;
                msg1.sendToTarget();
            }
        }
    }


    /**
     * 监听系统返回键
     */
    @Override
    public void onBackPressed() {
        // super is not called, so the activity is not finished; the home screen comes up on top
        // and the lock screen stays in its task.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_lock_forgetpw:
                // A forgotten pattern leads to sign-out, the same step taken after the fifth miss.
                BridgeService.SignOut (ctxt , true );
                break;
        }
    }

    /**
     * Empties the sinaInfo and qq_username preference files completely, but only blanks userpwd in
     * userinfo; commit writes synchronously.
     */
    private void clearLoginInfo(){
        //新浪微博
        SharedPreferences shared = this.getSharedPreferences("sinaInfo", Context.MODE_PRIVATE);
        shared.edit().clear().commit();
        //qq登录
        SharedPreferences sharedqq = this.getSharedPreferences("qq_username", Context.MODE_PRIVATE);
        sharedqq.edit().clear().commit();

        //一般登录
        SharedPreferences sp = this.getSharedPreferences("userinfo", this.MODE_PRIVATE);
        sp.edit().putString("userpwd", "").commit();
    }

    /**
     * Stores the given login type string under the key login_type in its own preference file.
     */
    private void saveLoginType(String name){
        SharedPreferences shared = this.getSharedPreferences("login_type", Context.MODE_PRIVATE);
        shared.edit().putString("login_type",name).commit();
        Log.i("info" , "自动登录保存"+name);
    }
    /**
     * Created on the UI thread together with the activity, so messages sent from
     * clearPatternLater's worker thread are handled here on the UI thread; returning false lets
     * the Handler's own handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // what = 1 comes from clearPatternLater() and resets the pattern view for the
                    // next attempt.
                    lpv.clearPattern();
                    lpv.setEnabled(true);
                    break;
            }
            return false;
        }
    });
    /**
     * The one-second wait happens on a new thread, which keeps the UI thread free; an interrupt
     * only cuts the wait short, and the reset message is still sent.
     */
    public void clearPatternLater(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);
            }
        }).start();
    }
    // 将Bitmap写入本地
    public boolean write(Bitmap bm, String path, String name) {
        boolean result = false;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        File dirfile = new File(path + name);
        ByteArrayOutputStream baos = null;
        FileOutputStream out = null;
        try {
            if (!dirfile.exists()) {
                dirfile.createNewFile();
            }
            baos = new ByteArrayOutputStream();
            out = new FileOutputStream(dirfile);
            // PNG is lossless, so the quality value 100 does not change the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            out.write(baos.toByteArray());
            out.flush();
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            try {
                baos.close();
                out.close();
            } catch (Exception E) {
                return false;
            }
        }
        return result;
    }

    /**
     * what 5 carries the avatar Bitmap from getData; what 1 shows a login-timeout toast while
     * userInfo is still null.
     */
    private Handler userInfoHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (userInfo == null) {
                        ToastMake(R.string.login_time_timeout);
                    }
                    break;
                case 5:
                    Bitmap bit = (Bitmap)msg.obj;
                    ivTouxiang.setImageBitmap(bit);
                    break;
            }
        }

    };


    public void ToastMake(int resId) {
        Toast.makeText(this, getResources().getString(resId), Toast.LENGTH_LONG).show();
    }
}
