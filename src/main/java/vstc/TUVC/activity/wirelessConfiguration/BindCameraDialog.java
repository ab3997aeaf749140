/*
 * Full-screen dialog that pages through a list of cameras in a gallery, one card per camera with
 * its snapshot, id, a bind button and an exit icon, plus a row of index dots tracking the current
 * card. Callers open it with showDialog, which creates the adapter, and may later swap the list
 * with refreshDialog. The adapter reads the cameraLists field directly, so replacing the list and
 * notifying redraws the cards. Selecting a gallery item caches that camera's id, address and port,
 * and the card buttons report those cached values with an action code through the registered
 * BindCameraCallBack.
 */
package vstc.TUVC.activity.wirelessConfiguration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Map;

import vstc.TUVC.able.BindCameraCallBack;
import vstc.TUVC.client.R;
import vstc.TUVC.content.ContentCommon;
import vstc.TUVC.widgets.MyGallery;

public class BindCameraDialog extends Dialog implements AdapterView.OnItemSelectedListener {
	private static final String TAG = "wireless";

	private Context mContext;
	private MyGallery dbc_gallery;
	private LinearLayout dbc_index_container;

	private BindCameraAdapter bindcameraAdapter;
	/**
	 * Each map is expected to hold "cameraid" and "camera_addr" as String and "camera_port" as
	 * Integer, since onItemSelected casts them that way.
	 */
	private List<Map<String, Object>> cameraLists;

	/**
	 * Values of the most recently selected camera, written by onItemSelected and read by the card
	 * buttons.
	 */
	private String strDID, strIp;
	private int cameraPort;

	private ViewHolder holder;

	private BindCameraCallBack bindCameraCallBack;

	public BindCameraDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_bind_camera);
 

		Window window = getWindow(); 
		window.setGravity(Gravity.CENTER); 
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = (float) 1.0; 
		mContext = context;

		// Touches outside the dialog do not dismiss it.
		setCanceledOnTouchOutside(false);

		// Views must be found before the listener is attached to the gallery.
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		dbc_gallery = (MyGallery) findViewById(R.id.dbc_gallery);
		dbc_index_container = (LinearLayout) findViewById(R.id.dbc_index_container);
	}

	private void initValues() {

	}

	private void initListener() {
		dbc_gallery.setOnItemSelectedListener(this);
	}

	/**
	 * Guarded by isShowing, so repeated calls, such as from a card button, do nothing once the
	 * dialog is closed.
	 */
	public void cancelDialog() {
		if (isShowing()) {
			cancel();
		}
	}

	@SuppressWarnings("deprecation")
	public void showDialog(List<Map<String, Object>> list) {
		// The dialog is shown before the adapter is set. refreshDialog assumes this method has
		// run, because it only notifies the adapter created here.
		show();
		this.cameraLists = list;

		bindcameraAdapter = new BindCameraAdapter(mContext);
		dbc_gallery.setVerticalFadingEdgeEnabled(false);
		dbc_gallery.setHorizontalFadingEdgeEnabled(false);
		dbc_gallery.setAdapter(bindcameraAdapter);

		pointSetting();
	}

	@SuppressWarnings("deprecation")
	public void refreshDialog(List<Map<String, Object>> list) {
		this.cameraLists = list;

		bindcameraAdapter.notifyDataSetChanged();
		pointSetting();
	}

	@SuppressWarnings("deprecation")
	private void pointSetting() {
		dbc_index_container.removeAllViews();
		// Dots appear only for two or more cameras. For example, three cameras give three dots
		// with the first selected, while one camera gives none, which leaves onItemSelected no
		// dots to update.
		if (cameraLists.size() > 1) {
			for (int i = 0; i < cameraLists.size(); i++) {
				ImageView images = new ImageView(mContext);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				images.setLayoutParams(params);
				images.setPadding(8, 8, 8, 8);
				images.setImageResource(R.drawable.shelf_circle_selector);
				images.setSelected(i == 0);
				dbc_index_container.addView(images);
			}
		}
	}

	class BindCameraAdapter extends BaseAdapter {
		private LayoutInflater inflater;// 缓存器

		public BindCameraAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return cameraLists.size();
		}

		@Override
		public Map<String, Object> getItem(int position) {
			return cameraLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_bind_camera, null);
				holder = new ViewHolder();
				holder.ibc_exit = (ImageView) convertView
						.findViewById(R.id.ibc_exit);
				holder.ibc_snapshot_iv = (ImageView) convertView
						.findViewById(R.id.ibc_snapshot_iv);
				holder.ibc_uid_tv = (TextView) convertView
						.findViewById(R.id.ibc_uid_tv);
				holder.ibc_bind_btn = (Button) convertView
						.findViewById(R.id.ibc_bind_btn);
				holder.ibc_camera_pwd = (TextView) convertView
						.findViewById(R.id.ibc_camera_pwd);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}  

			// Any exception while building the path or loading the snapshot is swallowed, so the
			// id and buttons below are still bound.
			try {
				String imagefilepath = ContentCommon.BASE_SDCARD_TEMP
						+ (String) cameraLists.get(position).get("cameraid")
						+ ".jpg";
				File f = new File(imagefilepath.replace("file://", ""));
				if (!f.exists()) {
					imagefilepath = mContext.getCacheDir().getPath();
				}
				ImageLoader.getInstance().displayImage(imagefilepath,
						holder.ibc_snapshot_iv);
			} catch (Exception e) {
			}

			holder.ibc_uid_tv.setText((String) cameraLists.get(position).get(
					"cameraid"));

			holder.ibc_exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					cancelDialog();
					((Activity) mContext).finish();
				}
			});

			holder.ibc_bind_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (bindCameraCallBack != null) {
						// Action 1 means bind. strDID, strIp and cameraPort come from the last
						// onItemSelected, not from this row's position. They stay null/0 until a
						// selection has fired.
						bindCameraCallBack.bindCamera(position, strDID, strIp,
								cameraPort, 1);
					}
				}
			});

			// Exit cancels the dialog first and then reports action 2 with the cached selection;
			// nothing happens when no callback is registered.
			holder.ibc_exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (bindCameraCallBack != null) {
						cancelDialog();
						bindCameraCallBack.bindCamera(position, strDID, strIp,
								cameraPort, 2);
					}
				}
			});

			return convertView;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the three cached values from the selected map; "camera_port" must be present as an
		// Integer for the unboxing to succeed.
		strDID = (String) cameraLists.get(position).get("cameraid");
		strIp = (String) cameraLists.get(position).get("camera_addr");
		cameraPort = (Integer) cameraLists.get(position).get("camera_port");
		// Marks only the dot at the selected position. For example, selecting position 2 of three
		// cameras selects dot 2 and clears dots 0 and 1.
		int cnt = dbc_index_container.getChildCount();
		for (int i = 0; i < cnt; i++) {
			dbc_index_container.getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	private class ViewHolder {
		ImageView ibc_exit, ibc_snapshot_iv;
		TextView ibc_uid_tv, ibc_camera_pwd;
		Button ibc_bind_btn;
	}

	/**
	 * Without a callback the bind and exit buttons do nothing, so register it before the user can
	 * tap a card.
	 */
	public void setBindCameraCallback(BindCameraCallBack bindCamera) {
		bindCameraCallBack = bindCamera;
	}
}
