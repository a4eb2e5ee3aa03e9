// Stand-in for update-app (com.vector.update_app, not served): only the members this app calls.
package com.vector.update_app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar, filled up to the progress (0 to 100), with the percentage written after it.
 */
public class NumberProgressBar extends View {

    /**
     * Colours, sizes and the maximum of 100 are fixed here, whereas the library reads them from
     * XML attributes and offers setMax.
     */
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.rgb(0x2C, 0xA5, 0xE0));
        reachedPaint.setStrokeWidth(3 * density);
        unreachedPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        unreachedPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.rgb(0x2C, 0xA5, 0xE0));
        textPaint.setTextSize(12 * density);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped here, whereas the library ignores a progress outside 0
        // to max.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (textPaint.getFontSpacing() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float gap = textPaint.getTextSize() / 3;
        float left = getPaddingLeft();
        float barWidth = getWidth() - getPaddingRight() - left - textWidth - 2 * gap;
        float reachedEnd = left + barWidth * progress / 100f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(left, centerY, reachedEnd, centerY, reachedPaint);
        canvas.drawText(text, reachedEnd + gap, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        canvas.drawLine(reachedEnd + textWidth + 2 * gap, centerY, left + barWidth + textWidth + 2 * gap, centerY,
                unreachedPaint);
    }
}
