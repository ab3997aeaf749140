/*
 * Shows message-centre entries as rows, each with a localized label for its event code and a
 * checkbox. The constructor stores the application context and fills the static isSelected map
 * with false for every position. getView reads that map back to set each checkbox, and the static
 * getIsSelected/setIsSelected let other code read or replace the choices. getDZ turns a code
 * string into display text using the stored context, so an adapter must be constructed before
 * getDZ is called.
 */
package vstc.TUVC.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.client.R;

public class MessageDzAdapter extends BaseAdapter {
    /**
     * Backing rows; their positions double as keys in isSelected and as item ids.
     */
    private List<MsgCenterDeatilsBean> list;
    // 用来控制CheckBox的选中状况
    private static HashMap<Integer, Boolean> isSelected;
    // 上下文: the application's, so this static field does not keep a closed screen alive
    private static Context mContext;
    // 用来导入布局
    private LayoutInflater inflater = null;

    public MessageDzAdapter(Context context, List<MsgCenterDeatilsBean> list) {
        super();
        this.mContext = context.getApplicationContext();
        this.list = list;
        inflater = LayoutInflater.from(context);
        // The map is static, so building a new adapter replaces the selection state for every
        // instance and for all callers of getIsSelected.
        isSelected = new HashMap<Integer, Boolean>();
        // 初始化数据
        initData();
    }

    // 初始化isSelected的数据
    private void initData() {
        // One false entry per position present at construction; positions added to the list later
        // have no entry.
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not tied to the bean, so they change if rows are reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Row views are reused: only a new view is inflated and given a holder, and a reused one
        // gets its holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_message_dz_adapter, null);
            holder = new ViewHolder();
            holder.tv_meaagee_dz = (TextView) convertView.findViewById(R.id.tv_meaagee_dz);
            holder.cb_meaasge_choose = (CheckBox) convertView.findViewById(R.id.cb_meaasge_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both widgets are rewritten on every call, so a recycled row never shows the previous
        // row's text or checkbox state.
        holder.tv_meaagee_dz.setText(getDZ(list.get(position).getDz()));
        Log.e("dzlist", "****" + list.get(position).getDz());
        // The value is unboxed, so every displayed position needs a Boolean in isSelected; a
        // missing key throws NullPointerException.
        holder.cb_meaasge_choose.setChecked(getIsSelected().get(position));
        return convertView;
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replacing the map affects all instances; callers must key it by row position like initData
     * does.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        MessageDzAdapter.isSelected = isSelected;
    }

    public class ViewHolder {
        public TextView tv_meaagee_dz;
        public CheckBox cb_meaasge_choose;
    }

    /**
     * Codes 21, 22, 23, 4001 and 4002 are matched as decimal strings first; any other code is
     * parsed as a decimal integer and compared by its lowercase hex form.
     */
    public static String getDZ(String dz) {
        String TypeString;
        if (dz.equals("21")) {//温度过高
            TypeString = mContext.getResources().getString(R.string.c_device_hyperthermia);
        } else if (dz.equals("22")) {//温度过低
            TypeString =mContext.getResources().getString(R.string.c_device_lowtemperature);
        } else if (dz.equals("23")) {//低电压
            TypeString = mContext.getResources().getString(R.string.c_device_lowvoltage);
        } else if (dz.equals("4001")) {//来客
            TypeString = mContext.getResources().getString(R.string.visit);
        } else if (dz.equals("4002")) {//有人撬门
            TypeString = mContext.getResources().getString(R.string.be_pryed);
        } else {
            // Example: "16" becomes hex "10" (delete all sensors), "10" becomes "a" (doorbell),
            // "100" becomes "64". Input that is not a decimal integer makes parseInt throw
            // NumberFormatException, and a null dz fails at the first equals call.
            String hexCode = Integer.toHexString(Integer.parseInt(dz));
            // Hex "0" only comes from the input value zero; negative inputs produce eight hex
            // digits and match nothing below.
            if (hexCode.equals("0")) {
                TypeString = mContext.getResources().getString(R.string.m0);            // 界面上显示的内容
            } else if (hexCode.equals("1")) {    //报警
                TypeString = mContext.getResources().getString(R.string.sensor_Alarm);   // 界面上显示的内容
            } else if (hexCode.equals("2")) {       //低电池
                TypeString = mContext.getResources().getString(R.string.sensor_Lowbattery);   // 界面上显示的内容
            } else if (hexCode.equals("5")) {       //布防
                TypeString = mContext.getResources().getString(R.string.sensor_list_Arming);   // 界面上显示的内容
            }else if (hexCode.equals("6")) {        //撤防
                TypeString = mContext.getResources().getString(R.string.sensor_list_disArming);      // 界面上显示的内容
            }  else if (hexCode.equals("7")) {
                TypeString = mContext.getResources().getString(R.string.sensor_sos);     // 界面上显示的内容
            } else if (hexCode.equals("8")) {        //学习
                TypeString = mContext.getResources().getString(R.string.sensor_code);    // 界面上显示的内容
            } else if (hexCode.equals("10")) {                                  //删除所有传感器
                TypeString = mContext.getResources().getString(R.string.sensor_Delete_all_sensors);; // 删除所有传感器
            } else if (hexCode.equals("11")) {                                  //停止学习
                TypeString = mContext.getResources().getString(R.string.sensor_stop_code);  // 界面上显示的内容
            } else if (hexCode.equals("12")) {                                  //移动侦测报警
                TypeString = mContext.getResources().getString(R.string.alerm_motion_alarm); // 界面上显示的内容
            } else if (hexCode.equals("13")) {                                  //录像动作
                TypeString = mContext.getResources().getString(R.string.sdcard_video_gpio);  // 界面上显示的内容
            } else if (hexCode.equals("a")) {                                  //门钤
                TypeString = mContext.getResources().getString(R.string.sensor_Doorbell); // 界面上显示的内容
            }else if (hexCode.equals("b")) {                                  //打开
                TypeString = mContext.getResources().getString(R.string.sensor_open);    // 界面上显示的内容
            } else if (hexCode.equals("c")) {                                  //关闭
                TypeString = mContext.getResources().getString(R.string.sensor_close); // 界面上显示的内容
            } else if (hexCode.equals("d")) {                                  //设备的分组
                TypeString = mContext.getResources().getString(R.string.sensor_CameraGroups); // 界面上显示的内容
            } else if (hexCode.equals("e")) {
                TypeString = mContext.getResources().getString(R.string.sensor_cancel_alarm);   // 界面上显示的内容
            } else if (hexCode.equals("14")) {
                TypeString = mContext.getResources().getString(R.string.net_doorname);// 界面上显示的内容
            } else if (hexCode.equals("18")) {
                TypeString = mContext.getResources().getString(R.string.sensor_babycry);// 界面上显示的内容
            } else if (hexCode.equals("64")) {
                TypeString = mContext.getResources().getString(R.string.camera_defense_title);// 界面上显示的内容
            }else if (hexCode.equals("65")) {
                // Hex "65" (decimal 101) joins two strings, the timing label followed by the
                // disarm label.
                TypeString = mContext.getResources().getString(R.string.smartlife_plug_timing)+ mContext.getResources().getString(R.string.sensor_list_disArming);// 界面上显示的内容
            } else {
                // Unmatched codes yield the literal "0" rather than a resource string, so the row
                // shows 0.
                TypeString = "0";
            }
        }
                // Each branch above assigns TypeString exactly once, so the returned value is
                // never left unset.
                return TypeString;
    }
}
