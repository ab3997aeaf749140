/*
 * Static instruction screen for resetting the camera. Both the back area and the button only
 * finish the activity, which returns to the screen that opened it.
 */
package vstc.TUVC.activity.wirelessConfiguration;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import vstc.TUVC.GlobalActivity;
import vstc.TUVC.client.R;

public class ResetCameraActivity extends GlobalActivity implements View.OnClickListener{

     private static final String TAG = "ResetCameraActivity";
     
     private Context mContext;
     
     private RelativeLayout arc_back_relative;
     private Button arc_btn;
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_camera);
		
		mContext = this;
		
		initViews();
		
		initListener();
	}
	
	private void initViews(){
		arc_back_relative = (RelativeLayout)findViewById(R.id.arc_back_relative);
		arc_btn = (Button)findViewById(R.id.arc_btn);
		
	}
	
	private void initListener(){
		arc_back_relative.setOnClickListener(this);
		arc_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arc_back_relative:
		// Falls through from the back area, so both views act the same way.
		case R.id.arc_btn:
			finish();
			break;

		default:
			break;
		}
	}

}
