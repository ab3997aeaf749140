/*
 * Shows a four-page first-run guide in a ViewPager, with a dot image that follows the selected
 * page. Pages two and three each hold a ViewFlipper of images that plays a short fade sequence
 * whenever that page is selected, then stops. The button on the last page records in the
 * "first_pref" preferences that the guide has been seen, which BSplashActivity reads on later
 * starts, and then moves on to BStartActivity.
 */
package vstc.TUVC.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import vstc.TUVC.adapter.GuideAdapter;
import vstc.TUVC.client.R;
import vstc.TUVC.utils.AlphaAnimationUtils;

public class BGuideActivity extends Activity {

    /**
     * This must match the file name BSplashActivity reads isFirstIn from. Otherwise the stored
     * false would never be seen and the guide would appear on every start.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    private ViewPager ag_viewpager;
    private ViewFlipper viewFlipper2, viewFlipper3;
    private ImageView ag_guide_iv, ig4_go_iv;

    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏

        setContentView(R.layout.activity_guide);
        mContext = this;

        initViews();
        initValues();
        initListener();
    }


    private void initViews() {
        ag_viewpager = (ViewPager) findViewById(R.id.ag_viewpager);//ViewPager
        ag_guide_iv = (ImageView) findViewById(R.id.ag_guide_iv);//轮播的导航点
    }

    private void initValues() {
        // Pages are inflated with no parent, leaving GuideAdapter to attach them. The array order
        // is the page order and matches positions 0 to 3 in onPageSelected.
        LayoutInflater inflater_page = LayoutInflater.from(mContext);
        //作为viewpager的数据源
        View[] pageViews = new View[]{
                inflater_page.inflate(R.layout.item_guide_1, null),
                inflater_page.inflate(R.layout.item_guide_2, null),
                inflater_page.inflate(R.layout.item_guide_3, null),
                inflater_page.inflate(R.layout.item_guide_4, null)
        };
        // Children are added in array order, so child 0 is guide_2_01, the frame each play
        // restarts from.
        viewFlipper2 = (ViewFlipper) pageViews[1].findViewById(R.id.viewFlipper2);//向viewflipper中添加图片
        int[] resPage2 = new int[]{R.drawable.guide_2_01, R.drawable.guide_2_02};
        for (int i = 0; i < resPage2.length; i++) {
            viewFlipper2.addView(getImageView(resPage2[i]));
        }
        viewFlipper3 = (ViewFlipper) pageViews[2].findViewById(R.id.viewFlipper3);//向viewflipper中添加图片
        int[] resPage3 = new int[]{R.drawable.guide_3_01, R.drawable.guide_3_02, R.drawable.guide_3_03};
        for (int i = 0; i < resPage3.length; i++) {
            viewFlipper3.addView(getImageView(resPage3[i]));
        }
        // Only the last page has a control that leads out of the guide.
        ig4_go_iv = (ImageView) pageViews[3].findViewById(R.id.ig4_go_iv);
        ig4_go_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改sp文件为false,SharedPreferences是 Android 平台上一个轻量级的存储类, 主要用来存储应用的一些小型的参数值或者是应用的一些简单的配置信息
                SharedPreferences pre = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);//私有数据
                // commit() writes synchronously before the next screen starts, so the flag is
                // stored even if the process ends right afterwards.
                pre.edit().putBoolean("isFirstIn", false).commit();

                Intent it = new Intent(mContext, BStartActivity.class);
                startActivity(it);//跳转到BStartActivity页面

                // finish() removes the guide from the back stack, so pressing Back from
                // BStartActivity does not return here.
                finish();//关闭guide界面
            }
        });

        ag_viewpager.setAdapter(new GuideAdapter(pageViews));//设置viewPage居于于集合对象的adpter
    }

    private void initListener() {
        //设置viewpage监听器
        ag_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 1 and 2 animate. Positions 0 and 3 just swap the dot image.
                switch (position) {
                    case 0:
                        ag_guide_iv.setImageResource(R.drawable.ic_guide_point_1);
                        break;
                    case 1:
                        ag_guide_iv.setImageResource(R.drawable.ic_guide_point_2);

                        // With a 1000 ms interval and a stop after 1000 ms, page two flips about
                        // once, from guide_2_01 to guide_2_02, before halting.
                        viewFlipper2.setFlipInterval(1000);//设置时间间隔
                        viewFlipper2.setDisplayedChild(0);//显示第一个child，即page2_01
                        viewFlipper2.setInAnimation(AlphaAnimationUtils.getAlphaAnim());
                        viewFlipper2.startFlipping();//开始轮播
                        // A fresh Handler is made on every selection, bound to the main looper, so
                        // the stop runs on the UI thread. Each selection posts its own delayed
                        // stop.
                        Handler stopHandler2 = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                viewFlipper2.stopFlipping();//停止播放动画
                            }
                        };
                        stopHandler2.sendEmptyMessageDelayed(0, 1000);//1000毫秒后停止轮播
                        break;
                    case 2:
                        ag_guide_iv.setImageResource(R.drawable.ic_guide_point_3);

                        // With a 1200 ms interval, flips come at 1200 ms and 2400 ms, reaching
                        // guide_3_03 before the stop posted for 3600 ms.
                        viewFlipper3.setFlipInterval(1200);//设置时间间隔
                        viewFlipper3.setDisplayedChild(0);//显示第一个child，即page3_01
                        viewFlipper3.setInAnimation(AlphaAnimationUtils.getAlphaAnim());
                        viewFlipper3.startFlipping();//开始轮播
                        Handler stopHandler3 = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                viewFlipper3.stopFlipping();//停止播放动画
                            }
                        };
                        stopHandler3.sendEmptyMessageDelayed(0, 3600);//3600毫秒后停止轮播
                        break;
                    case 3:
                        ag_guide_iv.setImageResource(R.drawable.ic_guide_point_4);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * The image is set as the background rather than the source, so it stretches to the flipper's
     * bounds instead of keeping its aspect ratio.
     */
    private ImageView getImageView(int resId) {
        ImageView image = new ImageView(this);
        image.setBackgroundResource(resId);
        return image;
    }
}
