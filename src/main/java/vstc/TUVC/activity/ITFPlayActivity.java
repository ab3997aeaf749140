package vstc.TUVC.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import vstc.TUVC.client.R;
import vstc.TUVC.sdvideo.PlayVideoFragment;

/**
 * Plays a camera's TF-card recordings (extras "did", the camera's id, and "camera_name"). The
 * picture is a PlayVideoFragment; a tap on it hides and shows the bottom bar, the back button and
 * the camera's name. {@link #deviceType} is the camera's type, -1 for a fisheye lens.
 */
public class ITFPlayActivity extends FragmentActivity {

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
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.atp_video_fl, new PlayVideoFragment()).commit();
        }
    }

    public String getCameraId() {
        return cameraId;
    }
}
