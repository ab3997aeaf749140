/*
 * Removes the window title, inflates the layout and binds the ButterKnife fields and click
 * handlers, then places a new MsgCenterFragment in rl_content. The filter result is passed on only
 * as the com.message.filtrate broadcast sent from onActivityResult.
 */
package vstc.TUVC.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vstc.TUVC.client.R;
import vstc.TUVC.fragment.MsgCenterFragment;

/**
 * Hosts MsgCenterFragment inside rl_content, with a back button that closes the screen and a
 * filter button that opens LMessageFiltrateActivity.
 */
public class CenterMsgActivity extends FragmentActivity {
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.btn_filtrate)
    Button btnFiltrate;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_centermsg);
        ButterKnife.bind(this);
        inintView();
    }

    private void inintView() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
        MsgCenterFragment f = new MsgCenterFragment();
        // replace swaps out anything already in rl_content; with no addToBackStack, the back key
        // closes the activity instead of removing the fragment.
        mTransaction.replace(R.id.rl_content, f);
        mTransaction.commit();
    }

    @OnClick(R.id.btn_back)
    public void onViewClicked() {
        finish();
    }

    @OnClick(R.id.btn_filtrate)
    public void onFiltrateClicked() {
        // 101 is the request code here, but onActivityResult checks only the result code.
        startActivityForResult(new Intent(this, LMessageFiltrateActivity.class), 101);
    }

    /** The filter's result 101 (a choice saved) makes the open list filter its messages again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101) {
            sendBroadcast(new Intent("com.message.filtrate"));
        }
    }
}
