/*
 * Full-screen dialog that shows a QR code for sharing a doorbell. show() joins a fixed prefix,
 * userid, uid and bell name with dashes, encodes the result and keeps the bitmap. A long press on
 * the code opens a two-choice dialog whose confirm saves that bitmap as a JPEG on a background
 * thread. After a successful save, a result dialog is shown on the UI thread and the media scanner
 * is asked to index the file. Callers set userid, uid and name through showDialog, because show()
 * encodes whatever these fields hold.
 */
package vstc.TUVC.smart.bellshare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.mining.app.zxing.encoding.EncodingHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import vstc.TUVC.able.TwoChoiceCallBack;
import vstc.TUVC.client.R;
import vstc.TUVC.utilss.LanguageUtil;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.ResultDialog;
import vstc.TUVC.widgets.TwoChoiceDialog;

/**
 * @param 分享门铃-显示二维码Dialog
 */

public class TakePicDoorBellCodeShareDialog extends Dialog implements View.OnClickListener {

	private static final String TAG = "TakePicDoorBellCodeShareDialog";

	private Context mContext;

	private TextView dtdcs_bell_name_tv;
	private TextView dtdcs_hint_tv;
	private ImageView dtdcs_cancel_iv;
	private ImageView dtdcs_code_iv;

	private String userid,uid,takepicName;

	private TwoChoiceDialog twoChoiceDialog;
	private ResultDialog resultDialog;
	/**
	 * Set by show() and read by the save thread; it stays null until the first successful encode,
	 * and saving then does nothing.
	 */
	private Bitmap qrCodeBitmap;

	/**
	 * The constructor builds the whole UI, so the views and child dialogs exist before any
	 * showDialog call; name only fills the header until showDialog replaces it.
	 */
	public TakePicDoorBellCodeShareDialog(Context context,String name) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.dialog_takepic_doorbell_code_share);
		Window window = this.getWindow();
		window.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = 1.0f;
		this.mContext = context;
		this.takepicName = name;

		initViews();
		initValues();
		initListener();
	}


	private void initViews() {
		dtdcs_bell_name_tv = (TextView) findViewById(R.id.dtdcs_bell_name_tv);
		dtdcs_hint_tv = (TextView) findViewById(R.id.dtdcs_hint_tv);
		dtdcs_cancel_iv = (ImageView) findViewById(R.id.dtdcs_cancel_iv);
		dtdcs_code_iv = (ImageView) findViewById(R.id.dtdcs_code_iv);
	}

	private void initValues() {
		twoChoiceDialog = new TwoChoiceDialog(mContext);
		resultDialog = new ResultDialog(mContext);

		dtdcs_bell_name_tv.setText(takepicName);

		// A Japanese locale gets a fixed sentence; other locales build the hint from string
		// resources, with the "+" sign and the share-add label in a different color through Html
		// font tags.
		if (LanguageUtil.isJaLanguage()) {
			dtdcs_hint_tv.setText("このデバイスを追加するには、Eye4ホームページの“+”をタップして、”共有追加”でQRコードをスキャンして下さい。");
		}else{
			String colorStr = "<font color=\"#999999\">"+mContext.getString(R.string.code_share_hint1)+"</font><font color=\"#2ec6f6\">+</font><font color=\"#999999\">"+mContext.getString(R.string.code_share_hint2)+"</font><font color=\"#2ec6f6\">"+mContext.getString(R.string.share_add)+"</font><font color=\"#999999\">"+mContext.getString(R.string.code_share_hint3)+"</font>";
			dtdcs_hint_tv.setText(Html.fromHtml(colorStr));
		}

	}

	private void initListener() {
		dtdcs_cancel_iv.setOnClickListener(this);
		// Returning false leaves the long press unconsumed, so the view's other touch handling
		// still runs after the choice dialog opens.
		dtdcs_code_iv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				twoChoiceDialog.showDialog();
				return false;
			}
		});

		//二维码长按弹窗
		twoChoiceDialog.setTwoChoiceCallBack(new TwoChoiceCallBack() {
			@Override
			public void twoChoiceSure() {
				// Compressing and writing the JPEG block, so they run on a new thread and not on
				// the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						savePicToSDcard(qrCodeBitmap);
					}
				}).start();
			}
		});
	}

	/**
	 * cancel is called only while the dialog is showing.
	 */
	public void cancelDialog() {
		if (this.isShowing()) {
			this.cancel();
		}
	}

	/**
	 * The fields must be stored before show(), because show() reads them to build the QR content.
	 */
	public void showDialog(String userid,String uid,String takepicName) {
		this.userid = userid;
		this.uid = uid;
		this.takepicName = takepicName;
		this.show();
	}

	@Override
	public void show() {
		super.show();

		// For example, userid "u1", uid "ABC" and name "Door" give the prefix followed by
		// "-u1-ABC-Door".
		String qrCodeParams = "vstarcam-"+userid+"-"+uid+"-"+takepicName;
		LogTools.d(TAG, "qrCodeParams:"+qrCodeParams);

		try {
			// 900 is passed as the size argument; if a WriterException occurs, it is only printed
			// and the previous bitmap stays in qrCodeBitmap and on screen.
			qrCodeBitmap = EncodingHandler.createQRCode(qrCodeParams, 900);	//生成二维码
			dtdcs_code_iv.setImageBitmap(qrCodeBitmap);

		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dtdcs_cancel_iv:
				cancelDialog();
				break;

			default:
				break;
		}
	}

	//保存到SDcard
	private void savePicToSDcard(Bitmap bmp) {
		// With a null bitmap nothing is written and no dialog appears.
		if (bmp != null) {
			FileOutputStream fos = null;
			try {
				// The directory sits under the external storage root and is created if it is
				// missing.
				File dirPath = new File(Environment.getExternalStorageDirectory(), "/DCIM/Camera");
				if (!dirPath.exists()) {
					dirPath.mkdirs();
				}
				// The current time in milliseconds makes each save a new file and keeps earlier
				// ones.
				File f = new File(dirPath, "doorbell_" + System.currentTimeMillis() + ".jpg");
				fos = new FileOutputStream(f);
				// JPEG at quality 100; if compress returns false, the failure is only logged and
				// no result dialog is shown.
				if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
					fos.flush();
					LogTools.d(TAG, "成功");
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							resultDialog.showDialog(2,true);
						}
					});
					//解决保存图片到系统相册没有刷新问题(发送广播通知系统去扫描该文件)
					mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + f.getAbsolutePath())));
				} else {
					LogTools.d(TAG, "失败");
				}

			} catch (Exception e) {
				LogTools.d(TAG, "保存图片异常了" + e.toString());
				e.printStackTrace();
			} finally {
				// The stream is closed in finally on both success and failure; an exception from
				// close is only printed.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
