/*
 * Draws a seven-step slider and maps the thumb's position to one of seven font sizes. onMeasure
 * fixes width and height. onLayout turns padding and width into the tick spacing and the thumb
 * position. onDraw paints the ticks and the thumb from those values. Callers pass touch positions
 * taken in a centred parent's coordinates to updateIndexAt, which snaps the thumb to the nearest
 * lower tick and returns its index for getFontSize.
 */
package com.lc.sky.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lc.sky.R;

/**
 * 滑动条
 */

public class SliderFont extends View {

    private static final String TAG = "SliderFont";

    private Paint paint;
    private Context context;
    // 滑块原点X
    private int thumbX;
    // 滑块原点Y
    private int thumbY;

    /**
     * width and height come from onMeasure; index is the current tick (0 to 6); tickCounter is
     * only the loop counter in onDraw.
     */
    private int width, height, index, tickCounter = 0;
    /**
     * Set through setParentWidth; used to shift parent x coordinates into this view's coordinates.
     */
    private int parentWidth;
    private int unusedValue;
    /**
     * Stays 0 until onLayout runs, so updateIndexAt must not be called before layout (integer
     * division by zero throws).
     */
    private int tickSpacing = 0;
    // 刻度线的绘图对象
    private Paint tickPaint;
    // 刻度线的高度
    private int tickHeight = 30;
    // 滑动条的总长度
    private int trackWidth;
    // 滑动条可移动的最小位置
    private int paddingStart;
    private int unusedCount = 19;

    private float downX, downY;
    /**
     * One entry per tick, so valid indices are 0 to 6, the same range updateIndexAt clamps to.
     */
    private float fontSizes[] = new float[]{12, 14, 16, 19, 22, 24, 26};

    public SliderFont(Context context) {
        this(context, null);
    }

    public SliderFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private Drawable thumbDrawable;

    private void init() {
        // 初始化滑块的图片
        thumbDrawable = context.getResources().getDrawable(R.mipmap.ic_thumb);
        paint = new Paint();
        // 初始化刻度尺的填充对象
        tickPaint = new Paint();
        // 初始化滑块的位置
        index = 0;
    }

    /**
     * AT_MOST (wrap_content) falls back to a fixed 500x50. EXACTLY and UNSPECIFIED take the spec
     * size as it is.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST) {
            width = 500;
        } else {
            width = widthSize;
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            height = 50;
        } else {
            height = heightSize;
        }

        setMeasuredDimension(width, height);
    }

    public void setParentWidth(int w){
        // Stores the given width minus 80. For example, 1080 is stored as 1000.
        this.parentWidth = w-80;
    }

    /**
     * 开始绘制刻度尺和滑块
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 设置绘制图形的属性
        tickPaint.setColor(context.getResources().getColor(R.color.color_8e98B1));
        tickPaint.setStyle(Paint.Style.FILL);
        // 绘制刻度尺
        for (tickCounter = 0; tickCounter < 7; tickCounter++) {
            // Each tick is a 3px-wide bar, tickHeight tall and centred vertically, at paddingStart
            // + k*tickSpacing.
            canvas.drawRect(tickSpacing * tickCounter + paddingStart, (height - tickHeight) / 2,
                    tickSpacing * tickCounter + 3 + paddingStart, (height - tickHeight) / 2 + tickHeight, tickPaint);
            // A 3px horizontal line joins each tick to the next one at mid-height. The last tick
            // (6) has no neighbour, so it gets none.
            if (tickCounter != 6)
                canvas.drawRect(tickSpacing * tickCounter + paddingStart, (height - tickHeight) / 2 + tickHeight / 2,
                        tickSpacing * (tickCounter + 1) + paddingStart, (height - tickHeight) / 2 + tickHeight / 2 + 3, tickPaint);
        }
        /* 绘制滑块 注意：图片绘制坐标为左上角*/
        thumbDrawable.setBounds(thumbX - height / 2 + 5, thumbY - height / 2 + 5, thumbX + height / 2 - 5, thumbY + height / 2 - 5);
        // The bounds set above form a square of side height-10 centred on (thumbX, thumbY). With
        // height 50 the thumb is 40px across.
        thumbDrawable.draw(canvas);
    }


    /**
     * layout发生变化时，初始化空间的关键参数
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Example for the steps below: width 500 and padding 0 give paddingStart 10, trackWidth
        // 480 and tickSpacing 80, so tick k sits at x = 10 + 80k.
        super.onLayout(changed, left, top, right, bottom);

        // 在内距为5时，由于滑块图像大小的原因，可能出现无法拖动到最左和最右
        // 因此，在内距小于5时，设置内距为10，防止出现上述问题
        paddingStart = getPaddingLeft() <= 5 ? 10 : getPaddingLeft();
        // 计算滑动条可移动的范围
        trackWidth = width - paddingStart - (getPaddingRight() <= 5 ? 10 : getPaddingRight());
        // 计算每个刻度之间的间距
        tickSpacing = trackWidth / (fontSizes.length-1);
        // 初始化滑块的位置
        thumbX = paddingStart + index * tickSpacing;
        // 30 is the tick height, so this puts the thumb at the ticks' vertical centre. Height 50
        // gives 25.
        thumbY = (height - 30) / 2 + 30/2;
    }

    public void setCenter(float center) {
        // Subtracts half the gap between parentWidth and width, so the thumb is placed as if this
        // view were centred in the parent.
        thumbX = (int) (center - (parentWidth - width) / 2);
    }

    /**
     * 更新thumb的位置，并且返回刻度值，区间值【0，6】，margin为两边的距离
     */
    public int updateIndexAt(float thum) {
        // Example: parentWidth 1000 and width 500 give an offset of 250, so a parent x of 500
        // becomes 250.
        thum = (int) (thum - (parentWidth - width) / 2);
        // Integer division truncates. With spacing 80, x = 250 gives index 3, and any x from 240
        // to 319 does too.
        index = (int) thum / tickSpacing;

        // Positions left of the track or past the last tick are clamped, so index always fits
        // fontSizes.
        if (index <= 0) index = 0;
        if (index >= 6) index = 6;
        thumbX = paddingStart + index * tickSpacing;
        // Snaps thumbX to the chosen tick (10 + 3*80 = 250 in the example) and redraws.
        invalidate();
        return index;
    }

    public float getFontSize(int index) {
        // Expects 0 to 6, such as the value returned by updateIndexAt; anything else throws
        // ArrayIndexOutOfBoundsException.
        return fontSizes[index];
    }

    public int getIndex() {
        return index;
    }

    public void moveThumb(float moveX) {
        // Adds the drag delta and clamps to [paddingStart, width - paddingStart]. It does not
        // invalidate or change index, so the caller must trigger a redraw and later snap with
        // updateIndexAt.
        thumbX += moveX;
        if (thumbX <= paddingStart) {
            thumbX = paddingStart;
        }
        if (thumbX >= width - paddingStart) {
            thumbX = width - paddingStart;
        }
    }
}
