/*
 * Shows a camera's decoded video on one of two GL surfaces: a flat surface drawn by
 * GLFrameRenderer, or a fisheye surface drawn by SDFisheyeRenderer. viewHandler messages switch
 * which surface is visible. displayVideoFrame and displayVrFrame push frames into these renderers,
 * so they need onCreateView to have run first. Touches on the flat surface toggle the host
 * activity's controls. Touches on the fisheye surface go to VROnTouchListener, which changes the
 * renderer's scale and angles and counts quick taps through onTouchClick, MyWinHandler and
 * selected.
 */
package vstc.TUVC.sdvideo;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.opgl.decode.GLFrameRenderer;
import com.opgl.decode.GLFrameSurface;

import vstc.TUVC.activity.ITFPlayActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.fisheye.SDFisheyeRenderer;
import vstc.TUVC.utilss.LogTools;

import vstc2.nativecaller.PPPChannel;
import vstc2.nativecaller.PPPManager.VideoFrame;

@SuppressLint("DefaultLocale")
public class PlayVideoFragment extends BaseFragment implements OnTouchListener{
    private static final String TAG = "PlayVideoFragment";
    /**
     * These are the values mode takes inside VROnTouchListener. ACTION_MOVE compares mode with
     * DRAG1, whose value 1 equals DRAG, so a one-finger drag reaches the rotation branch.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    static final int NONE1 = 0;
    static final int DRAG1 = 1;
    static final int ZOOM1 = 2;
    private ITFPlayActivity mPlayBackActivity;
    /**
     * True while loading. setViewVisible(true, ...) reveals the video only while this is set, so
     * the reveal runs once per loading period.
     */
    private boolean mIsLoading = true;
    private String mCameraId;

    private View mProgressView = null; 

    private GLFrameSurface mVideoSurface = null;
    private ImageView     mImageView = null;
    private boolean       mShowTime  = true;
    private GLFrameRenderer mGLFRenderer;
    private GLFrameSurface vrSurfaceView = null;  // vr
    private SDFisheyeRenderer fisheyeRenderer = null;
    
	/**
	 * Last frame size given to the flat renderer. Both start at zero and onStop sets them back to
	 * zero, so the next frame always reconfigures the renderer.
	 */
	private int mVideoWidth;
	private int mVideoHeight;
	
	/**
	 * Message id that onTouchClick posts and MyWinHandler handles when the tap-counting window
	 * closes.
	 */
	public static  final int DOUBLE_CLICKED 	= 100;
	
    /**
     * Message 1 shows the fisheye surface and hides the flat one, 2 does the reverse, and other
     * values are ignored. Visibility changes run on this handler's looper thread, not the
     * sender's.
     */
    public Handler viewHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                	LogTools.d(TAG, "vrSurfaceView:VISIBLE  ---- mVideoSurface:GONE");
                	vrSurfaceView.setVisibility(View.VISIBLE);
                	mVideoSurface.setVisibility(View.GONE);
            		
            		break;
                case 2: 
                	LogTools.d(TAG, "vrSurfaceView:GONE  ---- mVideoSurface:VISIBLE");
                	vrSurfaceView.setVisibility(View.GONE);
                	mVideoSurface.setVisibility(View.VISIBLE);
                	
                	break;
                default:
                	break;	
			   }
            };
    }; 
	
    /**
     * A null frame is ignored. A size change first resizes and updates the renderer, then every
     * frame passes width*height as its length. For example, a 640x360 frame after 1280x720
     * reconfigures once and then passes 230400.
     */
    public void displayVideoFrame(VideoFrame videoFrame) {
        if (videoFrame != null) {
            int width = videoFrame.width;
            int height = videoFrame.height;
            if (mVideoWidth != width || mVideoHeight != height) {
                mGLFRenderer.setViewSize(width, height);
                // The assignments inside the call record the new size, so later frames of the same
                // size skip this block.
                mGLFRenderer.update(mVideoWidth=width, mVideoHeight=height);
            }
		    mGLFRenderer.update(videoFrame.videoBuffer, width * height);
		 }
    }
    
    /**
     * Unlike displayVideoFrame there is no null check and no size tracking, and the frame's own
     * length is passed through.
     */
    public void displayVrFrame(VideoFrame videoFrame){
        fisheyeRenderer.update(videoFrame.videoBuffer, videoFrame.width, videoFrame.height, videoFrame.length);	
    }

    private PPPChannel mPPPChannel;
    public PPPChannel getPPPChannel() {
        return mPPPChannel;
    }

    private View mToolsWrapper;
    public View getToolsWrapper() {
        return mToolsWrapper;
    }
    
    /**
     * Reads the "system_firm" preferences keyed by device id, giving "0" when the id has no entry.
     */
    private String getSystemVer(String did){
    	SharedPreferences sp = getActivity().getSharedPreferences("system_firm", getActivity().MODE_PRIVATE);
        return sp.getString(did,"0");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_play_video, container, false);
        // The host must be an ITFPlayActivity, or this cast throws. Its camera id and control
        // views are used below and in onTouch.
        mPlayBackActivity = (ITFPlayActivity) getActivity();
        mVideoSurface = (GLFrameSurface) root.findViewById(R.id.videoSurface);
        mImageView = (ImageView) root.findViewById(R.id.imageIcon);
        // The GLES version is set on each surface before its renderer is attached.
        mVideoSurface.setEGLContextClientVersion(2);
        mGLFRenderer = new GLFrameRenderer(mVideoSurface);
        mVideoSurface.setRenderer(mGLFRenderer);
        mVideoSurface.setOnTouchListener(this);
        mVideoSurface.setLongClickable(true);
        
        vrSurfaceView = (GLFrameSurface) root.findViewById(R.id.vrSurface);
        vrSurfaceView.setEGLContextClientVersion(2);
        fisheyeRenderer = new SDFisheyeRenderer(vrSurfaceView, 1);
        vrSurfaceView.setRenderer(fisheyeRenderer);
        // This surface redraws only when requested, and ACTION_MOVE requests a redraw only when
        // _stream is 0.
        vrSurfaceView.setRenderMode(vrSurfaceView.RENDERMODE_WHEN_DIRTY);
        vrSurfaceView.setOnTouchListener(new VROnTouchListener());
        vrSurfaceView.setLongClickable(true);
        
        mProgressView = root.findViewById(R.id.progressWrapper);
        mProgressView.setVisibility(View.VISIBLE);
        mToolsWrapper = root.findViewById(R.id.toolsWrapper);
        mToolsWrapper.setVisibility(View.VISIBLE);
        mCameraId = mPlayBackActivity.getCameraId();
    	
    	// Both touch listeners forward events to mGestureDetector, so it is built here in the same
    	// call that attaches them.
    	mTouchHandler = new PlayTouchHandler(mPlayBackActivity);
		mGestureDetector = new GestureDetector(mPlayBackActivity, mTouchHandler);
		mGestureDetector.setIsLongpressEnabled(true);
        
        
        return root;
    }
    
    
    
    

    public void hideProgressView() {
        mProgressView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the stored size makes displayVideoFrame reconfigure the renderer after the
        // fragment restarts.
        mVideoWidth=0;
        mVideoHeight=0;
    }
    private float oldDist; 
    float baseValue; 
    
    
    private PlayTouchHandler mTouchHandler;
	private GestureDetector mGestureDetector;
    
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// Each ACTION_UP flips the bottom bar, back icon and camera name together, based on the
		// bottom bar's current visibility. The gesture detector's result becomes the listener's
		// return value.
		v.performClick();
		
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			if(mPlayBackActivity.atp_playbottom_relative.getVisibility()==View.VISIBLE)
			{
				mPlayBackActivity.atp_playbottom_relative.setVisibility(View.GONE);
				mPlayBackActivity.atp_back_iv.setVisibility(View.GONE);
				mPlayBackActivity.atp_cameraname_tv.setVisibility(View.GONE);
			}else
			{
				mPlayBackActivity.atp_playbottom_relative.setVisibility(View.VISIBLE);
				mPlayBackActivity.atp_back_iv.setVisibility(View.VISIBLE);
				mPlayBackActivity.atp_cameraname_tv.setVisibility(View.VISIBLE);
			}
			break;
		}
		return mGestureDetector.onTouchEvent(event);
	}
	float mMaxZoom = 2f;
	/**
	 * Public and static, so every instance shares it and changing it alters each pinch and swipe
	 * step. At 0.1, one pinch step moves scaleX by 0.1.
	 */
	public static  float change = 0.1f;
    
    
    public void setViewVisible(boolean isPlaying,String did) {
    	
        // Playing false returns to the loading look. Playing true acts only on the first call
        // after loading, so repeated calls don't reset the views.
        if (isPlaying == false) {
            mIsLoading = true;
            mProgressView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.VISIBLE);
            mVideoSurface.setVisibility(View.GONE);
        } else if (mIsLoading) {
            mIsLoading = false;
            mProgressView.setVisibility(View.INVISIBLE);
            mImageView.setVisibility(View.GONE);
            mVideoSurface.setVisibility(View.VISIBLE);
        }
    }

    public void switchStatus() {
        mShowTime = !mShowTime;
    }

    public void updateStatus(long sampleTime, String name) {

    }

    public void setCameraId(String id) {
        mCameraId = id;
    }

   /**
    * Distance between the first two pointers, so the event needs at least two. For example,
    * pointers at (0,0) and (30,40) give 50.
    */
   public float caluDist(MotionEvent event) {
	   	float x = event.getX(0) - event.getX(1);
	   	float y = event.getY(0) - event.getY(1);
	   	return (float) Math.sqrt(x * x + y * y);
   }  
   
   
   /**
    * isDown is set on the first fisheye touch only, and x1/y1 keep that first touch position.
    */
   private boolean isDown = false;  
   private boolean isSecondDown = false;  
   private float x1 = 0;  
   private float x2 = 0;  
   private float y1 = 0;  
   private float y2 = 0;  
   
   private int mode1 = 0;  
   float oldDist1 = 0;  
   /**
    * Limit for mAngleX and mAngleY when a finger lifts. ACTION_UP recomputes it from scaleX, and
    * it can be lowered to 40 during clamping.
    */
   float base = 1.5f;
   
   
   
   
   /**
    * _clickFlag becomes 1 after a double tap sets _is180Open to 0, and 0 when _is180Open is set
    * back to 1.
    */
   int _clickFlag = 0;
   int _nClickedCount = 0;
   View _lastClieckView = null;
   
   protected MyWinHandler _mHandler = new MyWinHandler();
   
   @SuppressLint("HandlerLeak")
class MyWinHandler extends Handler {

		 @Override
		 public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 
			 switch (msg.what) {
			 case DOUBLE_CLICKED:
				 {
					selected(_nClickedCount);
					_nClickedCount = 0;
					_lastClieckView = null;
				}
				break;
			 }
		 }
   }
   
   
	/**
	 * For two taps on the same view within 300 ms, the first sets the count to 1 and schedules
	 * DOUBLE_CLICKED, and the second raises it to 2, so selected receives 2. A tap on a different
	 * view resets the count to 1 and schedules another message.
	 */
	public void onTouchClick(View view) {

		if(view.equals(_lastClieckView))
		{
			_nClickedCount++;
		}
		else
		{
			_nClickedCount = 1;
			// the first click schedules the evaluation of the click count
			Message msg = new Message();
			msg.what = DOUBLE_CLICKED;
			msg.obj = view;
			_mHandler.sendMessageDelayed(msg, 300);
		}
		
		_lastClieckView = view;
	}
   
	   public void selected(int nClickedCount)
	   {
			// Acts only on two or more taps when deviceType is -1. When _is180Open is nonzero and
			// _clickFlag is 0, it nudges the angles by a tenth of the gap between the last tap
			// point and the previous move point, sets _is180Open to 0 and caps zoom at 3.
			// Otherwise it sets _is180Open to 1 and caps zoom at 4.
			if(nClickedCount > 1 && ITFPlayActivity.deviceType == -1)
				{
					if(fisheyeRenderer._is180Open != 0 && _clickFlag == 0)
					{
						float deltaY = mDownY2 - mPreviousY;
			            float deltaX = mDownX2 - mPreviousX;
						
						fisheyeRenderer.mAngleX += deltaX * 0.1f;
	            		fisheyeRenderer.mAngleY += deltaY * 0.1f;
	            		
	            		_clickFlag = 1;
	            		fisheyeRenderer._is180Open = 0;
	            		fisheyeRenderer.changeMatrix();
	            		MaxZomm = 3;
					}
					else
					{
						if(fisheyeRenderer._is180Open != 1)
						{
							fisheyeRenderer._is180Open = 1; 
							fisheyeRenderer.changeMatrix();
							MaxZomm = 4;
							_clickFlag = 0;
						}
					}
			}
	   }
	
   /**
    * flag is 1 after a drag at scaleX ≤ 1, which makes the next lift restore the initial scale. It
    * is 2 after a downward swipe and 0 otherwise.
    */
   private int flag = 0;
   /**
    * MaxZomm is the pinch zoom-in limit: scaleX stops growing once it exceeds this value.
    */
   private int MaxZomm = 4;
   private int mode = 0;  
   /**
    * Position from the previous fisheye event, updated after every event. Drag deltas and selected
    * read it.
    */
   private float mPreviousX;
   private float mPreviousY;
   private float mCurrentPosX;
   private float mCurrentPosY;
   private float mDownX;
   private float mDownY;
   /**
    * Lift position of the last tap. selected measures against it.
    */
   private float mDownX2;
   private float mDownY2;
   private int _stream = 1;
   /**
    * vr  touchlistener
    */
   private class VROnTouchListener implements OnTouchListener {
       @SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
    	   
    	   int pointcount = event.getPointerCount();
		   int action = event.getAction() & MotionEvent.ACTION_MASK;
		   float y =  event.getY();
	       float x =  event.getX();
	       float deltaX, deltaY;
	       if (!isDown) { 
				x1 = event.getX(); 
			    y1 = event.getY();
				isDown = true; 
			}
    	   switch(action){
           // The first finger starts in DRAG mode and records where it went down.
           case MotionEvent.ACTION_DOWN: {
        	   mode = DRAG;
        	   mDownX = event.getX();
        	   mDownY = event.getY();
        	   if (pointcount == 2) {  
        		   mode = ZOOM;  
				}else if (pointcount == 1){
		           mode = DRAG;
		           }
            break;
	    	   }
           case MotionEvent.ACTION_POINTER_DOWN: {
              // A second finger enters ZOOM only if the two fingers are more than 10 px apart.
              // Their distance becomes the pinch baseline.
              if (caluDist(event) > 10f) { 
            	  mode = ZOOM;  
            	  oldDist = caluDist(event);
               }
                 break;
               }
           case MotionEvent.ACTION_UP: {
        	   if(mode == DRAG){
        		    mDownX2 = event.getX();
        		    // A lift within 6 px horizontally of the down point counts as a tap.
        		    if(Math.abs((double)(mDownX-mDownX2)) < 6)
        		    {
        		    	 mDownY2 = event.getY();
           			
        		    	 onTouchClick(v);
        		    }

           			
           			if(flag == 1){
           				fisheyeRenderer.scaleX = fisheyeRenderer.scaleInitX;
           				fisheyeRenderer.scaleY = fisheyeRenderer.scaleInitY;
            			flag = 0;
        			}
           	     // Sets the angle limit from zoom: for example, scaleX 2.5 gives base 70. An
           	     // mAngleX of 90 is then clamped to 70, and an mAngleY of -75 first lowers base to
           	     // 40 and then is clamped to -40.
           	     if (ITFPlayActivity.deviceType == -1 && fisheyeRenderer._is180Open == 0) {
        	    	if (fisheyeRenderer.scaleX > 4) {
        				base = 85;
        			}else if(fisheyeRenderer.scaleX > 3) {
        				base = 80;
        			}else if(fisheyeRenderer.scaleX > 2) {
        				base = 70;
        			}else if(fisheyeRenderer.scaleX > 1.5) {
        				base = 60;
        			}
        	    	else {
        				base = 40;
        			}
        	    	 
        	    	if (fisheyeRenderer.mAngleX > base) 
        			{
        				fisheyeRenderer.mAngleX = base;
        				if (fisheyeRenderer.mAngleY < -base) {
        					// At a wide limit, a vertical angle past it is clamped to 40 instead,
        					// whether or not X is clamped too, so the vertical range stays
        					// narrower. base keeps that new value for later gestures.
        					if (base >= 70) {
        						base = 40;
        					}
        						fisheyeRenderer.mAngleY = -base;
        				}
        				if (fisheyeRenderer.mAngleY > base) {
        					if (base >= 70) {
        						base = 40;
        					}
        					fisheyeRenderer.mAngleY = base;
        				}
        			}
        			else if (fisheyeRenderer.mAngleX < -base) 
        			{
        				fisheyeRenderer.mAngleX = -base;
        				if (fisheyeRenderer.mAngleY > base) {
        					if (base >= 70) {
        						base = 40;
        					}
        					fisheyeRenderer.mAngleY = base;
        				}
        				if (fisheyeRenderer.mAngleY < -base) {
        					if (base >= 70) {
        						base = 40;
        					}
        					fisheyeRenderer.mAngleY = -base;
        				}
        			}
        			else if (fisheyeRenderer.mAngleY > base) 
           			{
        				if (base >= 70) {
        					base = 40;
        				}
           				fisheyeRenderer.mAngleY = base;
           			}
        			else if (fisheyeRenderer.mAngleY < -base) 
        			{
        				if (base >= 70) {
        					base = 40;
        				}
        				fisheyeRenderer.mAngleY = -base;
        			}
				}
				}
            	  
               break;
              }
           case MotionEvent.ACTION_POINTER_UP: {
				// With mode NONE, later moves match neither branch until a new ACTION_DOWN.
				mode = NONE;
	              break;
				}
           case MotionEvent.ACTION_MOVE:
				float newDist;
				 float gapLenght;
	        	
				if (mode == ZOOM) { 
					  newDist = caluDist(event);
					  gapLenght = newDist - oldDist;
									  
					// Changes of 15 px or less are ignored. oldDist moves only after a step, so a
					// slow pinch builds up until it passes 15. For example, 100 to 120 px gives
					// +0.1 and a new baseline of 120.
					if(gapLenght == 0){
						break;
					}
					if (Math.abs(gapLenght) > 15f) {    
						// 放大
					    if(gapLenght > 0)   // 放大  
					    {  
					    	 // Zoom-in stops once scaleX exceeds MaxZomm. When deviceType is -1,
					    	 // it also sets _is180Open to 0 and forwards the gap to wheelEvent.
					    	 if (!(fisheyeRenderer.scaleX > MaxZomm)) {

					    		fisheyeRenderer.scaleX += change;
								fisheyeRenderer.scaleY += change;

		                     	if (ITFPlayActivity.deviceType == -1) {
									if (fisheyeRenderer._is180Open != 0) {
			                          	 fisheyeRenderer._is180Open = 0;
			                          	 fisheyeRenderer.changeMatrix();
			                          	 MaxZomm = 3;
									}
			                 		fisheyeRenderer.wheelEvent(gapLenght);
		                     	}
					    	 }
	                 		
						}else
							// 缩小  
						{ 
							// At or below miniScaleX, the scale is reset for other devices or when
							// _is180Open is 1. Otherwise it keeps shrinking, and below 1.0 it sets
							// _is180Open to 1. The break skips the baseline update.
							if (fisheyeRenderer.scaleX <= fisheyeRenderer.miniScaleX)
							{
								if (ITFPlayActivity.deviceType != -1 || fisheyeRenderer._is180Open == 1) {
									fisheyeRenderer.scaleX = fisheyeRenderer.scaleInitX;
									fisheyeRenderer.scaleY = fisheyeRenderer.scaleInitY;
								}else {
									
									fisheyeRenderer.scaleX -= change;
									fisheyeRenderer.scaleY -= change;
									if(fisheyeRenderer.scaleX < 1.0f){
										fisheyeRenderer._is180Open = 1;
				                     	 fisheyeRenderer.changeMatrix();
				                     	 MaxZomm = 4;
				                     	 _clickFlag = 0;
									
									}
								}
								break;								
							} 
							// When tempX is outside ±base and base is 3 or 1.5, the initial scale
							// is restored instead of shrinking.
							if ((tempX > base || tempX < -base) && (base == 3 || base == 1.5)) {
								fisheyeRenderer.scaleX = fisheyeRenderer.scaleInitX;
								fisheyeRenderer.scaleY = fisheyeRenderer.scaleInitY;
								tempX = 0;
								break;
							}
							fisheyeRenderer.scaleX -= change;
							fisheyeRenderer.scaleY -= change;
							
							if (ITFPlayActivity.deviceType == -1) {
								fisheyeRenderer.wheelEvent(gapLenght);
							}
							
						}
							oldDist = newDist;
						}  
					}else if (mode == DRAG1)  
					{
						// Above scale 1, dragging rotates by a tenth of the pixel delta: moving 50
						// px right adds 5 to mAngleX.
						if(fisheyeRenderer.scaleX > 1.0f)
					   {
				    		deltaY = y - mPreviousY;
				            deltaX = x - mPreviousX;
				            fisheyeRenderer.mAngleX += deltaX * 0.1f;
				            fisheyeRenderer.mAngleY += deltaY * 0.1f;
				            flag = 0;
					   }else if(fisheyeRenderer.scaleX <= 1.0f){
							if(flag == 0){
								flag = 1;
							}
							mCurrentPosX =  event.getX();
							mCurrentPosY =  event.getY();
               				if( ((mCurrentPosX-mDownX) > 0) && Math.abs(mCurrentPosY-mDownY)<10 ){  // > 0
               					if(fisheyeRenderer.scaleX >= fisheyeRenderer.scaleInitX){
               						fisheyeRenderer.scaleX -= change;
               						fisheyeRenderer.scaleY -= change;
               					}
               				}
               				else if( ((mCurrentPosX-mDownX) < 0) && (Math.abs(mCurrentPosY-mDownY)<10)){
               					// horizontal swipe to the left leaves the scale unchanged
               				}
               				else if( ((mCurrentPosY-mDownY) > 0) && Math.abs(mCurrentPosX-mDownX)<10){
               					flag = 2;
               					fisheyeRenderer.scaleX += (change-0.07f);
               					fisheyeRenderer.scaleY += (change-0.07f);
               					 if (ITFPlayActivity.deviceType == -1) {
               						 if (fisheyeRenderer._is180Open != 0) {
               						 fisheyeRenderer._is180Open = 0;
                                	 fisheyeRenderer.changeMatrix();
                                	 MaxZomm = 3;
               						 }
               					}
               				}
               				else if( ((mCurrentPosY-mDownY) < 0) && Math.abs(mCurrentPosX-mDownX)<10){
               					if(fisheyeRenderer.scaleX >= fisheyeRenderer.scaleInitX){
               						 fisheyeRenderer.scaleX -= change;
               						 fisheyeRenderer.scaleY -= change;
               					}
               					
               				}
						}
					}
				
				if (_stream==0) vrSurfaceView.requestRender();

				break;
           }
           // Stored after every event type, so the next move's delta is measured from here.
           mPreviousY = y;
           mPreviousX = x;
           // Single-pointer events go to the gesture detector, while multi-touch events are
           // consumed here.
           return event.getPointerCount() == 1 ? mGestureDetector.onTouchEvent(event) : true;
           } 
       }
   
   private Matrix matrix = new Matrix();  // 初始化状态
   private Matrix savedMatrix = new Matrix();
   private PointF start = new PointF();
   private PointF mid = new PointF();
   float originalScale;


protected Matrix mBaseMatrix = new Matrix();
protected Matrix mSuppMatrix = new Matrix();
private Matrix mDisplayMatrix = new Matrix();
private final float[] mMatrixValues = new float[9];
float tempX;
float mMinZoom = 0.3125f;
   
}
