// Stand-in for JCVideoPlayer (fm.jiecao.jcvideoplayer_lib, not served): only the members this app calls.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

public class JVCideoPlayerStandardforchat extends JCVideoPlayer {

    public JVCideoPlayerStandardforchat(Context context) {
        super(context);
    }

    public JVCideoPlayerStandardforchat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
