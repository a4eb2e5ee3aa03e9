// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served): only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * A vertical layout of header loading layout, refreshable view and footer loading layout. The
 * loading layouts sit outside the visible area (negative padding); pulling the refreshable view
 * past its start (or end) scrolls one into view, and releasing it once fully shown refreshes and
 * calls the OnRefreshListener until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Number of styled attributes handed to handleStyledAttributes; none are defined here. */
    private static final int STYLED_ATTRIBUTE_COUNT = 17;

    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private OnRefreshListener<T> onRefreshListener;
    private boolean showViewWhileRefreshing = true;
    private boolean scrollingWhileRefreshing = false;
    private boolean layoutVisibilityChangesEnabled = true;
    private boolean beingDragged;
    private float downY;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        // This stub drops animStyle, whereas the library keeps it to choose how its loading
        // layouts look.
        this(context, mode);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[STYLED_ATTRIBUTE_COUNT]);
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, array);
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, array);
        addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        handleStyledAttributes(array);
        array.recycle();
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Lets subclasses read their styled attributes; the base reads none. */
    protected void handleStyledAttributes(TypedArray array) {
    }

    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new LoadingLayout(context, mode);
    }

    protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart && mode.showHeaderLoadingLayout()) {
            proxy.addLayout(headerLayout);
        }
        if (includeEnd && mode.showFooterLoadingLayout()) {
            proxy.addLayout(footerLayout);
        }
        return proxy;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final boolean getShowViewWhileRefreshing() {
        return showViewWhileRefreshing;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshing = allowScrollingWhileRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /** Starts a refresh as if the user had pulled from the start (or the end, per mode). */
    public final void setRefreshing() {
        if (!isRefreshing()) {
            currentMode = mode.showHeaderLoadingLayout() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
            startRefreshing(State.MANUAL_REFRESHING);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            state = State.RESET;
            onReset();
        }
    }

    protected final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    protected final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    protected final int getHeaderSize() {
        return headerLayout.getHeight();
    }

    protected final int getFooterSize() {
        return footerLayout.getHeight();
    }

    protected final void disableLoadingLayoutVisibilityChanges() {
        layoutVisibilityChangesEnabled = false;
    }

    /** Scrolls the layout: negative values show the header, positive ones the footer. */
    protected final void setHeaderScroll(int value) {
        // The library first clamps value to a maximum pull distance, while this stub scrolls by
        // whatever value it is given.
        if (layoutVisibilityChangesEnabled) {
            headerLayout.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
            footerLayout.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        }
        scrollTo(0, value);
    }

    protected final void smoothScrollTo(int scrollValue) {
        ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), scrollValue);
        animator.setDuration(200);
        animator.addUpdateListener(a -> setHeaderScroll((Integer) a.getAnimatedValue()));
        animator.start();
    }

    protected void onRefreshing(boolean doScroll) {
        if (mode.showHeaderLoadingLayout()) {
            headerLayout.refreshing();
        }
        if (mode.showFooterLoadingLayout()) {
            footerLayout.refreshing();
        }
        if (doScroll) {
            if (!showViewWhileRefreshing) {
                smoothScrollTo(0);
            } else {
                smoothScrollTo(currentMode == Mode.PULL_FROM_START ? -getHeaderSize() : getFooterSize());
            }
        }
    }

    protected void onReset() {
        beingDragged = false;
        layoutVisibilityChangesEnabled = true;
        headerLayout.reset();
        footerLayout.reset();
        smoothScrollTo(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps both loading layouts just outside the visible area.
        post(() -> setPadding(0, -getHeaderSize(), 0, -getFooterSize()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isRefreshing() && !scrollingWhileRefreshing) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isRefreshing()) {
                    float dy = ev.getY() - downY;
                    // The library also requires the vertical move to outweigh the horizontal one
                    // before it starts a pull, while this stub looks only at the vertical
                    // distance.
                    if (dy > touchSlop && mode == Mode.PULL_FROM_START && !refreshableView.canScrollVertically(-1)) {
                        currentMode = Mode.PULL_FROM_START;
                        beingDragged = true;
                    } else if (dy < -touchSlop && mode == Mode.PULL_FROM_END && !refreshableView.canScrollVertically(1)) {
                        currentMode = Mode.PULL_FROM_END;
                        beingDragged = true;
                    }
                }
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isRefreshing() && !scrollingWhileRefreshing) {
            return true;
        }
        if (!beingDragged) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int value = Math.round((downY - ev.getY()) / 2);
                boolean start = currentMode == Mode.PULL_FROM_START;
                value = start ? Math.min(value, 0) : Math.max(value, 0);
                setHeaderScroll(value);
                LoadingLayout layout = start ? headerLayout : footerLayout;
                int size = start ? getHeaderSize() : getFooterSize();
                if (size != 0 && Math.abs(value) >= size) {
                    state = State.RELEASE_TO_REFRESH;
                    layout.releaseToRefresh();
                } else {
                    state = State.PULL_TO_REFRESH;
                    layout.reset();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                // The library refreshes on release only when an OnRefreshListener is set, while
                // this stub refreshes even without one.
                if (state == State.RELEASE_TO_REFRESH) {
                    startRefreshing(State.REFRESHING);
                } else {
                    state = State.RESET;
                    onReset();
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefreshing(State refreshingState) {
        state = refreshingState;
        onRefreshing(true);
        // The library calls the listener only once the scroll to the loading layout finishes, or
        // at once when it does not scroll, while this stub calls it right after the scroll starts.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, MANUAL_REFRESH_ONLY;

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public enum Orientation {
        VERTICAL
    }

    public enum AnimationStyle {
        ROTATE
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }
}
