/*
 * Lists the cameras of the given messages, one row each with its uid and a checkbox. Checked
 * states live in a static map keyed by position that callers read through getIsCselected. getView
 * only reads that map when it draws a row, so a change to the map shows after the list redraws.
 */
package vstc.TUVC.adapter;

import android.content.Context;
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

/**
 * The message filter's camera list: each camera (uid) with a checkbox whose state is kept by
 * position in the shared map.
 */
public class MessageCameraAdapter extends BaseAdapter {
    private final List<MsgCenterDeatilsBean> list;
    /**
     * Static, so every instance shares one map, and constructing a new adapter replaces the
     * previous selections.
     */
    private static HashMap<Integer, Boolean> isCselected;
    private final LayoutInflater inflater;

    public MessageCameraAdapter(Context context, List<MsgCenterDeatilsBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        isCselected = new HashMap<Integer, Boolean>();
        // Each position from 0 to size-1 starts unchecked; a list of 3 gives keys 0, 1 and 2, all
        // false. getView unboxes the entry for its position, so each shown position needs an entry
        // here.
        for (int i = 0; i < list.size(); i++) {
            isCselected.put(i, false);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_message_camera_adapter, parent, false);
            holder = new ViewHolder();
            holder.tv_camera_uid = (TextView) convertView.findViewById(R.id.tv_camera_uid);
            holder.cb_choose_camera = (CheckBox) convertView.findViewById(R.id.cb_choose_camera);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_camera_uid.setText(list.get(position).getUid());
        holder.cb_choose_camera.setChecked(isCselected.get(position));
        return convertView;
    }

    public static HashMap<Integer, Boolean> getIsCselected() {
        return isCselected;
    }

    public class ViewHolder {
        public TextView tv_camera_uid;
        public CheckBox cb_choose_camera;
    }
}
