/*
 * Hosts a SlideListView inside the pull-to-refresh base and, unless a styled flag turns it off,
 * mirrors the base header and footer indicators with two extra LoadingLayouts placed inside the
 * list as header and footer rows, so a running refresh indicator scrolls with the rows.
 * handleStyledAttributes builds those layouts, and the inner list's setAdapter attaches the footer
 * row. onRefreshing hides the base indicator and shows the in-list one, and onReset swaps them
 * back before the base reset runs. createLoadingLayoutProxy adds the in-list layouts to the proxy
 * so label and icon changes reach them as well, and loadingLayoutEnabled gates every use of them.
 */
package com.lc.sky.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.roamer.slidelistview.SlideListView;

public class PullToRefreshSlideListView extends PullToRefreshAdapterViewBase<SlideListView> {

    /**
     * Wrapper row for footerLoadingLayout; it is built in handleStyledAttributes but only attached
     * to the list by InternalListView.setAdapter, and it stays null when the extras are off, which
     * that method checks.
     */
    private FrameLayout footerContainer;
    private LoadingLayout headerLoadingLayout;
    private LoadingLayout footerLoadingLayout;
    /**
     * When false, none of the three fields above is created. None of these fields has an
     * initializer; a Java field initializer would run after the superclass constructor and reset
     * any value assigned while it ran.
     */
    private boolean loadingLayoutEnabled;

    public PullToRefreshSlideListView(Context context) {
        super(context);
    }

    public PullToRefreshSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshSlideListView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    public PullToRefreshSlideListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected void onRefreshing(final boolean doScroll) {
        /**
         * If we're not showing the Refreshing view, or the list is empty, the
         * the header/footer views won't show so we use the normal method.
         */
        ListAdapter adapter = ((SlideListView) getRefreshableView()).getAdapter();
        // The in-list indicator is used only when all four conditions hold; in every other case
        // the base class alone handles refreshing.
        if (!loadingLayoutEnabled || !getShowViewWhileRefreshing() || null == adapter || adapter.isEmpty()) {
            super.onRefreshing(doScroll);
            return;
        }

        // Passing false lets the base enter the refreshing state without its own scroll, because
        // the scroll is done explicitly below when doScroll is set.
        super.onRefreshing(false);

        final LoadingLayout origLoadingView, listViewLoadingView, oppositeListViewLoadingView;
        final int selection, scrollToY;

        // MANUAL_REFRESH_ONLY is grouped with PULL_FROM_END, so a manual refresh uses the footer
        // row; every other mode uses the header row.
        switch (getCurrentMode()) {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                origLoadingView = getFooterLayout();
                listViewLoadingView = footerLoadingLayout;
                oppositeListViewLoadingView = headerLoadingLayout;
                // ListView counts header and footer rows, so getCount() - 1 is the last row, the
                // footer wrapper once it is attached; for example 20 items plus header and footer
                // give a count of 22 and a selection of 21.
                selection = ((SlideListView) getRefreshableView()).getCount() - 1;
                scrollToY = getScrollY() - getFooterSize();
                break;
            case PULL_FROM_START:
            default:
                origLoadingView = getHeaderLayout();
                listViewLoadingView = headerLoadingLayout;
                oppositeListViewLoadingView = footerLoadingLayout;
                selection = 0;
                // The base scroll is shifted by one indicator's size, added for the header and
                // subtracted for the footer; for example a scrollY of -80 with a 120-pixel header
                // gives 40.
                scrollToY = getScrollY() + getHeaderSize();
                break;
        }

        // Hide our original Loading View
        origLoadingView.reset();
        // hideAllViews hides the base indicator's children; onReset reverses this with
        // showInvisibleViews when it swaps back.
        origLoadingView.hideAllViews();

        // Make sure the opposite end is hidden too
        oppositeListViewLoadingView.setVisibility(View.GONE);

        // Show the ListView Loading View and set it to refresh.
        listViewLoadingView.setVisibility(View.VISIBLE);
        listViewLoadingView.refreshing();

        if (doScroll) {
            // We need to disable the automatic visibility changes for now
            disableLoadingLayoutVisibilityChanges();

            // We scroll slightly so that the ListView's header/footer is at the
            // same Y position as our normal header/footer
            setHeaderScroll(scrollToY);

            // Make sure the ListView is scrolled to show the loading
            // header/footer
            ((SlideListView) getRefreshableView()).setSelection(selection);

            // Smooth scroll as normal
            smoothScrollTo(0);
        }
    }

    @Override
    protected void onReset() {
        /**
         * If the extras are not enabled, just call up to super and return.
         */
        if (!loadingLayoutEnabled) {
            // With the extras off the in-list layouts are null, so returning here keeps the code
            // below from touching them.
            super.onReset();
            return;
        }

        final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
        final int scrollToHeight, selection;
        final boolean scrollLvToEdge;

        switch (getCurrentMode()) {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = footerLoadingLayout;
                selection = ((SlideListView) getRefreshableView()).getCount() - 1;
                scrollToHeight = getFooterSize();
                // True when the last visible row is within one row of the last row; with a count
                // of 22 the selection is 21, so a last visible position of 20 gives |20 - 21| = 1
                // and true, while 15 gives false and the list stays where the user left it.
                scrollLvToEdge = Math.abs(((SlideListView) getRefreshableView()).getLastVisiblePosition() - selection) <= 1;
                break;
            case PULL_FROM_START:
            default:
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = headerLoadingLayout;
                // The two ends use opposite signs: a 120-pixel header gives -120, while the footer
                // branch uses +getFooterSize().
                scrollToHeight = -getHeaderSize();
                selection = 0;
                scrollLvToEdge = Math.abs(((SlideListView) getRefreshableView()).getFirstVisiblePosition() - selection) <= 1;
                break;
        }

        // If the ListView header loading layout is showing, then we need to
        // flip so that the original one is showing instead
        if (listViewLoadingLayout.getVisibility() == View.VISIBLE) {

            // Set our Original View to Visible
            originalLoadingLayout.showInvisibleViews();

            // Hide the ListView Header/Footer
            listViewLoadingLayout.setVisibility(View.GONE);

            /**
             * Scroll so the View is at the same Y as the ListView
             * header/footer, but only scroll if: we've pulled to refresh, it's
             * positioned correctly
             */
            if (scrollLvToEdge && getState() != State.MANUAL_REFRESHING) {
                ((SlideListView) getRefreshableView()).setSelection(selection);
                // Selecting the edge row first and then offsetting the base by one indicator size
                // puts the restored base indicator where the in-list row was, before super.onReset
                // runs.
                setHeaderScroll(scrollToHeight);
            }
        }

        // Finally, call up to super
        super.onReset();
    }

    @Override
    protected LoadingLayoutProxy createLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        // Starts from the base proxy, which covers the base header and footer layouts.
        LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(includeStart, includeEnd);

        if (loadingLayoutEnabled) {
            final Mode mode = getMode();

            // Each in-list layout joins the proxy only when the caller asked for that end and the
            // current mode displays a layout there.
            if (includeStart && mode.showHeaderLoadingLayout()) {
                proxy.addLayout(headerLoadingLayout);
            }
            if (includeEnd && mode.showFooterLoadingLayout()) {
                proxy.addLayout(footerLoadingLayout);
            }
        }

        return proxy;
    }

    protected SlideListView createInnerListView(final Context context, final AttributeSet attrs) {
        SlideListView lv;
        // View.overScrollBy exists from API 9 (Gingerbread), and only OverscrollListView overrides
        // it, so earlier versions get the plain InternalListView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            lv = new OverscrollListView(context, attrs);
        } else {
            lv = new InternalListView(context, attrs);
        }
        return lv;
    }

    protected SlideListView createListView(final Context context, final AttributeSet attrs) {
        final SlideListView lv;
        lv = createInnerListView(context, attrs);
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    protected SlideListView createRefreshableView(final Context context, final AttributeSet attrs) {
        return createListView(context, attrs);
    }

    @Override
    protected void handleStyledAttributes(final TypedArray array) {
        super.handleStyledAttributes(array);

        // The styled attribute at index 11 decides whether the in-list layouts exist, defaulting
        // to true when it is absent.
        loadingLayoutEnabled = array.getBoolean(11, true);

        if (loadingLayoutEnabled) {
            // One LayoutParams object serves both wrappers: full width, wrapped height, centered
            // horizontally.
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

            /**
             * Create the headerLoadingLayout
             */
            final FrameLayout headerLayout = new FrameLayout(getContext());
            headerLoadingLayout = createLoadingLayout(getContext(), Mode.PULL_FROM_START, array);
            headerLoadingLayout.setVisibility(View.GONE);
            // The header wrapper is added to the list right away as a non-selectable header row,
            // whereas the footer wrapper waits for setAdapter.
            headerLayout.addView(headerLoadingLayout, lp);
            ((SlideListView) getRefreshableView()).addHeaderView(headerLayout, null, false);

            /**
             * Create the footerLoadingLayout
             */
            footerContainer = new FrameLayout(getContext());
            // Built now but only attached to the list when an adapter is set.
            footerLoadingLayout = createLoadingLayout(getContext(), Mode.PULL_FROM_END, array);
            footerLoadingLayout.setVisibility(View.GONE);
            footerContainer.addView(footerLoadingLayout, lp);

            // If the value for Scrolling While Refreshing hasn't been
            // explicitly set via XML, enable Scrolling While Refreshing.
            if (!array.hasValue(16)) {
                setScrollingWhileRefreshingEnabled(true);
            }
        }
    }

    /**
     * Extends InternalListView, so it keeps the exception guards and the footer and empty-view
     * handling, and adds only the overscroll hook; createInnerListView creates it only on API 9
     * and later.
     */
    final class OverscrollListView extends InternalListView {

        public OverscrollListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The default overscroll runs first and its result is returned unchanged;
            // OverscrollHelper then receives the wrapper together with the deltas, positions and
            // touch flag.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.overScrollBy(PullToRefreshSlideListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

            return returnValue;
        }
    }

    /**
     * Implements EmptyViewMethodAccessor so that empty-view calls can pass between the wrapper and
     * the list without recursion.
     */
    protected class InternalListView extends SlideListView implements EmptyViewMethodAccessor {

        /**
         * Makes sure the footer wrapper is added at most once, even when setAdapter is called
         * repeatedly.
         */
        private boolean footerAdded = false;

        public InternalListView(final Context context, final AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void dispatchDraw(final Canvas canvas) {
            try {
                // An IndexOutOfBoundsException thrown while drawing children is printed and
                // swallowed, so that frame's drawing stops without the exception propagating.
                super.dispatchDraw(canvas);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean dispatchTouchEvent(final MotionEvent ev) {
            try {
                // On the same exception the event is reported as not consumed by returning false
                // below.
                return super.dispatchTouchEvent(ev);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void setAdapter(final ListAdapter adapter) {

            // Add the Footer View at the last possible moment
            if (null != footerContainer && !footerAdded) {
                // Attached as a non-selectable footer row just before super.setAdapter, so the
                // adapter the list wraps already has the footer row.
                addFooterView(footerContainer, null, false);
                footerAdded = true;
            }

            super.setAdapter(adapter);
        }

        @Override
        public void setEmptyView(final View emptyView) {
            // The public setEmptyView is routed to the wrapper, which decides where the empty view
            // is placed.
            PullToRefreshSlideListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(final View emptyView) {
            // Reaches ListView's own setEmptyView; calling this.setEmptyView here would go back to
            // the wrapper instead.
            super.setEmptyView(emptyView);
        }
    }
}
