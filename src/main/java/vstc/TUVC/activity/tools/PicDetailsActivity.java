/*
 * Full-screen viewer that decodes the image file whose path arrives in the "file" intent extra and
 * shows it in a gesture-enabled image view. The back icon closes it, and a missing extra closes
 * the activity at once.
 */
package vstc.TUVC.activity.tools;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.alexvasilkov.gestures.views.GestureImageView;

import vstc.TUVC.base.BaseActivity;
import vstc.TUVC.client.R;

public class PicDetailsActivity extends BaseActivity {
    private GestureImageView photo_full_image;
    private ImageView pic_back;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_picdetails);
    }

    @Override
    public void initView() {
        photo_full_image = (GestureImageView) findViewById(R.id.photo_full_image);
        pic_back = (ImageView) findViewById(R.id.pic_back);
    }

    @Override
    public void setListenner() {
        pic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initData() {
        String file = getIntent().getStringExtra("file");
        if (file!=null){
            // decodeFile loads the image at full resolution. When the file cannot be decoded it
            // returns null, and the view is left empty instead of the activity closing.
            photo_full_image.setImageBitmap(BitmapFactory.decodeFile(file));
        }else{
            finish();
        }
    }
}
