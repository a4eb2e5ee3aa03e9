/*
 * Image view that, while running, paints up to three white circles behind its image; they grow
 * outward from a base radius and fade as they grow. onMeasure sizes the view and sets the circle
 * centre and base radius. start launches one looping animator whose listener keeps its own Ripple
 * in the shared ripples list current. A third of the way through its cycle that listener launches
 * the next animator. stop detaches the listeners, ends the animators and clears both lists.
 */
package com.valbevan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.lc.sky.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class WaterImageView extends AppCompatImageView {

    private Paint paint;
    private List<Ripple> ripples;
    private List<ValueAnimator> animators;
    /**
     * Growth of a ripple over one cycle: 11 dp converted to pixels for this device.
     */
    private final int rippleStep = DisplayUtil.dp2px(getContext(), 11.0F);
    private boolean running = false;
    private int baseRadius;
    private int centerX;
    private int centerY;

    private static final int MAX_RIPPLES = 3;

    private static final int ANIMATION_DURATION = 3000;

    /**
     * One per animator; the same object is updated in place on every frame.
     */
    private static class Ripple {
        float radius;
        int alpha;
    }

    public WaterImageView(Context context) {
        this(context, null);
    }

    public WaterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * 测量View的大小，并计算波纹的基础半径和圆心
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = measureSize(widthMode, widthSize);
        // Outside EXACTLY mode both sides fall back to the parent's current measured size, so the
        // parent must be a ViewGroup.
        int height = heightMode == MeasureSpec.EXACTLY
                ? measureSize(heightMode, heightSize)
                : ((ViewGroup) getParent()).getMeasuredHeight();

        int max = Math.max(width, height);
        // For 200 by 120, baseRadius is 100 and the centre is (100, 60), so every ripple starts at
        // half the longer side.
        baseRadius = max / 2;
        centerX = width / 2;
        centerY = height / 2;
        setMeasuredDimension(width, height);
    }

    private int measureSize(int mode, int measureSize) {
        int result = measureSize;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = measureSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                ViewGroup viewGroup = (ViewGroup) getParent();
                result = viewGroup.getMeasuredWidth();
                break;
        }
        return result;
    }

    @Override
    public void draw(Canvas canvas) {
        if (running) {
            for (Ripple ripple : ripples) {
                paint.setAlpha(ripple.alpha);
                canvas.drawCircle(centerX, centerY, ripple.radius, paint);
            }
        }
        super.draw(canvas);
    }

    public void start() {
        if (!running) {
            // The lock is the class object, shared by all instances; running is checked again
            // inside so concurrent calls start only one chain.
            synchronized (WaterImageView.class) {
                if (!running) {
                    running = true;
                    addRipple();
                }
            }
        }
    }

    private void addRipple() {
        if (animators == null) {
            animators = new ArrayList<>();
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f);
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Per-animator state: its ripple, its slot in ripples, and whether it has already
            // spawned a successor.
            Ripple ripple = null;
            int index = -1;
            boolean add = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (ripple == null) {
                    ripple = new Ripple();
                }
                // At value 0.5, radius is baseRadius plus half of rippleStep and alpha is 75;
                // alpha falls from 150 to 0 over the cycle.
                ripple.radius = baseRadius + rippleStep * value;
                ripple.alpha = (int) (150 * (1.0f - value));
                // The first update claims the next free slot, so the three animators take slots 0,
                // 1 and 2.
                if (index == -1 && ripples != null) {
                    index = ripples.size();
                } else if (ripples == null) {
                    index = 0;
                }

                updateRipple(ripple, index);

                postInvalidate();

                // 当前波纹扩散到三分之一时再启动下一个波纹
                if (!add && ripples.size() < MAX_RIPPLES && ((value >= 1.0f / MAX_RIPPLES))) {
                    // add limits each animator to one successor, and the size check caps the chain
                    // at MAX_RIPPLES; with 3000 ms per cycle, successors start about 1000 ms
                    // apart.
                    add = true;
                    addRipple();
                }
            }
        });

        valueAnimator.start();
        animators.add(valueAnimator);
    }

    private void updateRipple(Ripple ripple, int index) {
        if (ripples == null) {
            ripples = new ArrayList<>();
        }
        if (ripples.size() == 0) {
            ripples.add(ripple);
        } else {
            // An index past the end appends instead of failing, so slots fill in order of first
            // update.
            if (ripples.size() > index) {
                ripples.set(index, ripple);
            } else {
                ripples.add(ripple);
            }
        }
    }


    public boolean isRunning() {
        return running;
    }

    public void stop() {
        synchronized (WaterImageView.class) {
            if (animators != null && running) {
                running = false;
                for (ValueAnimator valueAnimator : animators) {
                    boolean tempRunning = valueAnimator.isRunning();

                    // Listeners are removed before end(), which pushes a final value through any
                    // listener still attached, so no redraw or new ripple follows stop.
                    valueAnimator.removeAllUpdateListeners();
                    if (tempRunning) {
                        valueAnimator.end();
                        valueAnimator.cancel();
                    }
                }
                animators.clear();
                // Emptying ripples means the next start fills slots again from index 0.
                ripples.clear();
            }
        }
    }

}
