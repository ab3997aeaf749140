/*
 * Lists the other accounts a device is shared with, lets the user remove one by swiping its row,
 * and opens a dialog for sharing by code. On creation it reads the device identity from the
 * intent, looks up the stored login token, and posts a request for the shared-user list. The
 * network callbacks fill or trim shareAccountLists and then post message codes to rHandler, which
 * shows toasts and switches the list views on or off. Deleting the current account's own id
 * instead clears the device's local records and finishes with RESULT_OK.
 */
package vstc.TUVC.smart.bellshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.smartlife.dao.SceneDao;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.vstarcam.swipemenulistview.MySwipeMenuListView;
import com.vstarcam.swipemenulistview.SwipeMenu;
import com.vstarcam.swipemenulistview.SwipeMenuCreator;
import com.vstarcam.swipemenulistview.SwipeMenuItem;
import com.vstarcam.swipemenulistview.SwipeMenuListView;

import elle.home.database.HelperBenond;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import vstc.TUVC.GlobalActivity;
import vstc.TUVC.adapter.ShareAccountAdapter;
import vstc.TUVC.bean.D1ShareUser;
import vstc.TUVC.client.R;
import vstc.TUVC.db.LoginTokenDB;
import vstc.TUVC.net.okhttp.BaseCallback;
import vstc.TUVC.net.okhttp.OkHttpHelper;
import vstc.TUVC.net.okhttp.ParamsForm;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.utils.ScreenUtils;
import vstc.TUVC.utils.ToastUtils;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

public class TakePicDoorBellShareActivity extends GlobalActivity implements View.OnClickListener{
    private final String TAG="takepicshare";
    private RelativeLayout atds_back_relative;
    private TextView atds_code_share_tv;
    private TextView atds_tv, atds_hint_tv;
    private MySwipeMenuListView atds_listview;
    private ScrollView atds_scrollView;
    private Context mContext;
    private ShareAccountAdapter shareAccountAdapter;
    private TakePicDoorBellCodeShareDialog takePicDoorBellCodeShareDialog;
    private String takepicName;
    /**
     * mac, type and ver come from intent extras, each defaulting to 0, and are joined into uid.
     */
    private long mac;
    private Byte type;
    private Byte ver;

    /**
     * Device key sent with both requests and passed to the share dialog; for example mac 1234,
     * type 2 and ver 1 give "1234#2#1".
     */
    private String uid;
    /**
     * Id of the logged-in account from shared preferences, "" if absent; it filters the fetched
     * list and is compared with the id being deleted.
     */
    private String userid;
    private String accountName;
    private LoginTokenDB loginDB;
    /**
     * Token read once in initValues for accountName and sent with both requests.
     */
    private String authkey;


    /** 设备分享的用户集合（不含当前帐号）**/
    private ArrayList<D1ShareUser> shareAccountLists = new ArrayList<>();


    /**
     * Message codes that the network callbacks post to rHandler; they must stay distinct so its
     * switch can tell them apart.
     */
    private final  int GET_D1_SHARE_USER_FAILURE=1000;
    private final  int GET_D1_SHARE_USER_SUCCESS=1001;

    private final  int DELETE_D1_SHARE_USER_FAILURE=1002;
    private final  int DELETE_D1_SHARE_USER_FAILURE_DENY=1003;

    private final  int DELETE_D1_SHARE_USER_SUCCESS=1004;


    /**
     * Posted only when the deleted id is the current account's own, in the branch that also
     * finishes the activity.
     */
    private final int DELETE_SUCCESS=1005;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takepic_doorbell_share);
        mContext = this;
        // Order matters: initValues configures atds_listview, so views must be found first, and
        // initValues ends by starting the fetch.
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        atds_back_relative = (RelativeLayout) findViewById(R.id.atds_back_relative);
        atds_code_share_tv = (TextView) findViewById(R.id.atds_code_share_tv);
        atds_tv = (TextView) findViewById(R.id.atds_tv);
        atds_hint_tv = (TextView) findViewById(R.id.atds_hint_tv);
        atds_listview = (MySwipeMenuListView) findViewById(R.id.atds_listview);
        atds_scrollView = (ScrollView) findViewById(R.id.atds_scrollView);
    }

    private void initValues() {
        Intent intent=getIntent();
        takepicName = intent.getStringExtra("takepicName");

        // If all three extras are missing, uid becomes "0#0#0".
        mac = intent.getLongExtra("mac",0);
        type = intent.getByteExtra("type", (byte) 0);
        ver = intent.getByteExtra("ver", (byte) 0);

        uid = mac + "#" + type + "#" + ver ;

        userid= MySharedPreferenceUtil.getString(mContext,"userid","");

        LogTools.d(TAG,"帐号userid："+userid);

        // Built once here and reused on every click of the share button.
        takePicDoorBellCodeShareDialog=new TakePicDoorBellCodeShareDialog(mContext,takepicName);
        // Each row gets a single red delete item 90dp wide, so the click callback's index only
        // ever refers to that item.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00,0x00)));
                deleteItem.setWidth(ScreenUtils.dipConvertPx(mContext, 90));
                deleteItem.setTitle(getString(R.string.delete_this_picture));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        atds_listview.setMenuCreator(creator);

        atds_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes shareAccountLists directly, because the adapter is always built
                // over that same list.
                String del_userid=shareAccountLists.get(position).id;
                LogTools.d(TAG,"当前删除的用户id："+del_userid);

                deleteShareD1User(del_userid,position);

            }
        });


        accountName=MySharedPreferenceUtil.getString(mContext,"accountname","");
        LogTools.d(TAG,"帐号："+accountName);

        // The token database is opened and closed around one lookup, before the request that needs
        // authkey is sent.
        loginDB=new LoginTokenDB(getApplicationContext());
        loginDB.open();
        authkey = loginDB.getLastLoginToken("vstarcam", accountName);
        loginDB.close();

        // Runs last because the request uses authkey, userid and uid, all set above.
        getShareD1User();

    }



    private void initListener() {
        atds_back_relative.setOnClickListener(this);
        atds_code_share_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.atds_back_relative:
                finish();
                break;
            case R.id.atds_code_share_tv:
                // Passes the current account id, device key and device name to the dialog each
                // time it is shown.
                takePicDoorBellCodeShareDialog.showDialog(userid, uid,takepicName);
                break;
        }
    }


    /******************************************接口*****************************************/
    //获取D1分享的用户列表
    private void getShareD1User(){
        // ParamsForm builds the request body from the token, the account id and the device key.
        String rParams= ParamsForm.getShareD1User(authkey,userid,uid);
        LogTools.d(TAG, "获取分享的用户列表");
        OkHttpHelper.getInstance().post("https://api.vendor.example/device/D1/user/show", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                Log.d(TAG, "获取分享的用户列表 -- onFailure");
                rHandler.sendEmptyMessage(GET_D1_SHARE_USER_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                Log.d(TAG, "获取分享的用户列表 :--code:" + code + ",json:" + json);
                // Only HTTP 200 is handled as success; any other code posts the failure message.
                switch (code) {
                    case 200: //请求成功
                        try {
                            // The body is parsed as a JSON array of user objects; entries whose id
                            // equals userid are skipped, so the list holds other accounts only.
                            // Entries are appended without clearing the list first.
                            JSONArray jsonArray = new JSONArray(json);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject userJson=jsonArray.getJSONObject(i);
                                if(!userid.equals(userJson.optString("id"))){
                                    D1ShareUser d1ShareUser=new D1ShareUser();
                                    d1ShareUser.setId(userJson.optString("id"));
                                    d1ShareUser.setRealname(userJson.optString("realname"));
                                    d1ShareUser.setAvatar(userJson.optString("avatar"));
                                    shareAccountLists.add(d1ShareUser);
                                }
                            }
                        } catch (Exception e) {
                            // A parse error is only logged; the success message below is still
                            // posted, with whatever entries were added before the error.
                            e.printStackTrace();
                        }

                        // The views are touched only in rHandler, which runs on the main thread,
                        // rather than in this callback.
                        rHandler.sendEmptyMessage(GET_D1_SHARE_USER_SUCCESS);

                        break;
                    default:
                        rHandler.sendEmptyMessage(GET_D1_SHARE_USER_FAILURE);
                        break;
                }
            }
        });
    }


    //删除D1分享的用户
    private void deleteShareD1User(final String del_userid, final int position){
        // The row is taken now: a reply may come after other deletes have shifted the positions.
        final D1ShareUser deleted = shareAccountLists.get(position);
        // Same body as the fetch plus the id of the account to remove.
        String rParams= ParamsForm.deleteShareD1User(authkey,userid,uid,del_userid);
        LogTools.d(TAG, "删除分享的用户列表");
        OkHttpHelper.getInstance().post("https://api.vendor.example/device/D1/user/delete", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                Log.d(TAG, "删除分享的用户列表 -- onFailure");
                rHandler.sendEmptyMessage(DELETE_D1_SHARE_USER_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                Log.d(TAG, "删除分享的用户列表 :--code:" + code + ",json:" + json);
                // 200 is success, 550 is a denial with its own toast, and any other code is a
                // general failure.
                switch (code) {
                    case 200: //请求成功

                        LogTools.d(TAG,"del_userid:"+del_userid+",userid:"+userid);
                        // Removing one's own id drops the device from this account, so its local
                        // data is cleared and the screen closes.
                        if(del_userid.equals(userid)){
                            rHandler.sendEmptyMessage(DELETE_SUCCESS);

                        HelperBenond helper= new HelperBenond(mContext);
                        SceneDao dao = new SceneDao(mContext);

                        dao.getAll(mContext);
                        // The database named after the device is dropped only when a name was
                        // passed in; a failed drop is only logged.
                        if (takepicName != null){
                            helper.delDev("" + mac, takepicName);
                            DbUtils mDbUtils = DbUtils.create(mContext, takepicName);
                            try {
                                mDbUtils.dropDb();
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }

                        // Records stored under the mac in decimal string form are deleted.
                        MyDBUtils.getDbUtils(mContext).deleteFromUid("" + mac);

                        // The caller receives RESULT_OK, showing that the device was removed.
                        setResult(RESULT_OK);
                        finish();

                    }else {
                        // The entry is removed before the success message is posted, so the
                        // handler's size check and the rebuilt adapter both see the shortened
                        // list. The user deleted is removed, wherever the row is by now.
                        shareAccountLists.remove(deleted);
                        rHandler.sendEmptyMessage(DELETE_D1_SHARE_USER_SUCCESS);
                    }
                        break;
                    // 550 is reported as a denial instead of a network failure.
                    case 550: //请求拒绝
                        rHandler.sendEmptyMessage(DELETE_D1_SHARE_USER_FAILURE_DENY);
                        break;
                    default:
                        rHandler.sendEmptyMessage(DELETE_D1_SHARE_USER_FAILURE);
                        break;
                }
            }
        });
    }


    /**
     * Created with the activity on the main thread, so messages from the network callbacks are
     * handled there and can change views. It overrides dispatchMessage, so every message goes
     * through this switch.
     */
    protected Handler rHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GET_D1_SHARE_USER_FAILURE:
                case DELETE_D1_SHARE_USER_FAILURE://请求失败
                    ToastUtils.showToast(mContext,getString(R.string.net_connetcion_falie));
                    break;
                case GET_D1_SHARE_USER_SUCCESS://获取成功
                    // An empty list hides the scroll view, title and hint; otherwise a new adapter
                    // is built over the same list and set on the list view.
                    if(shareAccountLists.size()==0){
                        atds_scrollView.setVisibility(View.GONE);
                        atds_tv.setVisibility(View.GONE);
                        atds_hint_tv.setVisibility(View.GONE);
                    }else{
                        atds_scrollView.setVisibility(View.VISIBLE);
                        atds_tv.setVisibility(View.VISIBLE);
                        atds_hint_tv.setVisibility(View.VISIBLE);
                        shareAccountAdapter = new ShareAccountAdapter(mContext, shareAccountLists);
                        atds_listview.setAdapter(shareAccountAdapter);
                    }
                    break;
                case DELETE_D1_SHARE_USER_SUCCESS:
                    ToastUtils.showToast(mContext,getString(R.string.sensor_delete_success));
                    // The deleted entry was already removed in the callback, so deleting the last
                    // of one entry gives size 0 here and hides the views.
                    if(shareAccountLists.size()==0){
                        atds_scrollView.setVisibility(View.GONE);
                        atds_tv.setVisibility(View.GONE);
                        atds_hint_tv.setVisibility(View.GONE);
                    }else{
                        atds_scrollView.setVisibility(View.VISIBLE);
                        atds_tv.setVisibility(View.VISIBLE);
                        atds_hint_tv.setVisibility(View.VISIBLE);
                        shareAccountAdapter = new ShareAccountAdapter(mContext, shareAccountLists);
                        atds_listview.setAdapter(shareAccountAdapter);
                    }
                    break;
                case DELETE_D1_SHARE_USER_FAILURE_DENY: //删除被拒绝-----550错误
                    ToastUtils.showToast(mContext,getString(R.string.delete_deny));
                    break;
                // Only a toast here; the callback that posted this has already called finish.
                case DELETE_SUCCESS://删除设备
                    ToastUtils.showToast(mContext,getString(R.string.sensor_delete_success));
                    break;
                // Any code not listed above gets the network failure toast.
                default:
                    ToastUtils.showToast(mContext,getString(R.string.net_connetcion_falie));
                    break;
            }
        }
    };

}
