/*
 * Alternate base activity with the same lifecycle work as GlobalActivity. It sets the shared
 * layout and tints the status bar, and on most models the navigation bar, with one color. A
 * receiver for the "com.eye4.exit" broadcast finishes it and is unregistered in onDestroy. Each
 * resume opens the lock screen when the lock preferences are set. Touches pass through without a
 * swipe detector, so a right swipe does not close this screen; MINLEN and MINHEIGHT are still
 * sized from the display.
 */
package vstc.TUVC;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import vstc.TUVC.client.R;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.utilss.HomeWatcher;
import vstc.TUVC.widgets.SystemBarTintManager;

public class GlobalFragmentActivity extends FragmentActivity implements
		GestureDetector.OnGestureListener {
	private GestureDetector gt = new GestureDetector(this);
	/**
	 * Set in onCreate to a third of the display width; MINHEIGHT below becomes a quarter of the
	 * height.
	 */
	private int MINLEN = 100;// 两点的距离
	private int MINHEIGHT = 20;

	private SystemBarTintManager mTintManager;// 沉浸式状态栏管理器

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity_layout);

		/** --------------设置沉浸式状态栏-----------------------*/
		color = getResources().getColor(R.color.color_startcode_bg);
		mTintManager = new SystemBarTintManager(this);
		// enable status bar tint
		mTintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint
		if (Build.MODEL.contains("MX4") || Build.MODEL.contains("vivo") || Build.MODEL.contains("MX3") ||
                Build.MODEL.contains("EVA-AL00") || Build.MODEL.contains("SM-C7000") ||
                Build.MODEL.contains("LG-L70") || Build.MODEL.contains("E5823")) {
			// This model list is shorter than GlobalActivity's, so a "TIT-AL00" or "M355" device
			// gets navigation bar tint here.
			mTintManager.setStatusBarTintResource(0);// 通知栏所需颜色
		} else {
			mTintManager.setNavigationBarTintEnabled(true);
		}
		// Must come after mTintManager is created, since applySelectedColor uses it.
		applySelectedColor();
		/** ---------------------------------------------**/

		MINLEN = getWindowManager().getDefaultDisplay().getWidth() / 3;
		MINHEIGHT = getWindowManager().getDefaultDisplay().getHeight() / 4;

		// Registered once per instance and released in onDestroy.
		if (broadcast == null) {
			broadcast = new exitAppBroadcast();
			registerReceiver(broadcast, new IntentFilter("com.eye4.exit"));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches go straight to the framework; no gesture detector sees them here.
		return super.dispatchTouchEvent(ev);
	}

	// 给外部提供手势处理入口
	public boolean onTouchEvent(MotionEvent event) {
		// gt calls this class's listener methods, which all return false or do nothing.
		return gt.onTouchEvent(event);
	}

	private void applySelectedColor() {
		mTintManager.setTintColor(color);

	}

	private int color;

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reapplies the color stored during onCreate.
		applySelectedColor();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Guarded and reset so the receiver is unregistered at most once.
		if (broadcast != null) {
			unregisterReceiver(broadcast);
			broadcast = null;
		}
	}

	class exitAppBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes on every "com.eye4.exit" broadcast.
			finish();
		}

	}

	private exitAppBroadcast broadcast = null;

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public void onResume() {
		super.onResume();
		//当设置里面开启密码后再启动锁屏
		if(MySharedPreferenceUtil.getBoolean(this, "start_home", false)){
			String password = MySharedPreferenceUtil.getString(this, "lock_pwd", null);
				// Any stored value, even an empty string, triggers the lock screen.
				if(password != null){
					HomeWatcher.startLockActivity(this);
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}
}
