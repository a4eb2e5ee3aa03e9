// Stand-in for SmartRefreshLayout 1.1 (not served): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pull-down-to-refresh layout. Its content child is dragged down when the content is at its top;
 * released past the header's height it refreshes and calls the OnRefreshListener until
 * finishRefresh. A child implementing RefreshHeader is driven through the states; without one, a
 * plain text header shows the state.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /**
     * Handles only pull-down refresh of one content child, driven by touch interception. The
     * kernel here only returns the layout, and the library's load-more footer, nested scrolling
     * and animated spinner are absent.
     */
    private final RefreshKernel kernel = () -> this;
    private final int touchSlop;
    private OnRefreshListener onRefreshListener;
    private boolean enableRefresh = true;
    private boolean pureScrollMode;
    private boolean overScrollDrag;
    private boolean overScrollBounce;
    private RefreshState state = RefreshState.None;
    private RefreshHeader header;
    private View headerView;
    private View contentView;
    private boolean initialized;
    private boolean dragging;
    private float downY;
    private int offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
                headerView = header.getView();
            } else if (contentView == null) {
                contentView = child;
            }
        }
        // With no header child this stub adds a plain text label, whereas the library creates its
        // default header instead.
        if (headerView == null) {
            TextView text = new TextView(getContext());
            text.setGravity(android.view.Gravity.CENTER);
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            text.setPadding(0, pad, 0, pad);
            headerView = text;
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
            headerView.setTranslationY(offset - headerView.getHeight());
            if (!initialized && header != null) {
                initialized = true;
                header.onInitialized(kernel, headerHeight(), getHeight());
            }
        }
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /** Dragging only moves the content; it never refreshes. */
    public RefreshLayout setEnablePureScrollMode(boolean enabled) {
        pureScrollMode = enabled;
        return this;
    }

    /** The content may be dragged even where refreshing is off. */
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        overScrollDrag = enabled;
        return this;
    }

    /** A dragged content springs back instead of jumping back. */
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        overScrollBounce = enabled;
        return this;
    }

    /** Starts a refresh as if the user had pulled; false when refreshing is off or busy. */
    public boolean autoRefresh() {
        if (!refreshes() || state != RefreshState.None) {
            return false;
        }
        // Jumps straight to header height, whereas the library animates the spinner down.
        moveSpinner(headerHeight());
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing || state == RefreshState.RefreshReleased) {
            int delay = header != null ? header.onFinish(this, true) : 0;
            setState(RefreshState.RefreshFinish);
            postDelayed(() -> {
                moveBack();
                setState(RefreshState.None);
            }, delay);
        }
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startsDrag(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging && !startsDrag(ev)) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && draggable() || super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The content follows half the finger travel with no limit, whereas the library
                // damps the pull past the header and caps it at a multiple of the header height.
                moveSpinner((int) ((ev.getY() - downY - touchSlop) / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    moveSpinner(headerHeight());
                    startRefresh();
                } else {
                    moveBack();
                    setState(RefreshState.None);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private boolean startsDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && draggable() && state == RefreshState.None && ev.getY() - downY > touchSlop
                        && (contentView == null || !contentView.canScrollVertically(-1))) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private boolean refreshes() {
        return enableRefresh && !pureScrollMode;
    }

    private boolean draggable() {
        return enableRefresh || pureScrollMode || overScrollDrag;
    }

    private int headerHeight() {
        int height = headerView != null ? headerView.getHeight() : 0;
        return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void moveSpinner(int newOffset) {
        offset = Math.max(0, newOffset);
        if (contentView != null) {
            contentView.setTranslationY(offset);
        }
        if (headerView != null) {
            headerView.setTranslationY(offset - headerView.getHeight());
        }
        int height = headerHeight();
        if (header != null) {
            header.onMoving(dragging, offset / (float) height, offset, height, getHeight());
        }
        if (dragging && refreshes()) {
            setState(offset >= height ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        }
    }

    private void moveBack() {
        // Without bounce the content jumps back at once, whereas the library always animates the
        // return. In the library, over-scroll bounce concerns flings that reach the content's
        // edge.
        if (!overScrollBounce || offset == 0) {
            moveSpinner(0);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(offset, 0);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue()));
        animator.start();
    }

    private void startRefresh() {
        int height = headerHeight();
        setState(RefreshState.RefreshReleased);
        if (header != null) {
            header.onReleased(this, height, getHeight());
        }
        setState(RefreshState.Refreshing);
        if (header != null) {
            header.onStartAnimator(this, height, getHeight());
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else {
            // With no listener this stub ends the refresh at once, whereas the library ends it
            // only after a delay.
            finishRefresh();
        }
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        } else if (headerView instanceof TextView) {
            ((TextView) headerView).setText(newState == RefreshState.ReleaseToRefresh ? "Release to refresh"
                    : newState == RefreshState.Refreshing || newState == RefreshState.RefreshReleased ? "Refreshing…"
                    : newState == RefreshState.RefreshFinish ? "Refreshed" : "Pull to refresh");
        }
    }
}
