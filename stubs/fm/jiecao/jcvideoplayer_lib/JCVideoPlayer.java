// Stand-in for JCVideoPlayer (fm.jiecao.jcvideoplayer_lib, not served): only the members this app calls.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The player view. Nothing in the app sets a video on it, so it never plays nor goes full screen.
 */
public class JCVideoPlayer extends FrameLayout {

    public JCVideoPlayer(Context context) {
        super(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Leaves full screen if a player is in it; true when the back press was used that way. */
    public static boolean backPress() {
        return false;
    }

    /** Stops every playing video; none plays in this stand-in. */
    public static void releaseAllVideos() {
    }
}
