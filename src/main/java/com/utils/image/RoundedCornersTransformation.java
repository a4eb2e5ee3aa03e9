/*
 * A Glide bitmap transformation that redraws each bitmap with rounded corners;
 * ImageLoader.loadTransformed uses it. The constructor converts a dp radius to pixels once.
 * transform draws into a pooled or new bitmap, and getId gives Glide a cache key that differs per
 * radius.
 */
package com.utils.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角图片转换
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    //圆角弧度
    private float radius;

    /**
     * 定义圆角弧度
     *
     * @param context    Context
     */
    public RoundedCornersTransformation(Context context) {
        this(context, 4);
    }

    /**
     * 定义圆角弧度
     *
     * @param context    Context
     * @param radiusDp 圆角弧度
     */
    public RoundedCornersTransformation(Context context, int radiusDp) {
        super(context);
        // Uses the system display density, not the context's; for example, density 3.0 and 4 dp
        // give a radius of 12.0 px.
        this.radius = Resources.getSystem().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the result keeps the size of the source bitmap.
        return roundBitmap(pool,toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool,Bitmap source){
        if (source == null)
            return null;

        // ARGB_8888 keeps an alpha channel, so the corners that are cut off can be transparent.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(),Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The shader paints the source's pixels, so the rounded rectangle clips the image; CLAMP
        // would only matter outside the source's bounds, which the rectangle never reaches.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return bitmap;
    }


    @Override
    public String getId() {
        // Glide uses this id in its cache key, so radii that round to different whole pixels, such
        // as 12.0 and 8.0, get separate cached results.
        return getClass().getName() + Math.round(radius);
    }
}
