// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served): only the members this app calls.
package com.handmark.pulltorefresh.library;

/**
 * Called by lists on every over-scroll. Touch pulls are already handled by PullToRefreshBase's
 * own touch handling, so a list's over-scroll moves nothing here.
 */
public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
            boolean isTouchEvent) {
    }
}
