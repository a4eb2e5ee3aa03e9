/*
 * Checkable view that draws a pill-shaped switch and keeps its state in one flag. Taps reach
 * performClick, which toggles through setChecked. setChecked redraws and tells the listener only
 * on a real change, including when called from code.
 */
package com.lc.sky.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.lc.sky.util.ThemeUtil;

/**
 * An on/off switch: a tap flips it, and each change of state goes to the listener.
 */
public class SwitchButton extends View implements Checkable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, taps would not reach performClick.
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        // Toggling before super means click listeners already see the new state.
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default size is 48 by 28 dp, which an exact or maximum size from the parent
        // overrides; at density 2 that is 96 by 56 px.
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2;
        rect.set(0, 0, getWidth(), h);
        paint.setColor(checked ? ThemeUtil.getInstance(getContext()).getThemeColor() : 0xFFCCCCCC);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // The thumb sits at either end, 2 dp inside the track. Height 56 and width 96 at density 2
        // give a radius of 24, centred at x 68 when on and x 28 when off.
        canvas.drawCircle(checked ? getWidth() - r : r, r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
