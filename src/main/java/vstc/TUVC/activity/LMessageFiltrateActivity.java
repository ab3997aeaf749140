/*
 * Lets the user pick which device numbers and which cameras filter the message list, and hands
 * that choice back to the calling screen. On creation it builds two sorted, de-duplicated lists
 * from the static message lists. It then restores the last confirmed ticks from SharedPreferences,
 * or ticks every row. Tick state lives in the adapters' static maps, keyed by row position, and
 * row clicks and the two select-all boxes update those maps and the counts dznum and cameranum.
 * Leaving through the back view or the Back key turns the maps into strings; these are saved, and
 * result 101 returned, only when both lists have a tick.
 */
package vstc.TUVC.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import vstc.TUVC.GlobalActivity;
import vstc.TUVC.adapter.MessageCameraAdapter;
import vstc.TUVC.adapter.MessageDzAdapter;
import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.client.R;
import vstc.TUVC.widgets.MyListView;
import vstc.TUVC.widgets.common.SwitchOperateDialog;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

/**
 * 消息筛选页面,负责展示消息筛选后的内容及页面回调
 */

public class LMessageFiltrateActivity extends GlobalActivity implements View.OnClickListener {

    private RelativeLayout filtrate_back;
    private MyListView lv_choose_camera,lv_filtrate_type;
    private CheckBox btn_choose_type,btn_choose_camera;
    /**
     * Read only in initValues, so it must be filled before this activity is created; later changes
     * are not shown. Being static, it is shared by every instance.
     */
    public static List<MsgCenterDeatilsBean> mMsgCenterDeatilsBean=new ArrayList();   //消息详情列表
    /**
     * Source of the camera rows. Like the message list it is read only once, in initValues, where
     * removeuid de-duplicates it by uid.
     */
    public static List<MsgCenterDeatilsBean> mMessageCameraEntity_list = new ArrayList<MsgCenterDeatilsBean>();   //所有摄像机Uid的list
    /**
     * The row order here defines what each character of the saved "savedz" string means. A saved
     * selection is restored by device number ("backdz"), so rows added since then do not shift it.
     */
    List<MsgCenterDeatilsBean> sdz;  //按设备号去重后的列表
    /**
     * Same rule as sdz, but for the "chooseid" string; restored by uid ("backcam").
     */
    List<MsgCenterDeatilsBean>cameras;//按Uid去重后的摄像机列表

    /**
     * Count of ticked device rows. Row clicks and select-all keep it in step with the true entries
     * of the device map, and reaching sdz.size() ticks the select-all box.
     */
    private int dznum;
    /**
     * Camera counterpart of dznum. It is set in initValues and changed by camera row clicks and
     * the camera select-all box.
     */
    private int cameranum;
    private MyDBUtils dbUtils;
    private MessageDzAdapter messageDzAdapter; // 设备号适配器
    private MessageCameraAdapter messageCameraAdapter; //摄像机适配器

    /**
     * True when the confirmed device and camera choice equals the one saved at the previous
     * confirm. saveCheck stores it as "cutoff".
     */
    private boolean contrast = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_filtrate);
        initViews();
        initValues();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        filtrate_back = (RelativeLayout) findViewById(R.id.filtrate_back);
        lv_choose_camera = (MyListView) findViewById(R.id.lv_choose_camera);
        lv_filtrate_type = (MyListView) findViewById(R.id.lv_filtrate_type);
        btn_choose_type = (CheckBox) findViewById(R.id.btn_choose_type);
        btn_choose_camera = (CheckBox) findViewById(R.id.btn_choose_camera);
    }

    /**
     * 初始化数据
     */
    private void initValues() {

        // "userdata" holds the flags and positional strings. "meaagsebacksave" holds the
        // comma-joined device numbers and uids of the last confirm.
        SharedPreferences mPerdz = getSharedPreferences("userdata", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPerdz.edit();

        //获取数据库工具实例
        dbUtils=MyDBUtils.getDbUtils(LMessageFiltrateActivity.this);

        // 按设备号去重
        sdz = removedz(mMsgCenterDeatilsBean);
        // Joins every device number with a trailing comma: rows "A", "B" give "A,B,", and the
        // trailing comma is cut below to give "A,B".
        String alld = "";
        for (int i = 0; i < sdz.size(); i++) {
            MsgCenterDeatilsBean msgdz = sdz.get(i);
            alld += msgdz.getDz()+",";
        }
        // "accountdz" is written only when there is at least one device, so an empty list leaves
        // the previously stored value in place.
        if((alld!=null)&&!(alld.equals(""))){
            alld=alld.substring(0,alld.length()-1);
            mEditor.putString("accountdz",alld);
            mEditor.commit();
        }

        messageDzAdapter = new MessageDzAdapter(LMessageFiltrateActivity.this, sdz);
        lv_filtrate_type.setAdapter(messageDzAdapter); // 设备号展示适配器

        SharedPreferences mPerd = getSharedPreferences("userdata", MODE_PRIVATE);
        String saveb=mPerd.getString("ischoose","-1");

        // "1" means the last confirmed choice left at least one device unchecked, so that saved
        // choice is restored. Any other value starts with every device checked.
        if(saveb.equals("1")){
            btn_choose_type.setChecked(false);
            getCheck();
            // Counts the rows getCheck checked: a saved device may no longer be listed.
            dznum = Collections.frequency(MessageDzAdapter.getIsSelected().values(), true);
            dataChanged();
        }else{
            btn_choose_type.setChecked(true);
            // Select-all path: dznum is the full row count and every position 0..size-1 is ticked
            // in the static map, so the counts and the map agree.
            dznum = sdz.size();
            for (int i = 0; i < sdz.size(); i++) {
                MessageDzAdapter.getIsSelected().put(i, true);
            }
            dataChanged();
        }
        // 摄像机列表
        cameras= removeuid(mMessageCameraEntity_list);
        messageCameraAdapter = new MessageCameraAdapter(LMessageFiltrateActivity.this, cameras);
        lv_choose_camera.setAdapter(messageCameraAdapter);

        String allu = "";
        for (int j = 0; j < cameras.size(); j++) {
            MsgCenterDeatilsBean msguid = cameras.get(j);
            allu += msguid.getUid()+",";
        }
        // As for "accountdz", an empty camera list leaves "accountuid" unchanged.
        if((allu!=null)&&!(allu.equals(""))){
            allu=allu.substring(0,allu.length()-1);
            mEditor.putString("accountuid",allu);
            mEditor.commit();
        }



        // "1" means some camera was unchecked at the last confirm; the cameras restored as checked
        // are counted again, as a saved one may no longer be listed.
        String savec=mPerd.getString("isamend","-1");
        if(savec.equals("1")){
            btn_choose_camera.setChecked(false);
            getCameraC();
            cameranum = Collections.frequency(MessageCameraAdapter.getIsCselected().values(), true);
            cameraChanged();
        }else{
            btn_choose_camera.setChecked(true);
            cameranum = cameras.size();
            for (int i = 0; i < cameras.size(); i++) {
                MessageCameraAdapter.getIsCselected().put(i, true);
            }
            cameraChanged();
        }
        lv_filtrate_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the clicked row's position, which is both the index into sdz and the key
                // in the shared selection map. The holder comes from the row view's tag.
                MessageDzAdapter.ViewHolder holder = (MessageDzAdapter.ViewHolder)arg1.getTag();
                //点击ListView列表，CheckBox也改变状态
                holder.cb_meaasge_choose.toggle();
                //将CheckBox的选中状况记录下来
                MessageDzAdapter.getIsSelected().put(arg2, holder.cb_meaasge_choose.isChecked());
                if(holder.cb_meaasge_choose.isChecked()){
                    dznum++;
                    // The select-all box is ticked only when this click ticks the last unticked
                    // row. For example, with 3 rows and dznum at 2, a tick makes it 3 and checks
                    // the box.
                    if(dznum == sdz.size()){
                        btn_choose_type.setChecked(true);
                    }

                }else{
                    dznum--;
                    // Any untick clears select-all, whatever the other rows hold.
                    btn_choose_type.setChecked(false);
                }

            }
        });

        lv_choose_camera.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Camera twin of the device row handler: it toggles the row box, records it under
                // the row position and adjusts cameranum and the camera select-all box.
                MessageCameraAdapter.ViewHolder mholder = (MessageCameraAdapter.ViewHolder) arg1
                        .getTag();
                mholder.cb_choose_camera.toggle();
                MessageCameraAdapter.getIsCselected().put(arg2, mholder.cb_choose_camera.isChecked());
                if(mholder.cb_choose_camera.isChecked()){
                    cameranum++;
                    if(cameranum == cameras.size()){
                        btn_choose_camera.setChecked(true);
                    }
                }else{
                    cameranum--;
                    btn_choose_camera.setChecked(false);
                }
            }
        });
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        filtrate_back.setOnClickListener(this);
        btn_choose_type.setOnClickListener(this);
        btn_choose_camera.setOnClickListener(this);
    }


    /**
     * 返回当前界面传入信息到上一界面
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The back view ends the page the same way the Back key does in onKeyDown.
        switch (v.getId()) {
            case R.id.filtrate_back:
                String str="";
                String udz="";
                String isAlter="-1";
                int cdnum=0;
                // One character per sdz row, in row order. Rows ticked, unticked, ticked with
                // numbers A, B, C give str "101", udz "A,C,", cdnum 2 and isAlter "1".
                for(int i=0;i<sdz.size();i++){
                    if(MessageDzAdapter.getIsSelected().get(i)){
                        MsgCenterDeatilsBean msg = sdz.get(i);
                        udz+=msg.getDz()+",";
                        str+="1";
                        cdnum++;
                    }else{
                        str+="0";
                        isAlter="1";
                    }
                }
                String dudz = "";
                if((udz!=null)&&!(udz.equals(""))){
                    dudz=udz.substring(0,udz.length()-1);
                }

                String AllDz = "";
                // AllDz is "1" when no row is unticked, which includes an empty list; "0" when the
                // ticks are mixed; and "-1" when no row is ticked. For str "101" it is "0".
                if(str.indexOf("0")!=-1){
                    if(str.indexOf("1")!=-1){
                        AllDz = "0";
                    }else{
                        AllDz = "-1";
                    }
                }else{
                    AllDz = "1";
                }

                // Camera counterpart of the device pass above. It produces cstr, isccheck, the
                // joined uids and camnum.
                String cstr="";
                String cuid="";
                String isccheck="-1";
                String cauid="";
                int camnum = 0;
                for(int j=0;j<cameras.size();j++){
                    if(MessageCameraAdapter.getIsCselected().get(j)){
                        MsgCenterDeatilsBean cmsg = cameras.get(j);
                        cuid+=cmsg.getUid()+",";
                        cstr+="1";
                        camnum++;
                    }else{
                        cstr+="0";
                        isccheck="1";
                    }
                }
                // Cuts the trailing comma, so ticked uids "U1,U2," become "U1,U2". With no ticks
                // cauid stays "".
                if((cuid!=null)&&!(cuid.equals(""))){
                    cauid=cuid.substring(0,cuid.length()-1);
                }
                String AllUid = "";
                if(cstr.indexOf("0")!=-1){
                    if(cstr.indexOf("1")!=-1){
                        AllUid = "0";
                    }else{
                        AllUid = "-1";
                    }
                }else{
                    AllUid = "1";
                }
                // If either count is zero, a dialog is shown with a listener that does nothing.
                // Nothing is saved and the page stays open, so the user must tick at least one
                // device and one camera. An empty list also lands here, because its count is 0.
                if(cdnum==0 && camnum!=0){
                    new SwitchOperateDialog(LMessageFiltrateActivity.this).showDialog(4,
                            new View.OnClickListener(){
                                @Override
                                public void onClick(View arg0) {
                                }});
                }else if(cdnum!=0 && camnum==0){
                    new SwitchOperateDialog(LMessageFiltrateActivity.this).showDialog(5,
                            new View.OnClickListener(){
                                @Override
                                public void onClick(View arg0) {
                                }});

                }else if(cdnum==0 && camnum==0){
                    new SwitchOperateDialog(LMessageFiltrateActivity.this).showDialog(6,
                            new View.OnClickListener(){
                                @Override
                                public void onClick(View arg0) {
                                }});
                }else if(cdnum!=0 && camnum!=0){
                    // The previous confirm is read before backChoose and backCameraScreen
                    // overwrite it below. Changing that order would make contrast always true.
                    SharedPreferences mPerferences = getSharedPreferences("meaagsebacksave", MODE_PRIVATE);
                    String auid=mPerferences.getString("backcam", "");
                    String adz=mPerferences.getString("backdz", "");
                    if(auid.equals(cauid)&& adz.equals(dudz)){
                        contrast = true;
                    }else{
                        contrast = false;
                    }
                    // saveCheck stores str under "savedz" and isAlter as "ischoose". With that
                    // flag at "1", the next open restores the ticks instead of ticking all.
                    saveCheck("savedz",str,isAlter,AllDz,cdnum,contrast);
                    backChoose(dudz);
                    setCameraChoose(cstr,isccheck,AllUid,camnum);
                    backCameraScreen(cauid);
                    Intent intent = new Intent();
                    intent.putExtra("AllDz", AllDz);
                    intent.putExtra("AllUid", AllUid);
                    // The caller gets result code 101 with the "1", "0" or "-1" summaries for
                    // devices and cameras.
                    setResult(101, intent);
                    finish();
                }
                break;
            case R.id.btn_choose_type:
                // The box state is already toggled when onClick runs, so isChecked is the new
                // state. dznum follows it: every row checked, or none.
                if(btn_choose_type.isChecked()){
                    for (int i = 0; i < sdz.size(); i++) {
                        MessageDzAdapter.getIsSelected().put(i, true);

                    }
                    dznum = sdz.size();
                    dataChanged();
                }else{
                    for (int i = 0; i < sdz.size(); i++) {
                        // Only ticked entries are rewritten, but the end state is the same as
                        // setting every row false.
                        if (MessageDzAdapter.getIsSelected().get(i)) {
                            MessageDzAdapter.getIsSelected().put(i, false);
                        }
                    }
                    dznum = 0;
                    dataChanged();
                }
                break;
            case R.id.btn_choose_camera:
                // Like the device select-all above, cameranum follows the box.
                if(btn_choose_camera.isChecked()){
                    for (int i = 0; i < cameras.size(); i++) {
                        MessageCameraAdapter.getIsCselected().put(i, true);
                    }
                    cameranum = cameras.size();
                    cameraChanged();
                }else{
                    for (int i = 0; i < cameras.size(); i++) {
                        if (MessageCameraAdapter.getIsCselected().get(i)) {
                            MessageCameraAdapter.getIsCselected().put(i, false);
                        }
                    }
                    cameranum = 0;
                    cameraChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the device rows so the boxes match the static selection map after bulk changes.
     */
    private void dataChanged(){
        // 通知listView刷新
        messageDzAdapter.notifyDataSetChanged();
    }
    /**
     * Camera counterpart of dataChanged, used after restore and select-all changes.
     */
    private void cameraChanged(){
        messageCameraAdapter.notifyDataSetChanged();
    }

    /**
     * 当点击返回键时的操作，返回当前界面传入信息到上一界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats the filtrate_back logic. It returns true for Back in every case, so the system
        // never closes the activity itself, even when a dialog is shown instead.
        String str="";
        String udz="";
        String isAlter="-1";
        int cdnum=0;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for(int i=0;i<sdz.size();i++){
                if(MessageDzAdapter.getIsSelected().get(i)){
                    MsgCenterDeatilsBean msg = sdz.get(i);
                    udz+=msg.getDz()+",";
                    str+="1";
                    cdnum++;
                }else{
                    str+="0";
                    isAlter="1";
                }
            }
            String dudz = "";
            if((udz!=null)&&!(udz.equals(""))){
                dudz=udz.substring(0,udz.length()-1);
            }

            String AllDz = "";
            if(str.indexOf("0")!=-1){
                if(str.indexOf("1")!=-1){
                    AllDz = "0";
                }else{
                    AllDz = "-1";
                }
            }else{
                AllDz = "1";
            }


            String cstr="";
            String cuid="";
            String isccheck="-1";
            String cauid="";
            int camnum = 0;
            for(int j=0;j<cameras.size();j++){
                if(MessageCameraAdapter.getIsCselected().get(j)){
                    MsgCenterDeatilsBean cmsg = cameras.get(j);
                    cuid+=cmsg.getUid()+",";
                    cstr+="1";
                    camnum++;
                }else{
                    cstr+="0";
                    isccheck="1";
                }
            }
            if((cuid!=null)&&!(cuid.equals(""))){
                cauid=cuid.substring(0,cuid.length()-1);
            }
            String AllUid = "";
            if(cstr.indexOf("0")!=-1){
                if(cstr.indexOf("1")!=-1){
                    AllUid = "0";
                }else{
                    AllUid = "-1";
                }
            }else{
                AllUid = "1";
            }

            if(cdnum==0 && camnum!=0){
                new SwitchOperateDialog(LMessageFiltrateActivity.this).showDialog(4,
                        new View.OnClickListener(){
                            @Override
                            public void onClick(View arg0) {
                            }});
            }else if(cdnum!=0 && camnum==0){
                new SwitchOperateDialog(LMessageFiltrateActivity.this).showDialog(5,
                        new View.OnClickListener(){
                            @Override
                            public void onClick(View arg0) {
                            }});
            }else if(cdnum==0 && camnum==0){
                new SwitchOperateDialog(LMessageFiltrateActivity.this).showDialog(6,
                        new View.OnClickListener(){
                            @Override
                            public void onClick(View arg0) {
                            }});
            }else if(cdnum!=0 && camnum!=0){
                SharedPreferences mPerferences = getSharedPreferences("meaagsebacksave", MODE_PRIVATE);
                String auid=mPerferences.getString("backcam", "");
                String adz=mPerferences.getString("backdz", "");
                if(auid.equals(cauid)&& adz.equals(dudz)){
                    contrast = true;
                }else{
                    contrast = false;
                }
                saveCheck("savedz",str,isAlter,AllDz,cdnum,contrast);
                backChoose(dudz);
                setCameraChoose(cstr,isccheck,AllUid,camnum);
                backCameraScreen(cauid);
                Intent intent = new Intent();
                intent.putExtra("AllDz", AllDz);
                intent.putExtra("AllUid", AllUid);
                setResult(101, intent);
                finish();

            }

            return true;
        }
        // Keys other than Back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 通过uid过滤List中相同内容，用在摄像机列表上
     * @param temlist
     * @return
     */
    private List<MsgCenterDeatilsBean> removeuid(List<MsgCenterDeatilsBean> temlist) {
        // Two beans with the same uid count as duplicates, and TreeSet keeps the first one added.
        // The result is sorted by uid in string order: uids "b", "a", "b" give rows "a", "b"
        // holding the first "b" bean. A null uid makes compareTo throw NullPointerException.
        Set<MsgCenterDeatilsBean> set = new TreeSet<MsgCenterDeatilsBean>(new Comparator<MsgCenterDeatilsBean>() {
            @Override
            public int compare(MsgCenterDeatilsBean o1, MsgCenterDeatilsBean o2) {
                // 需要按照String字典序比较
                return o1.getUid().compareTo(o2.getUid());
            }
        });
        set.addAll(temlist);
        return new ArrayList<MsgCenterDeatilsBean>(set);
    }

    /**
     * 通过DZ设备号过滤List中相同内容，用在设备号列表上
     * @param telist
     * @return
     */
    private List<MsgCenterDeatilsBean> removedz(List<MsgCenterDeatilsBean> telist) {
        // Same rule by device number. The sorted order fixes the row positions that the selection
        // map and the "savedz" string use.
        Set<MsgCenterDeatilsBean> set = new TreeSet<MsgCenterDeatilsBean>(new Comparator<MsgCenterDeatilsBean>() {
            @Override
            public int compare(MsgCenterDeatilsBean o1, MsgCenterDeatilsBean o2) {
                // 需要按照String字典序比较
                return o1.getDz().compareTo(o2.getDz());
            }
        });
        set.addAll(telist);
        return new ArrayList<MsgCenterDeatilsBean>(set);
    }

    /**
     * 将设备号的值存入SharedPreferences
     * @param ID
     * @param data
     * @param choose
     * @param allDz
     * @param numdz
     * @param cutoff
     */
    public void saveCheck(String ID,String data,String choose,String allDz,int numdz,boolean cutoff){
        // Writes the device choice in one commit: the positional string under ID, the "ischoose"
        // flag, the AllDz summary, the ticked count and the unchanged flag.
        SharedPreferences mPerferences = getSharedPreferences("userdata", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPerferences.edit();
        mEditor.putString(ID, data);
        // "1" tells initValues to restore the saved choice on the next open instead of checking
        // everything.
        mEditor.putString("ischoose", choose);
        mEditor.putString("allDz", allDz);
        mEditor.putInt("numdz", numdz);
        mEditor.putBoolean("cutoff", cutoff);
        mEditor.commit();
    }

    /**
     * 获取是否勾中设备号
     */
    public void getCheck(){
        // 获取选择数据
        String counter = "";
        // Reads the comma-joined numbers stored by backChoose at the last confirm. If nothing was
        // ever confirmed, the default "" gives no stored numbers to match.
        SharedPreferences mPerferences = getSharedPreferences("meaagsebacksave", MODE_PRIVATE);
        counter = mPerferences.getString("backdz", "");
        // Arrays.asList gives a fixed list that is searched linearly for each row. That is fine
        // for short lists, and it matches whole numbers only, not substrings.
        List<String> checked = Arrays.asList(counter.split(","));
        // 恢复设备号的勾选状态
        for (int i = 0; i < sdz.size(); i++) {
            // Only sets true for the device numbers last confirmed. Any other row, such as one
            // new since then, keeps whatever the shared map already holds.
            if (checked.contains(sdz.get(i).getDz())) {
                MessageDzAdapter.getIsSelected().put(i, true);
            }
        }
    }

    /**
     * 获取勾中摄像机的值存入SharedPreferences
     * @param chooseid
     * @param isamend
     * @param allUid
     * @param cUdz
     */
    public void setCameraChoose(String chooseid,String isamend,String allUid,int cUdz){
        // Camera counterpart of saveCheck. initValues reads "isamend" to decide between restoring
        // and ticking all.
        SharedPreferences mPerferences = getSharedPreferences("userdata", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPerferences.edit();
        // Positional string over cameras, in the same format as "savedz".
        mEditor.putString("chooseid", chooseid);
        mEditor.putString("isamend", isamend);
        mEditor.putString("allUid", allUid);
        mEditor.putInt("cUdz", cUdz);
        mEditor.commit();
    }

    /**
     * 获取摄像机是否被勾选过
     */
    public void getCameraC(){
        String count = "";
        // Reads the uids stored by backCameraScreen. They are matched as whole values against each
        // camera row's uid.
        SharedPreferences mPerferences = getSharedPreferences("meaagsebacksave", MODE_PRIVATE);
        count = mPerferences.getString("backcam", "");
        List<String> checked = Arrays.asList(count.split(","));

        for (int i = 0; i < cameras.size(); i++) {
            // Same restore rule as getCheck, by uid, applied to the camera map.
            if (checked.contains(cameras.get(i).getUid())) {
                MessageCameraAdapter.getIsCselected().put(i, true);
            }
        }
    }

    /**
     * 导向过滤选择设备号部分的值
     * @param backdz
     */
    public void backChoose(String backdz){
        // Written only on a successful confirm. The next open reads it in getCheck, and the next
        // confirm compares against it to set contrast.
        SharedPreferences mPer = getSharedPreferences("meaagsebacksave", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPer.edit();
        mEditor.putString("backdz", backdz);
        mEditor.commit();
    }

    /**
     * 导向过滤选择摄像机部分的值
     * @param backcam
     */
    public void backCameraScreen(String backcam){
        // Stores the confirmed uids for getCameraC and for the next confirm's comparison. It uses
        // commit, so the write finishes before finish() runs.
        SharedPreferences mPerferen = getSharedPreferences("meaagsebacksave", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPerferen.edit();
        mEditor.putString("backcam", backcam);
        mEditor.commit();
    }
}
