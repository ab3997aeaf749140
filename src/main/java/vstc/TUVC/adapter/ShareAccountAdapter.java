/*
 * Supplies a list view with one row per entry of the given user list, showing each user's realname
 * and avatar. getView reuses the recycled row when the list passes one and otherwise inflates the
 * row layout. It then resets the avatar to the default drawable before it may start an ImageLoader
 * download.
 */
package vstc.TUVC.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import vstc.TUVC.bean.D1ShareUser;
import vstc.TUVC.client.R;

/**
 * Rows of the users a doorbell is shared with: avatar and name.
 */
public class ShareAccountAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<D1ShareUser> users;

    public ShareAccountAdapter(Context context, ArrayList<D1ShareUser> users) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so later edits to it show once the adapter
        // is told its data changed.
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a user when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_share_account, parent, false);
        D1ShareUser user = users.get(position);
        ((TextView) row.findViewById(R.id.isa_name_tv)).setText(user.realname);
        ImageView avatar = (ImageView) row.findViewById(R.id.isa_avatar_iv);
        // The reset comes first because a recycled row may still show the previous user's picture.
        // The default stays when the address is null or empty, or when the loader was never
        // initialised.
        avatar.setImageResource(R.drawable.share_avatar_default);
        if (user.avatar != null && user.avatar.length() > 0 && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(user.avatar, avatar);
        }
        return row;
    }
}
