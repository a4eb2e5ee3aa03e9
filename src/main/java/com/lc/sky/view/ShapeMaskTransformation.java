/*
 * Glide transformation that cuts a loaded bitmap to the outline of a drawable resource. It scales
 * the picture to a screen-based bound, center-crops it into a pooled bitmap, and keeps only the
 * pixels where the drawable draws. The resource id is part of getId, so each shape caches
 * separately.
 */
package com.lc.sky.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide自定义BitmapTransformation
 *
 */
public class ShapeMaskTransformation extends BitmapTransformation {
    private Context context;
    private int shapeResId;
    private Paint maskPaint;

    public ShapeMaskTransformation(Context context, int shapeResId) {
        super(context);
        this.context = context;
        this.shapeResId = shapeResId;
        maskPaint = new Paint();
        // SRC_IN keeps the drawn bitmap only where the canvas already has alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Drawable drawable = ContextCompat.getDrawable(context, shapeResId);
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // A zero height falls back to 100×100 px. Otherwise the longer side becomes a third of the
        // screen width or a quarter of the screen height, and the other side follows the aspect
        // ratio. On a 1080×1920 screen, 2000×1000 becomes 360×180 and 600×1200 becomes 240×480.
        if (h == 0) {
            h = 100;
            w = 100;
        } else {
            double wh = (double) (w * 1.0 / h);
            if (w >= h) {
                // width是大的
                w = getWidthBound();
                h = (int) (w / wh);
            } else {
                // height是大的
                h = getHeightBound();
                w = (int) (h * wh);
            }
        }
        Bitmap source = pool.get(w, h,
                toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
        Bitmap bitmap = TransformationUtils.centerCrop(source, toTransform, w, h);
        // When centerCrop returns a different bitmap, the pooled one goes back to the pool, or is
        // recycled if the pool refuses it.
        if (source != null && source != bitmap) {
            if (!pool.put(source)) {
                source.recycle();
            }
        }
        // The shape is drawn first and the picture second, so SRC_IN clips the picture to the
        // shape.
        Bitmap circleBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, maskPaint);
        return circleBitmap;
    }

    @Override
    public String getId() {
        return "CustomShapeTransformation" + shapeResId;
    }

    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public int getWidthBound() {
        return getScreenWidth(context)/3;
    }
    public int getHeightBound() {
        return getScreenHeight(context)/4;
    }
}
