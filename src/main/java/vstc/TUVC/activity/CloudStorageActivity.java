/*
 * Plays a device's cloud-stored recordings in a landscape, full-screen player with a draggable
 * time bar. initData reads the device uid and password from the launching intent and asks the
 * presenter for the cloud state. showRenewDialog then either halts an expired service or requests
 * the summary; showSummary picks a day and requests its video map, and showTimeBar loads that map
 * into the TimeFragment and starts a clip through presenter.checkTime. Frames arrive in playVideo,
 * are written to MyRender, and the bar follows the frame time, while onVideoFinish and
 * onVideoError step mPage to the next record. mPage, lastEndTime and lastPlayTime are playback
 * state that these callbacks share and update.
 */
package vstc.TUVC.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;
import java.util.concurrent.ExecutorService;

import vstc.TUVC.bean.reqeust.CloudActivateRequestBean;
import vstc.TUVC.bean.results.CloudDayBean;
import vstc.TUVC.bean.results.CloudStateBean;
import vstc.TUVC.bean.results.OfflineBean;
import vstc.TUVC.bean.results.RenderBean;
import vstc.TUVC.bean.results.RsTimeBarData;
import vstc.TUVC.client.R;
import vstc.TUVC.data.LoginData;
import vstc.TUVC.dialog.CustomSetProgressDialog;
import vstc.TUVC.history.MyRender;
import vstc.TUVC.mvp.base.BaseMvpActivity;
import vstc.TUVC.mvp.model.CloudModel;
import vstc.TUVC.mvp.presenter.CloudPresenter;
import vstc.TUVC.mvp.view.CloudView;
import vstc.TUVC.net.okhttp.HttpConstants;
import vstc.TUVC.service.BridgeService;
import vstc.TUVC.utils.ImageUtils;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.utils.ToastUtils;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.ForcedLogoutDialog;
import vstc.TUVC.widgets.recordsliderview.RecordAlarmTimeSegment;
import vstc.TUVC.widgets.recordsliderview.TimeFragment;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.bean.VideoDbBean;
import vstc.TUVC.widgets.recordsliderview.common.Constants;
import vstc.TUVC.widgets.recordsliderview.utils.DialogAlertListener;
import vstc.TUVC.widgets.recordsliderview.utils.DialogUtils;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;
import vstc.TUVC.widgets.recordsliderview.utils.TimeViewHelper;

import vstc2.nativecaller.NativeCaller;

public class CloudStorageActivity extends BaseMvpActivity<CloudPresenter, CloudView> implements CloudView, TimeFragment.SliderViewListener {

    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.btn_buyservice)
    Button btnBuyservice;
    @BindView(R.id.tv_top_time)
    TextView tvTopTime;
    @BindView(R.id.rl_tobar)
    RelativeLayout rlTobar;
    @BindView(R.id.glsurfaceview)
    GLSurfaceView glsurfaceview;
    @BindView(R.id.fl_video)
    FrameLayout flVideo;
    @BindView(R.id.ll_play_layout)
    LinearLayout llPlayLayout;
    @BindView(R.id.iv_blur)
    ImageView ivBlur;
    @BindView(R.id.iv_no_video)
    ImageView ivNoVideo;
    @BindView(R.id.im_icon)
    ImageView imIcon;
    @BindView(R.id.tv_date_text)
    TextView tvDateText;
    @BindView(R.id.rl_time_dialog)
    RelativeLayout rlTimeDialog;
    @BindView(R.id.activity_cloud)
    LinearLayout activityCloud;
    @BindView(R.id.content)
    FrameLayout content;
    /**
     * Index into mRsTimeBarData's record list of the clip being played; onVideoFinish and
     * onVideoError play the record at mPage + 1 next.
     */
    private int mPage = 0;
    private CustomSetProgressDialog dialog = null;
    private CloudDayBean dayBean;
    private List<CloudDayBean> mCloudDayBeanlist;
    private VideoReciver mVideoReciver;
    private boolean isShowMenu = false;
    /**
     * Static, so every instance of this activity shares it; initData reloads it from shared
     * preferences, and getFreeCloudService sends it with the activation request.
     */
    public static String userid;
    /**
     * Static flag: while false, onVideoFinish does not advance, and a VIDEORECIVER_ACTION
     * broadcast can resume playback at mPlayposition.
     */
    public static boolean isVideoPlay = true;
    private String deadline = "";
    private Dialog FreeCloudServicedialog;
    private boolean isFirstShow = true;
    /**
     * True until showTimeBar first starts playback at the newest record; later time-bar loads seek
     * by index through playHandler instead.
     */
    private boolean isFirstTimePlay = true;
    private MyRender myRender;
    private TimeFragment timeBarFragment;
    private ImageView zooin_image, zooout_image;
    private AnimationDrawable anim_in, anim_out;
    /**
     * Time of the previous onMvoing call, compared with the new one to choose the left or right
     * arrow icon.
     */
    private long mMovingTime = 0;
    private Context mContext;
    private boolean isRequest = false;
    /**
     * Together with runnable, holds the pending delayed map request that reQuest schedules;
     * onMvoing cancels it, so a new drag within 500 ms drops the earlier request.
     */
    private Handler requestHandler;
    private Runnable runnable;

    /**
     * Runs on the thread that creates the activity. msg.obj must be a Long time in milliseconds:
     * it asks the presenter to find and play the clip at that time and shows the time in the top
     * bar. showTimeBar and getMoreMap post these messages, and onDestroy clears them.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long time = (Long) msg.obj;
            presenter.checkTime(mContext, uid, time, mRsTimeBarData);
            tvTopTime.setText(TimeStringUtils.getDateFormat(time));
        }
    };

    @Override
    public CloudPresenter bindPresenter() {
        return new CloudPresenter(new CloudModel());
    }

    @Override
    public void setContentView() {
        // The orientation is fixed before the layout is set, because initData swaps width and
        // height on the assumption of landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无title
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        setContentView(R.layout.activity_cloud);
        // The views must be bound here, before initData and setListenner use the @BindView fields.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        // mContext is used by callbacks, runnables and the receiver that run after this method
        // returns.
        mContext = this;
        isFirstShow = true;
        isVideoPlay = true;
        lastEndTime = 0;
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;
        Constants.SCREENWIDTH = dm.heightPixels;  //与横竖屏有关，横屏下对应的是dm.heightPixels ;反之对应的是dm.widthPixels。
        Constants.SCREENHIGHT = dm.widthPixels;
        // The TimeFragment goes into the R.id.content container, which show_bar and hide_bar slide
        // in and out.
        timeBarFragment = TimeViewHelper.getInstances().initFragment(getSupportFragmentManager(), R.id.content);
        myRender = new MyRender(glsurfaceview);
        glsurfaceview.setRenderer(myRender);
        zooin_image = (ImageView) findViewById(R.id.zooin_image);
        zooout_image = (ImageView) findViewById(R.id.zooout_image);
        // The zoom icons' backgrounds must be AnimationDrawable, otherwise this cast fails;
        // isZooOut starts and stops them.
        anim_in = (AnimationDrawable) zooin_image.getBackground();
        anim_out = (AnimationDrawable) zooout_image.getBackground();
        userid = MySharedPreferenceUtil.getString(this, "userid", "");
        authkey = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
        TimeStringUtils.TimeX_Value = TimeStringUtils.getTimeX();
        // uid and pwd come only from the intent extras and may be null if the caller omits them;
        // sendMsg2Device builds its command from pwd.
        uid = getIntent().getStringExtra("uid");
        pwd = getIntent().getStringExtra("pwd");
        LogTools.print("Uid=" + uid + "----pwd=" + pwd);
        date = TimeStringUtils.getMonthString();
        dbUtils = MyDBUtils.getDbUtils(this);
        isVideoPlay = true;
        ivBlur.setVisibility(View.VISIBLE);
        presenter.checkCloudState(uid);//系统启动，检查其是否过期

        // Registered here and unregistered in onDestroy, so the broadcast action triggers a resume
        // only while this activity exists.
        mVideoReciver = new VideoReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VIDEORECIVER_ACTION);
        registerReceiver(mVideoReciver, intentFilter);


    }

    /**
     * The broadcast action that VideoReciver listens for.
     */
    public static String VIDEORECIVER_ACTION = "COM.CLOUD.PLAY.ACTION";

    /**
     * Resumes playback after a stop such as the expired-service path in showRenewDialog. It fires
     * only when isVideoPlay is false, a nonzero mPlayposition was saved, and record data exists; a
     * saved position of 0 does not trigger it. It then seeks to that record's start plus 1000 ms.
     */
    private class VideoReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!CloudStorageActivity.isVideoPlay && mPlayposition != 0 && mRsTimeBarData != null && mRsTimeBarData.getRecordList() != null && mRsTimeBarData.getRecordList().size() > 0) {
                CloudStorageActivity.isVideoPlay = true;
                presenter.checkTime(mContext, uid, mRsTimeBarData.getRecordList().get(mPlayposition).getStartTimeInMillisecond() + 1000, mRsTimeBarData);
            }
        }
    }


    @Override
    public void setListenner() {


        // Each touch on the video toggles the top bar and time bar. The listener returns false, so
        // the event is not consumed.
        glsurfaceview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowMenu == false) {
                    show_bar();
                } else {
                    hide_bar();
                }
                return false;
            }
        });
    }

    /**
     * The exit animations start first, but the views become GONE at once, so the animation plays
     * on views that are already hidden. isShowMenu is cleared so the next touch shows the bars
     * again.
     */
    private void hide_bar() {


        final Animation hide_bar = AnimationUtils.loadAnimation(CloudStorageActivity.this, R.anim.pop_exit_anim);
        Animation hide_bar_top = AnimationUtils.loadAnimation(CloudStorageActivity.this, R.anim.top_exit_anim);
        content.startAnimation(hide_bar);
        rlTobar.startAnimation(hide_bar_top);
        content.setVisibility(View.GONE);
        rlTobar.setVisibility(View.GONE);
        isShowMenu = false;
    }

    /**
     * The views must be visible before the enter animations start, or nothing would be drawn.
     */
    private void show_bar() {
        content.setVisibility(View.VISIBLE);
        rlTobar.setVisibility(View.VISIBLE);

        final Animation show_bar = AnimationUtils.loadAnimation(CloudStorageActivity.this, R.anim.pop_enter_anim);
        Animation show_bar_top = AnimationUtils.loadAnimation(CloudStorageActivity.this, R.anim.top_enter_anim);
        content.startAnimation(show_bar);
        rlTobar.startAnimation(show_bar_top);
        isShowMenu = true;

    }

    /**
     * Reads the stored CloudDayBean rows for this uid and uses the first one. If that day is
     * today, it requests the map starting 14400000 ms, which is four hours, before now. For any
     * other day it uses 18:00:00 of that date, e.g. a day row becomes "<date> 18:00:00" converted
     * to millis. With no rows, it closes the progress dialog and shows the no-video image.
     */
    @Override
    public void showSummary() {
        mCloudDayBeanlist = dbUtils.findAllByKey1(CloudDayBean.class, "uid", uid, "date");
        if (mCloudDayBeanlist != null && mCloudDayBeanlist.size() > 0) {
            for (int i = 0; i < mCloudDayBeanlist.size(); i++) {
                LogTools.print("获取到的日期列表=" + mCloudDayBeanlist.get(i).toString());
            }
            dayBean = mCloudDayBeanlist.get(0);
            mPage = 0;
            if (TimeStringUtils.getDayhString().equals(dayBean.getDate())) {
                presenter.getVideoMap(this, uid, System.currentTimeMillis() - 14400000L);
            } else {
                String time = TimeStringUtils.getDateString(mCloudDayBeanlist.get(0).getDate()) + " 18:00:00";
                presenter.getVideoMap(this, uid, TimeStringUtils.time2string(time));
            }

        } else {
            hideProgressDialog();
            showNoVideoView();
        }
    }

    /**
     * Stores the new record data and hands it to the time bar, and always closes the loading
     * views, even for null data. After 200 ms it either starts the newest record, e.g. five
     * records give position 4 played from start plus 1000 ms, or, after the first play, sends
     * index to playHandler for another 200 ms. After 500 ms it lets the bar move again, which
     * onMvoing had blocked.
     */
    @Override
    public void showTimeBar(RsTimeBarData mtempRsTimeBarData, long index) {
        if (mtempRsTimeBarData != null) {
            this.mRsTimeBarData = mtempRsTimeBarData;
            LogTools.print("mRsTimeBarData.start=" + TimeStringUtils.getDateLong2String(mtempRsTimeBarData.getStartTime()) + "--" + TimeStringUtils.getDateLong2String(mtempRsTimeBarData.getEndTime()));
            if (mtempRsTimeBarData != null)
                timeBarFragment.setListdata(mtempRsTimeBarData, index);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFirstTimePlay && mtempRsTimeBarData.getRecordList() != null && mtempRsTimeBarData.getRecordList().size() > 0) {

                        int position = mtempRsTimeBarData.getRecordList().size() - 1;
                        LogTools.print("查找视频文件checkTime+position=" + position);
                        timeBarFragment.go(mtempRsTimeBarData.getRecordList().get(position).getStartTimeInMillisecond());
                        mPage = position;
                        presenter.checkTime(mContext, uid, mtempRsTimeBarData.getRecordList().get(position).getStartTimeInMillisecond() + 1000, mtempRsTimeBarData);
                        isFirstTimePlay = false;
                    } else if (mtempRsTimeBarData.getRecordList() != null && mtempRsTimeBarData.getRecordList().size() > 0) {
                        LogTools.print("查找视频文件checkTime——1");
                        Message message = new Message();
                        message.what = 0;
                        message.obj = index;
                        playHandler.sendMessageDelayed(message, 200);
                    }

                }
            }, 200);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    TimeFragment.isCanBarMove = true;
                }
            }, 500);


        }

        hideLoding();
        hideProgressDialog();
    }

    @Override
    public void getVideoMapFailed() {

    }

    /**
     * Called while the bar refreshes; it only mirrors the given time in the top bar.
     */
    @Override
    public void onTimeRefresh(long index) {
        tvTopTime.setText(TimeStringUtils.getDateLong2String(index));
    }

    /**
     * Called for each step of a drag. It blocks automatic bar movement, resets lastPlayTime so
     * frames may later move the bar backwards, stops playback, and cancels any map request still
     * waiting from reQuest. It then shows the floating time dialog with a direction arrow: moving
     * from 10000 to 8000 shows the left icon.
     */
    @Override
    public void onMvoing(long reTime) {
        TimeFragment.isCanBarMove = false;
        lastPlayTime=0;

        presenter.stopPlay();
        if (requestHandler != null && runnable != null) {
            requestHandler.removeCallbacks(runnable);
            requestHandler = null;
            runnable = null;
            LogTools.print("获取特定时间内的时间轴 cancle");
        }
        if (mMovingTime > reTime) {
            imIcon.setBackground(getResources().getDrawable(R.drawable.toast_time_left));
        } else {
            imIcon.setBackground(getResources().getDrawable(R.drawable.toast_time_right));
        }
        mMovingTime = reTime;

        rlTimeDialog.setVisibility(View.VISIBLE);
        tvDateText.setText(TimeStringUtils.getDateFormat(reTime));
        tvTopTime.setText(TimeStringUtils.getDateFormat(reTime));
    }

    /**
     * At the end of a drag, playback stops and reQuest asks for the map at the target time after a
     * 500 ms delay. lastPlayTime is reset again because frames from the old clip may have raised
     * it meanwhile.
     */
    @Override
    public void onMoveFinish(long reTime) {  //reTime 是指移动到的时间
        LogTools.print("onMoveFinish=" + reTime);
        presenter.stopPlay();  //通知底层停止视频
        reQuest(reTime);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rlTimeDialog.setVisibility(View.GONE);
            }
        }, 100);
        lastPlayTime=0;
    }

    /**
     * Requests the map around reTime right away, and 300 ms later sends index to playHandler so
     * the presenter looks up the clip at that time.
     */
    @Override
    public void getMoreMap(long index, long reTime) {
        LogTools.print("getMoreMap=" + reTime);
        presenter.stopPlay();  //通知底层停止视频
        LogTools.print("获取特定时间内的时间轴 执行");
        presenter.getVideoMap(mContext, uid, reTime);

        Message message = new Message();
        message.what = 0;
        message.obj = index;
        playHandler.sendMessageDelayed(message, 300);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rlTimeDialog.setVisibility(View.GONE);
            }
        }, 100);

    }

    /**
     * Plays the zoom-out or zoom-in frame animation for 350 ms, then hides it. A call while the
     * same animation is still running is ignored, so quick repeated zooms do not stack timers.
     */
    @Override
    public void isZooOut(boolean isZooOut) {
        if (isZooOut == true) {
            if (anim_out != null && !anim_out.isRunning()) {
                anim_out.start();
                zooout_image.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        anim_out.stop();
                        zooout_image.setVisibility(View.GONE);
                    }
                }, 350);
            }

        } else {
            if (anim_in != null && !anim_in.isRunning()) {
                anim_in.start();
                zooin_image.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        anim_in.stop();
                        zooin_image.setVisibility(View.GONE);
                    }
                }, 350);
            }
        }
    }

    /**
     * Hides both zoom icons and the drag time dialog at once, whether or not their timers have
     * run.
     */
    @Override
    public void onZooFinish() {
        zooout_image.setVisibility(View.GONE);
        zooin_image.setVisibility(View.GONE);
        rlTimeDialog.setVisibility(View.GONE);
    }

    /**
     * Debounces map loading: the request runs 500 ms later, unless onMvoing removes it first. The
     * time dialog is hidden after 100 ms.
     */
    private void reQuest(final long reTime) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rlTimeDialog.setVisibility(View.GONE);
            }
        }, 100);
        requestHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                LogTools.print("获取特定时间内的时间轴 执行");
                presenter.getVideoMap(mContext, uid, reTime);
            }
        };
        requestHandler.postDelayed(runnable, 500);
    }

    /**
     * Playback is stopped before finish so the native side stops sending frames to a closing
     * activity.
     */
    @Override
    public void onKeyBack() {
        presenter.stopPlay();  //通知底层停止视频
        finish();
    }

    /**
     * Shows the forced-logout dialog with the last login time and client name from bean; its
     * button closes this activity.
     */
    @Override
    public void loginOtherPalce(OfflineBean bean) {
        ForcedLogoutDialog mForcedLogoutDialog = new ForcedLogoutDialog(this);
        mForcedLogoutDialog.showDialog(bean.getLast_time(), bean.getClient_name());
        mForcedLogoutDialog.setOnButtonClickListenner(new ForcedLogoutDialog.onButtonClickListenner() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    /**
     * Skips to the next record, starting 1000 ms after its start. Nothing happens when mPage is
     * already the last index or there are no records.
     */
    @Override
    public void onVideoError() {
        if (mRsTimeBarData != null && mRsTimeBarData.getRecordList() != null && mRsTimeBarData.getRecordList().size() > 0
                && (mPage + 1) < mRsTimeBarData.getRecordList().size()) {
            presenter.checkTime(mContext, uid, mRsTimeBarData.getRecordList().get(mPage + 1).getStartTimeInMillisecond() + 1000, mRsTimeBarData);
        }
    }

    /********************************************************主播放逻辑************************************************************************/
    private RsTimeBarData mRsTimeBarData;
    private MyDBUtils dbUtils;//数据库
    private ExecutorService executorService; //线程池
    private long lastEndTime = 0;//上一个视频的结束时间
    private boolean isSuccessiveVideo = true;//是否是连续播放
    private boolean isCanPlayTime = true;
    /**
     * Highest frame time shown so far; playVideo moves the bar only forward past it.
     */
    private long lastPlayTime = 0;
    /**
     * True between onResume and onPause; showProgressDialog only re-shows a hidden dialog while it
     * is true.
     */
    private boolean isDialogCanShow = false;
    /**
     * A clip counts as successive only when page is exactly mPage + 1 and its start equals the
     * previous clip's end; otherwise, because && binds before ||, a start different from
     * lastEndTime alone forces the decoder reset. After initData sets lastEndTime to 0, the first
     * clip resets unless its start is 0. For example, mPage 3, page 4 and a matching start keeps
     * the decoder state. The bar seeks to start plus TimeStringUtils.getTimeX().
     */
    @Override
    public void showSelectVideo(VideoDbBean videoDbBean, int page) {
        isSuccessiveVideo = true;
        if ((page - mPage) != 1 && lastEndTime != 0 || lastEndTime != videoDbBean.getStartTime()) {
            //若不是连续播放，则重置解码以消除花瓶现象
            LogTools.print("消除花瓶现象");
            NativeCaller.ResetDecodeH264();
            isSuccessiveVideo = false;
        }
        mPage = page;
        lastEndTime = videoDbBean.getEndTime();
        LogTools.print(videoDbBean.toString());

        presenter.stopPlay();
        timeBarFragment.go(videoDbBean.getStartTime() + TimeStringUtils.getTimeX()); //加上时差才是正确时间
        if (presenter != null) {
            presenter.playVideo(this, videoDbBean, isSuccessiveVideo);

        }
        LogTools.print("正常播放视频");
        // Any running prefetch pool is stopped at once; a new one is created one second later only
        // if none is active, so quickly jumping between clips does not leave several prefetch
        // pools running. The delay runs on playHandler, which onDestroy clears with the pool.
        if (executorService != null && !executorService.isShutdown())
            executorService.shutdownNow();
        playHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again when the delayed task runs, because a later clip selection may
                // already have created a pool in the meantime.
                if (executorService == null || executorService.isShutdown())
                    executorService = TimeViewHelper.getInstances().downloadMoreFile(dbUtils, uid, mRsTimeBarData, page);

            }
        }, 1000);

    }

    /**
     * Frame times outside the loaded map's start and end mark the clip as damaged: playback stops
     * and onVideoError jumps to the next record. Valid frames go to the renderer on the calling
     * thread, while the view updates are posted to the main thread.
     */
    @Override
    public void playVideo(final RenderBean renderBean) {
        if (renderBean.getRefreshTime() > mRsTimeBarData.getEndTime() || renderBean.getRefreshTime() < mRsTimeBarData.getStartTime()) {
            LogTools.print("损坏视频");
            presenter.stopPlay();
            onVideoError();
        } else {
            myRender.writeSample(renderBean.getYuv(), renderBean.getWidth(), renderBean.getHeight());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ivBlur.setVisibility(View.GONE); //显示图像 播放

                    // Frames arriving with an older time than one already shown do not move the
                    // bar back, so the bar and top time only advance during playback.
                    if (lastPlayTime < renderBean.getRefreshTime()) {
                        lastPlayTime = renderBean.getRefreshTime();
                        timeBarFragment.go(renderBean.getRefreshTime()); //显示时间条
                        tvTopTime.setText(TimeStringUtils.getDateLong2String(renderBean.getRefreshTime()));
                    }
                }
            });
        }
    }

    /**
     * Advances only while isVideoPlay is true and bean is non-null, and only when a next record
     * exists. The next clip starts 4000 ms after its start, not the 1000 ms used elsewhere.
     */
    @Override
    public void onVideoFinish(VideoDbBean bean) {
        if (isVideoPlay && mRsTimeBarData != null && mRsTimeBarData.getRecordList() != null && mRsTimeBarData.getRecordList().size() > 0) {
            if ((mPage + 1) < mRsTimeBarData.getRecordList().size() && bean != null)
                presenter.checkTime(mContext, uid, mRsTimeBarData.getRecordList().get(mPage + 1).getStartTimeInMillisecond() + 4000,  //从下一个片段开始播放
                        mRsTimeBarData);

        }
    }


    /**
     * Asks the presenter to look up and play whatever clip covers startTime2Long.
     */
    @Override
    public void loadVideoError(long startTime2Long) {
        presenter.checkTime(mContext, uid, startTime2Long, mRsTimeBarData);  //播放视频出现之间的跳时刻
    }

    /********************************************************主播放逻辑  End************************************************************************/

    @Override
    public void showProgressDialog(final int progress) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    dialog = new CustomSetProgressDialog(CloudStorageActivity.this, R.style.Theme_Light_FullScreenDialogAct2);
                    dialog.setProgress(0);
                    dialog.show();
                } else if (dialog != null && !dialog.isShowing() && isDialogCanShow) {
                    dialog.show();
                } else {
                    dialog.setProgress(progress);
                    if (progress == 100) {
                        dialog.dismiss();
                    }

                }

            }
        });
    }

    /**
     * Only dismisses; dialog keeps its instance, so a later showProgressDialog call reuses it.
     */
    @Override
    public void hideProgressDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Offers the free service only when isExpire is false. Tag 0 activates the device for this
     * user, authkey and uid and removes the blur; tag 10000 only removes the blur; any other tag
     * does nothing here.
     */
    @Override
    public void getFreeCloudService(boolean isExpire) {
        if (!isExpire) {
            FreeCloudServicedialog = DialogUtils.getInstances().getCloudService(this, new DialogAlertListener() {
                @Override
                public void onClick(String pwd, int tag) {
                    if (tag == 0) {
                        presenter.activate(CloudStorageActivity.this, new CloudActivateRequestBean(userid, authkey, uid));
                        ivBlur.setVisibility(View.GONE);
                    } else if (tag == 10000) {
                        ivBlur.setVisibility(View.GONE);
                    }

                }
            });
        }

    }

    private String authkey;

    @Override
    public void toRenew() {
        btnBuyservice.setVisibility(View.VISIBLE);
    }

    @Override
    public void selectCloudServiceType() {

    }

    @Override
    public void payCloudService() {

    }

    /**
     * Swaps the back button image and shows the no-video image, which also toggles the bars when
     * tapped.
     */
    @Override
    public void showNoVideoView() {
        btnBack.setBackgroundResource(R.drawable.arrows_left);
        ivNoVideo.setVisibility(View.VISIBLE);
    }

    /**
     * If the service has expired, playback stops and isVideoPlay is cleared, with mPage saved in
     * mPlayposition so VideoReciver can resume there. A blurred snapshot of the screen is placed
     * behind the renew dialog. Otherwise the summary request starts the normal loading path.
     */
    @Override
    public void showRenewDialog(CloudStateBean bean) {
        deadline = bean.getExpirationTime();
        if (bean.isExpiration()) {
            presenter.stopPlay();  //停止正在播放的视频，释放内存。
            isVideoPlay = false;   //记录在过期弹窗中点击购买，记录播放位置
            mPlayposition = mPage;
            ImageUtils.setBlurkBitmap(this, R.id.activity_cloud, ivBlur);
            DialogUtils.getInstances().getRenewDialog(this, deadline, ivBlur);
        } else {
            //not expire
            presenter.getSummary(this, uid, HttpConstants.CLOUD_STORAGE_SUMMARY, userid, authkey);

        }
    }

    private String pwd;
    /**
     * Counts failed activation replies from BridgeService; onFailed resends while it stays below
     * 3.
     */
    private int activateDeviceTime = 0;

    /**
     * Sends the activation command once, and resends after each failure until activateDeviceTime
     * reaches 3: the initial send plus two retries, three sends at most.
     */
    @Override
    public void activateDevice() {
        showNoVideoView();
        activateDeviceTime = 0;
        BridgeService.setmUpdatePushUser(new BridgeService.UpdatePushUser() {
            @Override
            public void onFinish() {
                LogTools.print("激活成功");

            }

            @Override
            public void onFailed() {
                LogTools.print("激活失败，重新激活");
                activateDeviceTime++;
                if (activateDeviceTime < 3) {
                    sendMsg2Device();
                }

            }
        });
        sendMsg2Device();

    }

    /**
     * The command text embeds pwd from the intent both as login password and as the pwd value; it
     * is sent to the device uid through the native layer.
     */
    private void sendMsg2Device() {  //激活设备的接口
        NativeCaller.TransferMessage(uid, "set_update_push_user.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
    }

    /**
     * Posted to the main thread because it may be called from a worker thread.
     */
    @Override
    public void showMsg(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(mContext, msg);
            }
        });
    }

    /**
     * Playback stops whenever the activity leaves the screen; nothing restarts it in onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        presenter.stopPlay();
    }

    /**
     * Tears down in dependency order: dialogs, native playback, then pending playHandler work,
     * including the delayed prefetch start and seek messages, so none of it runs after destroy. It
     * then stops the prefetch pool and unregisters the receiver from initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (FreeCloudServicedialog != null && FreeCloudServicedialog.isShowing()) {
            FreeCloudServicedialog.dismiss();
        }
        presenter.stopPlay();
        playHandler.removeCallbacksAndMessages(null);
        if (executorService != null)
            executorService.shutdownNow();
        unregisterReceiver(mVideoReciver);
    }

    /**
     * Record index saved before a renew or purchase dialog; VideoReciver resumes at it.
     */
    private int mPlayposition = 0;
    private String date;
    private String uid;

    @OnClick({R.id.btn_back, R.id.iv_no_video, R.id.btn_buyservice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                presenter.stopPlay();
                // Finishing is delayed 200 ms after stopping playback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
                break;
            case R.id.iv_no_video:
                if (isShowMenu == false) {
                    show_bar();
                } else {
                    hide_bar();
                }
                break;
            // Hides the bars, stops playback and saves mPage as the resume point. The listener
            // opens the service-type dialog over the blurred background.
            case R.id.btn_buyservice:
                hide_bar();
                presenter.stopPlay();  //停止正在播放的视频，释放内存。
                mPlayposition = mPage;
                DialogUtils.getInstances().buyAutomatically(mContext, deadline, ivBlur, new DialogAlertListener() {
                    @Override
                    public void onClick(String option, int type) {
                        ivBlur.setVisibility(View.VISIBLE);
                        DialogUtils.getInstances().showCloudServiceTypeDialog(CloudStorageActivity.this, deadline, ivBlur);
                    }
                });

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets showProgressDialog re-show a hidden dialog only while the activity is in the
        // foreground.
        isDialogCanShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isDialogCanShow = false;
    }
}
