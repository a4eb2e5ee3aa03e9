// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served): only the members this app calls.
package com.handmark.pulltorefresh.library.internal;

import android.view.View;

/**
 * Implemented by refreshable lists whose setEmptyView goes to the pull-to-refresh wrapper;
 * setEmptyViewInternal reaches the list's own method.
 */
public interface EmptyViewMethodAccessor {
    void setEmptyViewInternal(View emptyView);

    void setEmptyView(View emptyView);
}
