/*
 * Base for dialogs that size their window from screen ratios and can animate in and out. onCreate
 * inflates getLayoutId(), calls initViews, then sets a transparent background and the window size.
 * show starts the show animator on the decor view once the window is up. dismiss delays the real
 * dismissal until the dismiss animator ends. The animator hooks are consulted only when
 * isAnimationEnabled returns true.
 */
package com.lc.sky.ui.dialog.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;

/**
 * A dialog whose subclass gives its layout, sets up its views, and sizes it as parts of the
 * screen (0 or less keeps the layout's own size), with optional show and dismiss animations.
 */
public abstract class BaseDialogNew extends Dialog {

    public BaseDialogNew(Context context) {
        super(context);
        // Requested in the constructor, before any content is set, as requestWindowFeature
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected boolean isAnimationEnabled() {
        return false;
    }

    /**
     * By default the dialog takes 80 percent of the screen width.
     */
    protected float getWidthRatio() {
        return 0.8f;
    }

    /**
     * A default of 0 makes the height wrap the content.
     */
    protected float getHeightRatio() {
        return 0;
    }

    protected AnimatorSet getShowAnimator() {
        return null;
    }

    protected AnimatorSet getDismissAnimator() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // initViews runs after setContentView, so its lookups find the inflated views.
        initViews();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // For example, at 1080 pixels wide with ratio 0.8, the width is 864. A ratio of 0 or
            // less passes -2, which is WRAP_CONTENT.
            window.setLayout(getWidthRatio() > 0 ? (int) (metrics.widthPixels * getWidthRatio()) : -2,
                    getHeightRatio() > 0 ? (int) (metrics.heightPixels * getHeightRatio()) : -2);
        }
    }

    @Override
    public void show() {
        super.show();
        AnimatorSet animator = isAnimationEnabled() ? getShowAnimator() : null;
        if (animator != null) {
            // Targets the decor view so the whole window animates, and runs after super.show() so
            // the window is on screen first.
            animator.setTarget(getWindow().getDecorView());
            animator.start();
        }
    }

    @Override
    public void dismiss() {
        AnimatorSet animator = isAnimationEnabled() ? getDismissAnimator() : null;
        // Without an animator, the dialog closes at once.
        if (animator == null) {
            super.dismiss();
            return;
        }
        animator.setTarget(getWindow().getDecorView());
        // The real dismiss runs when the animation ends. It goes through super so it does not
        // re-enter this override and start the animator again.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                BaseDialogNew.super.dismiss();
            }
        });
        animator.start();
    }
}
