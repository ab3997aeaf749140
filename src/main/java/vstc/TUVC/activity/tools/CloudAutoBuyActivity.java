/*
 * Landscape, title-less screen for cloud auto-renewal that fills a renewal date into its text.
 * When it is closed by the close icon or the back key, it broadcasts VIDEORECIVER_ACTION before
 * finishing, so a receiver for that action can react. The date arrives as the "date" intent extra
 * and is substituted in initData, which needs initView to have bound the text view first.
 */
package vstc.TUVC.activity.tools;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import vstc.TUVC.activity.CloudStorageActivity;
import vstc.TUVC.base.BaseActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.common.Constants;

/**
 * 云自动续费
 */
public class CloudAutoBuyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_close;
    private Button btn_buy;
    private TextView textView;
    private String deadline = "";

    @Override
    public void setContentView() {
        // Orientation and the no-title feature are applied before setContentView, because window
        // features must be requested before content is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置界面为横屏
        //设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cloud_buy_auto);
    }

    @Override
    public void initView() {
        // Logs the screen size values held in Constants, for diagnosis only.
        LogTools.print(Constants.SCREENHIGHT+"-----------------"+Constants.SCREENWIDTH);
        btn_buy = (Button) findViewById(R.id.btn_buy);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        textView = (TextView) findViewById(R.id.tv_renew_date);
    }

    @Override
    public void setListenner() {
        iv_close.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                sendBroadcast(new Intent().setAction(CloudStorageActivity.VIDEORECIVER_ACTION));
                finish();
                break;
        }
    }

    @Override
    public void initData() {
        deadline = getIntent().getStringExtra("date");
        // The layout text holds the marker ******. For text "renews on ******" and a date extra of
        // X, the result is "renews on X", so the caller must supply the "date" extra.
        String s = textView.getText().toString().replace("******",deadline);//这里也是使用replace替换，当然也可以使用正则的方式。
        textView.setText(s);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The broadcast runs after super.onBackPressed, so the back key sends the same signal as
        // the close icon.
        sendBroadcast(new Intent().setAction(CloudStorageActivity.VIDEORECIVER_ACTION));
        finish();
    }
}
