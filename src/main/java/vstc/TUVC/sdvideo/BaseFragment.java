package vstc.TUVC.sdvideo;

import android.support.v4.app.Fragment;

/**
 * Base class of the TF-card playback's fragments.
 */
public class BaseFragment extends Fragment {
}
