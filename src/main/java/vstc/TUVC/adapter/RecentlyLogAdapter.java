/*
 * Feeds an expandable list from day groups, each holding its messages. Group rows show the day's
 * formatted date with its message count. Child rows show the time part of the message date, the
 * uid and the event text. They also show a picture when the local database holds a saved snapshot
 * under the message's tfcard key, and tapping it opens PicDetailsActivity with the file path.
 * Nothing is cached, so the database is queried each time a child row is drawn.
 */
package vstc.TUVC.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vstc.TUVC.activity.tools.PicDetailsActivity;
import vstc.TUVC.bean.db.D1PicDbBean;
import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.bean.results.RecentlyBean;
import vstc.TUVC.client.R;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

/**
 * The alarm log as an expandable list: a group per day, a row per message (time, camera, event
 * code), with the doorbell's snapshot once it has been downloaded, which opens full size.
 */
public class RecentlyLogAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<RecentlyBean> list;

    public RecentlyLogAdapter(Context context, List<RecentlyBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getList().size();
    }

    @Override
    public RecentlyBean getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public MsgCenterDeatilsBean getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions within a group, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recently_group, parent, false);
        }
        // A day with 3 messages, for example, shows its formatted date followed by " (3)".
        RecentlyBean day = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_group_date)).setText(
                TimeStringUtils.get6FormDate(day.getDate()) + " (" + day.getList().size() + ")");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recently_child, parent, false);
        }
        MsgCenterDeatilsBean msg = getChild(groupPosition, childPosition);
        // The time column drops the first 11 characters when the string is longer than 11: a
        // "YYYY-MM-DD hh:mm:ss" value (19 characters) keeps "hh:mm:ss". Null or shorter values are
        // shown unchanged.
        String date = msg.getDate();
        ((TextView) convertView.findViewById(R.id.tv_child_time)).setText(date != null && date.length() > 11 ? date.substring(11) : date);
        ((TextView) convertView.findViewById(R.id.tv_child_uid)).setText(msg.getUid());
        ((TextView) convertView.findViewById(R.id.tv_child_event)).setText(context.getString(R.string.msg_event, msg.getDz()));
        ImageView pic = (ImageView) convertView.findViewById(R.id.iv_child_pic);
        // A null or empty tfcard skips the query, so saved stays null and the picture is hidden.
        final D1PicDbBean saved = msg.getTfcard() == null || msg.getTfcard().length() == 0 ? null
                : MyDBUtils.getDbUtils(context).findSingleBean(D1PicDbBean.class, "Key", msg.getTfcard());
        // Both branches set the visibility, so a recycled row never keeps the previous row's
        // picture showing.
        if (saved != null) {
            pic.setImageBitmap(BitmapFactory.decodeFile(saved.getPath()));
            pic.setVisibility(View.VISIBLE);
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // saved is final so the listener can read it, and the tap opens the file found
                    // for this row.
                    context.startActivity(new Intent(context, PicDetailsActivity.class).putExtra("file", saved.getPath()));
                }
            });
        } else {
            pic.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
