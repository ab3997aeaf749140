/*
 * Base activity for app screens. It sets the shared layout and tints the status bar in one color;
 * the navigation bar is tinted too, except on the listed device models. A right swipe finishes it:
 * every touch is fed to a detector whose swipe thresholds are sized from the display. A receiver
 * for the "com.eye4.exit" broadcast finishes it, and onDestroy unregisters that receiver. Each
 * resume opens the lock screen when the "start_home" preference is on and a "lock_pwd" value is
 * stored.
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

public class GlobalActivity extends FragmentActivity implements GestureDetector.OnGestureListener {

	private GestureDetector gt = new GestureDetector(this);
	/**
	 * Starting value only; onCreate replaces it with a third of the display width, e.g. 1080 px
	 * wide gives 360.
	 */
	private int MINLEN = 100;// 两点的距离
	/**
	 * Replaced in onCreate with a quarter of the display height, e.g. 1920 px high gives 480.
	 */
	private int MINHEIGHT = 20;

	/****
	 * 手势右划返回事件
	 **/
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Finishes only for a rightward fling (startX < endX) whose horizontal travel exceeds
		 * MINLEN and whose vertical travel is under MINHEIGHT; velocity is ignored. On a 1080x1920
		 * display, x 100 to 500 with 50 px drift gives 400 > 360 and 50 < 480, so it closes; x 100
		 * to 400 gives 300, so nothing happens.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			float startX = e1.getX();
			float endX = e2.getX();
			float startY = e1.getY();
			float endY = e2.getY();
			float distanceX;
			float distanceY;
			// distanceX and distanceY are absolute, so the tests below work in either direction.
			if (startX - endX > 0) {
				distanceX = startX - endX;
			} else {
				distanceX = endX - startX;
			}
			if (startY - endY > 0) {
				distanceY = startY - endY;
			} else {
				distanceY = endY - startY;
			}
			if (startX < endX) {
				if (distanceX > MINLEN) {
					if (distanceY < MINHEIGHT) {
						finish();
						// Called after finish() so the slide animations apply to this closing
						// transition.
						overridePendingTransition(R.anim.out_to_right,
								R.anim.in_from_left);
					}
				}
			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	private MyGestureDetector mydetector;
	private GestureDetector mGustureDetector;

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
                Build.MODEL.contains("M355") || Build.MODEL.contains("EVA-AL00") || Build.MODEL.contains("TIT-AL00") ||
                Build.MODEL.contains("SM-C7000") || Build.MODEL.contains("LG-L70") || Build.MODEL.contains("VKY-AL0") ||
                Build.MODEL.contains("AL00") || Build.MODEL.contains("E5823")) {
			// contains() matches substrings, so "AL00" also covers models such as "EVA-AL00" and
			// "TIT-AL00"; on these models the navigation bar tint is never enabled.
			mTintManager.setStatusBarTintResource(0);// 通知栏所需颜色
		} else {
			mTintManager.setNavigationBarTintEnabled(true);
		}
		// Must follow the creation of mTintManager, which applySelectedColor dereferences.
		applySelectedColor(color);
		/** ---------------------------------------------**/
		
		MINLEN = getWindowManager().getDefaultDisplay().getWidth() / 3;
		MINHEIGHT = getWindowManager().getDefaultDisplay().getHeight() / 4;

		mydetector = new MyGestureDetector();
		mGustureDetector = new GestureDetector(this, mydetector);

		// Registers at most once per instance; onDestroy unregisters it and resets the field to
		// null.
		if (broadcast == null) {
			broadcast = new exitAppBroadcast();
			registerReceiver(broadcast, new IntentFilter("com.eye4.exit"));
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the swipe detector first; its return value is ignored, so normal
		// dispatch to child views still happens.
		mGustureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	// 给外部提供手势处理入口
	public boolean onTouchEvent(MotionEvent event) {
		// gt reports to this activity's own listener methods below, all of which do nothing or
		// return false.
		return gt.onTouchEvent(event);
	}

	class exitAppBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "com.eye4.exit" broadcast closes each activity instance that still has this
			// receiver registered.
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
	
	private int color;
	private SystemBarTintManager mTintManager;//沉浸式状态栏管理器
	
	/**
	 * Only valid after onCreate has created mTintManager.
	 */
	public void applySelectedColor(int color){
		mTintManager.setTintColor(color);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reapplies the color kept in the field once state restoration is done.
		applySelectedColor(color);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both conditions are needed: the flag must be true and some "lock_pwd" value must be
		// stored, even an empty one.
		if(MySharedPreferenceUtil.getBoolean(this, "start_home", false)){
			String password = MySharedPreferenceUtil.getString(this, "lock_pwd", null);
				if(password != null){
					HomeWatcher.startLockActivity(this);
			}
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// The null guard and reset keep the receiver from being unregistered twice.
		if (broadcast != null) {
			unregisterReceiver(broadcast);
			broadcast = null;
		}

	}

}
