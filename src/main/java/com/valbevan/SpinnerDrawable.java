/*
 * Draws a spinner of twelve rounded dashes around the centre of its bounds, one fully opaque and
 * the others fading by their distance from it. onBoundsChange computes the geometry and replaces
 * any existing animator with a new looping one. That animator only requests redraws, and each draw
 * call moves the opaque dash one step. start, stop and isRunning act on that animator and do
 * nothing before bounds are first set.
 */
package com.valbevan;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public class SpinnerDrawable extends Drawable implements Animatable {
    private Paint paint;
    /**
     * Rectangle of spoke 0 straight above the centre; the other spokes reuse it by rotating the
     * canvas.
     */
    private RectF dashRect = new RectF();
    private float segmentLength;
    private ValueAnimator animator;
    private int currentFrame = 0;
    private Point center;
    private int spokeCount = 12;
    private int baseAlpha = 255;

    public SpinnerDrawable() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void start() {
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        // With currentFrame 5, spoke 5 gets alpha 255, spoke 6 gets 233 and spoke 4 only 21, after
        // integer division.
        for (int i = 0; i < spokeCount; i++) {
            int alpha;
            if (i == currentFrame) {
                alpha = 255;
            } else if (i < currentFrame) {
                alpha = 255 * (currentFrame - i) / spokeCount;
            } else {
                int delta = i - currentFrame;
                alpha = 255 * (spokeCount - delta) / spokeCount;
            }

            // Scales by the alpha from setAlpha; 233 with baseAlpha 128 becomes 116.
            paint.setAlpha(alpha * baseAlpha / 255);
            if (i == 0) {
                canvas.drawRoundRect(dashRect, segmentLength / 2, segmentLength / 2, paint);
            } else {
                canvas.save();
                // 30 degrees is 360/12, so this step and the wrap at 11 below assume spokeCount
                // stays 12; save and restore stop rotations from piling up.
                canvas.rotate(i * 30, center.x, center.y);
                canvas.drawRoundRect(dashRect, segmentLength / 2, segmentLength / 2, paint);
                canvas.restore();
            }
        }
        // Advancing inside draw ties the spin speed to the number of redraws, not to the
        // animator's value.
        currentFrame = currentFrame >= 11 ? 0 : ++currentFrame;
    }

    @Override
    public void setAlpha(int alpha) {
        // draw resets the paint alpha for every spoke, so baseAlpha carries this value.
        baseAlpha = alpha;
        if (paint != null) {
            paint.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (paint != null) {
            paint.setColorFilter(cf);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // For 100 by 80 bounds, dimens is 20 and segmentLength is (int)(20*2π/24) = 5. The dash
        // then spans x from centre−2.5 to centre+2.5 and y from centre−20 to centre−10.
        int dimens = Math.min(bounds.width(), bounds.height());
        dimens /= 4;
        center = new Point(bounds.left + bounds.width() / 2, bounds.top + bounds.height() / 2);
        segmentLength = (int) (dimens * 2 * Math.PI / (spokeCount * 2));
        dashRect.left = center.x - segmentLength / 2.0f;
        dashRect.right = center.x + segmentLength / 2.0f;
        dashRect.top = center.y - dimens;
        dashRect.bottom = center.y - (dimens >> 1);

        startAnimation();
    }

    private void startAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spokeCount);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int lastValue = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentFrameValue = (int) animation.getAnimatedValue();
                // Redraws only when the integer value changes, about twelve times per 1000 ms
                // cycle rather than on every frame.
                if (currentFrameValue != lastValue) {
                    invalidateSelf();
                }
                lastValue = currentFrameValue;
            }
        });

        animator.start();
    }


}
