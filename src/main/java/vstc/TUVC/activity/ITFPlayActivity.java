package vstc.TUVC.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import vstc.TUVC.client.R;
import vstc.TUVC.sdvideo.PlayVideoFragment;
import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.PPPManager.VideoFrame;

/**
 * Plays a camera's TF-card recordings (extras "did", the camera's id, and "camera_name"). The
 * picture is a PlayVideoFragment; a tap on it hides and shows the bottom bar, the back button and
 * the camera's name. {@link #deviceType} is the camera's type, -1 for a fisheye lens. While the
 * screen is started the camera SDK plays the recording; each decoded frame goes to the fragment,
 * on the VR surface for a fisheye lens.
 */
public class ITFPlayActivity extends FragmentActivity {

    /**
     * Static and read on every decoded frame; -1 sends frames to the VR surface.
     */
    public static int deviceType;

    public View atp_playbottom_relative;
    public View atp_back_iv;
    public View atp_cameraname_tv;
    private String cameraId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tf_play);
        cameraId = getIntent().getStringExtra("did");
        atp_playbottom_relative = findViewById(R.id.atp_playbottom_relative);
        atp_back_iv = findViewById(R.id.atp_back_iv);
        atp_cameraname_tv = findViewById(R.id.atp_cameraname_tv);
        ((TextView) atp_cameraname_tv).setText(getIntent().getStringExtra("camera_name"));
        atp_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Added only on a fresh start; onStart finds it again by its container id.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.atp_video_fl, new PlayVideoFragment()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        final PlayVideoFragment fragment = (PlayVideoFragment) getSupportFragmentManager().findFragmentById(R.id.atp_video_fl);
        // DecodeH264Frame writes the frame's width and height here; they are read right after each
        // decode.
        final int[] wAndh = new int[2];
        // Runs on every start, so each playback begins with a freshly reset decoder.
        NativeCaller.ResetDecodeH264();
        NativeCaller.StartPlayBack(cameraId, new NativeCaller.PlayBackCallBack() {
            @Override
            public void onPlayBackFrame(byte[] data, int len) {
                // A new frame for each callback, because the Runnable posted below reads it later
                // on the UI thread.
                final VideoFrame frame = new VideoFrame();
                // 1.5 bytes per pixel for 1280x720: 1280*720*3/2 = 1,382,400 bytes.
                frame.videoBuffer = new byte[1280 * 720 * 3 / 2];
                frame.length = NativeCaller.DecodeH264Frame(data, 0, frame.videoBuffer, len, wAndh);
                // A length of 0 or less means no picture was decoded; nothing is drawn for it.
                if (frame.length <= 0) {
                    return;
                }
                frame.width = wAndh[0];
                frame.height = wAndh[1];
                // The fragment's views are touched only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.setViewVisible(true, cameraId);
                        if (deviceType == -1) {
                            fragment.viewHandler.sendEmptyMessage(1);
                            fragment.displayVrFrame(frame);
                        } else {
                            fragment.displayVideoFrame(frame);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with StartPlayBack in onStart, so playback runs only while the screen is started.
        NativeCaller.StopPlayBack();
    }

    public String getCameraId() {
        return cameraId;
    }
}
