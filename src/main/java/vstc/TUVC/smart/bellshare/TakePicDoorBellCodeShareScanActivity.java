/*
 * Opens the system camera as soon as the screen first starts, and again on the scan button, then
 * reads a QR code from the returned thumbnail with ZXing. The decoded text is split into four
 * dash-separated fields. When the first field is the expected tag, the other three go to
 * TakePicDoorBellAddActivity as the sharer's user id, uid and bell name, and this screen closes.
 * Any other outcome, including no picture or no code, shows a hint and keeps the screen open for
 * another try.
 */
package vstc.TUVC.smart.bellshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import vstc.TUVC.GlobalActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.utils.ToastUtils;

/**
 * @param 分享门铃-扫描二维码界面
 */

public class TakePicDoorBellCodeShareScanActivity extends GlobalActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult checks, so results meant for other requests are ignored.
     */
    private final int TAKE_PICTURE = 1;

    private RelativeLayout atdcss_back_relative;
    private Button atdcss_btn_scan;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takepic_doorbell_codeshare_scan);
        mContext = this;

        initViews();
        initValues(savedInstanceState);
        initListener();
    }

    private void initViews() {
        atdcss_back_relative = (RelativeLayout) findViewById(R.id.atdcss_back_relative);
        atdcss_btn_scan = (Button) findViewById(R.id.atdcss_btn_scan);
    }

    private void initValues(Bundle savedInstanceState) {
        // The camera opens at once; a scanner made again (the phone turned) waits for the picture already asked for.
        if (savedInstanceState == null) {
            takePicture();
        }
    }

    private void initListener() {
        atdcss_back_relative.setOnClickListener(this);
        atdcss_btn_scan.setOnClickListener(this);
    }

    private void takePicture() {
        // No output file is given, so the camera app returns only its small thumbnail bitmap in
        // the "data" extra.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atdcss_back_relative:
                finish();
                break;
            case R.id.atdcss_btn_scan:
                takePicture();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns quietly, without the hint, and so does a result for another
        // request.
        if (requestCode != TAKE_PICTURE || resultCode != RESULT_OK) {
            return;
        }
        // The camera's thumbnail; the code holds "vstarcam-userid-uid-name" (TakePicDoorBellCodeShareDialog).
        Bitmap picture = data == null ? null : (Bitmap) data.getParcelableExtra("data");
        // The split limit of 4 keeps any further dashes inside the name: "tag-1-2-my-bell" gives
        // the name "my-bell". Fewer than four fields fail the check below.
        String[] parts = picture == null ? new String[0] : decode(picture).split("-", 4);
        if (parts.length == 4 && parts[0].equals("vstarcam")) {
            Intent intentAdd = new Intent(mContext, TakePicDoorBellAddActivity.class);
            intentAdd.putExtra("from_userid", parts[1]);
            intentAdd.putExtra("from_uid", parts[2]);
            intentAdd.putExtra("from_bellName", parts[3]);
            startActivity(intentAdd);
            finish();
        } else {
            ToastUtils.showToast(mContext, R.string.code_share_scan_hint);
        }
    }

    /** The text of the QR code in the picture, or "" if there is none. */
    private String decode(Bitmap picture) {
        int w = picture.getWidth(), h = picture.getHeight();
        // getPixels fills ARGB ints row by row with stride w, the layout RGBLuminanceSource reads.
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (ReaderException e) {
            // ReaderException covers no code found and checksum or format errors. The empty string
            // then splits into a single field and fails the four-field check.
            return "";
        }
    }
}
