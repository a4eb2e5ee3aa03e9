/*
 * Draws 27 index letters in equal horizontal bands down the view and maps the height of a touch to
 * one band. Setting the map of existing groups redraws at once. A touch reports a letter only when
 * it changes, and lifting or cancelling clears the choice.
 */
package com.lc.sky.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

/**
 * The letter index beside a sorted list: touching a letter reports it and shows it large in the
 * given text view. Letters that have no items are drawn pale.
 */
public class SideBar extends View {
    /**
     * The same order as the groups FriendSortUtil sorts into, with "#" last.
     */
    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener listener;
    private Map<String, ?> existMap;
    private TextView textView;
    private int chosen = -1;

    public interface OnLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11 scaled pixels turned into device pixels, so the letters follow the user's font size.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setExistMap(Map<String, ?> existMap) {
        this.existMap = existMap;
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Without a map, every letter is drawn as present.
            boolean exists = existMap == null || existMap.containsKey(LETTERS[i]);
            paint.setColor(i == chosen ? 0xFF1E88E5 : exists ? 0xFF555555 : 0xFFCCCCCC);
            // Centres each glyph in its band, since ascent is negative. With a 540-pixel view each
            // band is 20 high, and C sits around 50.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Finds the band under the finger: y 270 of height 540 gives 13, the letter N. The cast
        // truncates toward zero, so a touch just above the top still maps to A.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (textView != null) {
                textView.setVisibility(INVISIBLE);
            }
        } else if (index != chosen && index >= 0 && index < LETTERS.length) {
            chosen = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(VISIBLE);
            }
        }
        invalidate();
        // Consuming the down event is what brings the move and up events of the same gesture here.
        return true;
    }
}
