/*
 * Draws the TextView's text itself, line by line, using the line breaks that the TextView's layout
 * already computed. Lines that end by wrapping, rather than by a newline, and are not the last
 * line are stretched to the view width by widening the gaps between characters. All other lines
 * are drawn as they are at x 0. Line advance comes from the paint's font metrics, scaled by the
 * layout's spacing multiplier and extra. Because onDraw never calls super.onDraw, the TextView's
 * own text rendering does not happen.
 */
package com.valbevan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {
    private int viewWidth;
    /**
     * Baseline of the line being drawn. onDraw starts it at the text size and adds textHeight
     * after each line.
     */
    private int lineY;

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();
        lineY = 0;
        lineY += getTextSize();
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        //获取行间距
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // For example, ascent −30 and descent 8 give 38. With multiplier 1.2 and extra 0, this
        // becomes 45 px per line.
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        //逐行 绘制
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);

            // An empty line ends drawing, so no later lines are drawn.
            if (line.equals("")) {
                break;
            }
            //最后一行不拉伸
            if (i < layout.getLineCount() - 1) {
                //bug:如果一段话中间刚好有一行文字只占一行并达到屏幕边界，会被自动拉伸
                if (isWrappedLine(line)) {
                    drawJustifiedLine(canvas, lineStart, line, width);
                } else {
                    canvas.drawText(line, 0, lineY, textPaint);
                }
            } else {
                //最后一行不拉伸
                canvas.drawText(line, 0, lineY, textPaint);
            }
            lineY += textHeight;
        }
    }

    /**
     * i is the line's start offset in the text. Two leading spaces (see hasIndent), and after them
     * two leading characters with code 12288, are drawn at their natural width. The remaining
     * characters are drawn one at a time with d extra pixels after each. For example, viewWidth
     * 300, measured width 260 and an 11-character line give n = 10 and d = 4.
     */
    private void drawJustifiedLine(Canvas canvas, int i, String line, float width) {
        float start = 0;
        boolean hasIndent = hasIndent(i, line);
        if (hasIndent) {
            canvas.drawText("  ", 0, lineY, getPaint());
            start = StaticLayout.getDesiredWidth("  ", getPaint());
            line = line.substring(2);
        }
        int n = line.length() - 1;

        if (line.length() > 2
                && line.charAt(0) == 12288 && line.charAt(1) == 12288) {
            String forwardLine = line.substring(0, 2);
            float forwardWidth = StaticLayout.getDesiredWidth(forwardLine, getPaint());
            canvas.drawText(forwardLine, start, lineY, getPaint());
            start += forwardWidth;
            line = line.substring(2);
        }
        float d = (viewWidth - width) / n ;
        for (int j = 0; j < line.length(); j++) {
            String c = String.valueOf(line.charAt(j));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, start, lineY, getPaint());
            start += cw + d;
        }
    }

    /**
     * Requires more than three characters, the first two being ASCII spaces. The offset argument
     * does not affect the result.
     */
    private boolean hasIndent(int i, String line) {
        return line.length() > 3
                && line.charAt(0) == ' '
                && line.charAt(1) == ' ';
    }

    /**
     * Returns true when the line does not end in a newline, meaning the layout broke it by
     * wrapping. An empty string returns false.
     */
    private boolean isWrappedLine(String line) {
        if (line.length() == 0) {
            return false;
        }
        return line.charAt(line.length() - 1) != '\n';
    }
}
