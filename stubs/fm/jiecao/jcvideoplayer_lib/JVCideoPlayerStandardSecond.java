// Stand-in for JCVideoPlayer (fm.jiecao.jcvideoplayer_lib, not served): only the members this app calls.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

public class JVCideoPlayerStandardSecond extends JCVideoPlayer {

    public JVCideoPlayerStandardSecond(Context context) {
        super(context);
    }

    public JVCideoPlayerStandardSecond(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
