/*
 * ImageView that clips its drawing to a rounded rectangle covering the whole view, using the
 * corner radii in radii. onDraw rebuilds the path on every pass, so an array passed to setRadius
 * takes effect at the next draw.
 */
package com.lc.sky.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundView extends ImageView {
    private Paint paint;
    //按顺时针顺序设置
    private float[] radii = new float[]{
            24, 24,
            24, 24,
            0, 0,
            0, 0};
    
    public RoundView(Context context) {
        super(context);
        initPaint();
    }
    
    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    
    public RoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
    
    public void setRadius(float[] radii){
        this.radii = radii;
    }
    
    private void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int width = getWidth();
        int height = getHeight();
        
        RectF rectF = new RectF(0, 0, width, height);
        // addRoundRect reads eight values as x/y radius pairs for top-left, top-right,
        // bottom-right and bottom-left, so the default rounds only the top corners by 24 pixels;
        // setRadius needs at least eight values.
        path.addRoundRect(rectF, radii, Path.Direction.CW);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The clip is set before super.onDraw, so the image is drawn only inside the path.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
