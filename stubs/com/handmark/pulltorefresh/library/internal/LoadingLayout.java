// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served): only the members this app calls.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The strip shown at one end while pulling and refreshing; its text tells the state.
 */
public class LoadingLayout extends FrameLayout {

    /**
     * Shows one centred label with fixed English text for each state; the library's layout also
     * has an icon, a spinner and localized labels taken from resources.
     */
    private final TextView label;
    private final String pullText;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        label.setPadding(0, pad, 0, pad);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pullText = mode == PullToRefreshBase.Mode.PULL_FROM_START ? "Pull down to refresh" : "Pull up to load more";
        reset();
    }

    public final void reset() {
        label.setText(pullText);
    }

    public final void releaseToRefresh() {
        label.setText("Release to refresh");
    }

    public final void refreshing() {
        label.setText("Loading…");
    }

    public final void hideAllViews() {
        label.setVisibility(INVISIBLE);
    }

    public final void showInvisibleViews() {
        label.setVisibility(VISIBLE);
    }
}
