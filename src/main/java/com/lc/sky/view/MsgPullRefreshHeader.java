/*
 * A SmartRefreshLayout header that swaps text, colors and icons as the refresh moves between
 * states, and spins an icon while refreshing. onStateChanged first resets the icon and title color
 * to their defaults, then applies each state's own text and visibility; Refreshing and
 * RefreshReleased start the rotation animator. onFinish pauses that animator, shows either the
 * success icon and text or the failure image and text, and returns how long the layout should hold
 * that result. The drag, release and color callbacks are empty, so the header does not react to
 * drag distance.
 */
package com.lc.sky.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lc.sky.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class MsgPullRefreshHeader extends LinearLayout implements RefreshHeader {
    private ImageView rotateIcon;
    private ImageView successIcon;
    private TextView titleTv;
    private TextView titleTwoTv;
    private ObjectAnimator animator;

    /**
     * Returned by onFinish as the delay in milliseconds, here 200, that the layout waits with the
     * result showing before closing the header.
     */
    protected int finishDelay = 200;

    public MsgPullRefreshHeader(Context context) {
        this(context, null, 0);
    }

    public MsgPullRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgPullRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // View.inflate with this as root attaches the layout to the header, so view is this and
        // the lookups search the inflated children.
        View view = View.inflate(context, R.layout.msg_refresh_header, this);
        rotateIcon = view.findViewById(R.id.iv_refresh_title);
        successIcon = view.findViewById(R.id.iv_refresh_wc);
        titleTv = view.findViewById(R.id.tv_refresh_title);
        titleTwoTv = view.findViewById(R.id.tv_refresh_title_two);
        // Must follow the rotateIcon lookup, because the animator is bound to that view.
        initAnimator();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the header down together with the content while the user pulls.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean toRefresh, float dragDistance, int bottomHeight, int maxDragHeight, int extendHeight) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Pausing leaves the icon at its current angle; a later start() in onStateChanged restarts
        // it from 0.
        animator.pause();
        if (success) {
            titleTv.setVisibility(VISIBLE);
            titleTwoTv.setVisibility(GONE);
            titleTv.setText(getResources().getString(R.string.refresh_sucess));

            animator.pause();
            successIcon.setBackgroundResource(R.mipmap.refresh_sucess);
            successIcon.setVisibility(VISIBLE);
            rotateIcon.setVisibility(GONE);
            titleTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_01bfa5));
        } else {
            // On failure the rotating icon stays visible but shows the failure image, frozen at
            // whatever angle the pause left it.
            successIcon.setVisibility(GONE);
            rotateIcon.setVisibility(VISIBLE);

            rotateIcon.setBackgroundResource(R.mipmap.refresh_fail);
            titleTv.setVisibility(VISIBLE);
            titleTwoTv.setVisibility(GONE);
            titleTv.setText(getResources().getString(R.string.refresh_fail));
            titleTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_f87475));
        }
        return finishDelay;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Every state change first restores the default color, refresh icon and icon visibility,
        // clearing anything left over from an earlier success or failure before the switch.
        titleTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_010F34));
        rotateIcon.setBackgroundResource(R.mipmap.msg_refresh_icon);
        successIcon.setVisibility(GONE);
        rotateIcon.setVisibility(VISIBLE);
        switch (newState) {
            case PullDownToRefresh:
                titleTv.setVisibility(VISIBLE);
                titleTwoTv.setVisibility(GONE);
                titleTv.setText(getResources().getString(R.string.refresh_more));
                // While the user is pulling, only the text shows and both icons are hidden.
                rotateIcon.setVisibility(GONE);
                successIcon.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                titleTv.setText(getResources().getString(R.string.refresh_release));
                // The release text is shown in the second title view, with the first one hidden.
                titleTv.setVisibility(GONE);
                titleTwoTv.setVisibility(VISIBLE);
                titleTwoTv.setText(getResources().getString(R.string.refresh_release));
                rotateIcon.setVisibility(GONE);
                successIcon.setVisibility(GONE);
                break;
            case Refreshing:
            // Both states show the spinning icon; calling start on a running animator restarts it
            // from 0 degrees.
            case RefreshReleased:
                rotateIcon.setVisibility(VISIBLE);
                successIcon.setVisibility(GONE);
                animator.start();
                titleTv.setVisibility(VISIBLE);
                titleTwoTv.setVisibility(GONE);
                titleTv.setText(getResources().getString(R.string.refreshing));
                break;
            // Other states keep the defaults reset at the top of this method.
            default:
                break;
        }
    }

    private void initAnimator() {
        // One full turn every 3000 ms at constant speed, i.e. 120 degrees per second, repeated
        // from 0 until paused.
        animator = ObjectAnimator.ofFloat(rotateIcon, "rotation", 0, 360);
        animator.setDuration(3000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
    }
}
