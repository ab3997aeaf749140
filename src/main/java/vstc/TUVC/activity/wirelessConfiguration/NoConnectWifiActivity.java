/*
 * Shown by WirelessConfigurationSendActivity when the phone is not on Wi-Fi. It displays a hint,
 * colors part of it when the UI language is Chinese, and plays a voice prompt chosen by language.
 * It stops the prompt when destroyed, and the back area simply closes it.
 */
package vstc.TUVC.activity.wirelessConfiguration;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vstc.TUVC.GlobalActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.utils.LinkCameraMediaplay;
import vstc.TUVC.utilss.LanguageUtil;
import vstc.TUVC.utilss.LogTools;

public class NoConnectWifiActivity extends GlobalActivity implements View.OnClickListener {

    private static final String TAG = "NoConnectWifiActivity";
    
    private Context				mContext;
    
    private RelativeLayout ancw_back_relative;
    private TextView		  ancw_hint_tv;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_connect_wifi);
		mContext = this;
		
		initViews();
		
		initValues();
		
		initListener();
	}
	
	private void initViews(){
		ancw_back_relative = (RelativeLayout)findViewById(R.id.ancw_back_relative);
		ancw_hint_tv = (TextView)findViewById(R.id.ancw_hint_tv);
	}
	
	private void initValues(){
		// Only the Chinese text gets colored.
		if(LanguageUtil.isZh(mContext)){
			SpannableStringBuilder style=new SpannableStringBuilder(getResources().getString(R.string.need_connectwifi));
	        // Logs the hint length, which the span offsets below depend on.
	        LogTools.d(TAG, ""+getResources().getString(R.string.need_connectwifi).toString().length());
			// Colors yellow the four characters from length-13 up to length-9, counted from the
			// end. For a 30-character hint that is indices 17 to 21. Changing the text's ending
			// shifts the colored part.
			style.setSpan(new ForegroundColorSpan(Color.YELLOW),
					(getResources().getString(R.string.need_connectwifi).toString().length()-13),
					(getResources().getString(R.string.need_connectwifi).toString().length()-9),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			ancw_hint_tv.setText(style);

		}

		// The checks run in order and the first match wins: lunar setting, then Russian, then
		// Korean, with English as the fallback.
		if (LanguageUtil.isLunarSetting()){
			LinkCameraMediaplay.getInstance().startPlayerMedia(mContext, R.raw.conect_wifi);
		}else if (LanguageUtil.isRueeLanguage()) {
			LinkCameraMediaplay.getInstance().startPlayerMedia(mContext, R.raw.conect_wifi_ru);
		}else if (LanguageUtil.isKRLanguage()){
			LinkCameraMediaplay.getInstance().startPlayerMedia(mContext,R.raw.conect_wifi_kr);
		}else{
			LinkCameraMediaplay.getInstance().startPlayerMedia(mContext,R.raw.conect_wifi_en);
		}
	}
	
	private void initListener(){
		ancw_back_relative.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ancw_back_relative:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the prompt so it does not keep playing after this screen is gone.
		LinkCameraMediaplay.getInstance().stopPlayerMedia();
	}

}
