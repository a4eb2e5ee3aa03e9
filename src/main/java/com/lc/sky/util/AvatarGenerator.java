/*
 * Builds a text avatar bitmap through chained setters; build then draws the items' joined text,
 * centred, over a background colour. Every setting defaults to zero or null, so setItems and a
 * positive size must come before build.
 */
package com.lc.sky.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Draws a letter avatar: the items' text centred on a coloured square.
 */
public class AvatarGenerator {
    private final Context context;
    private int style;
    /**
     * Each item's toString is appended in order, so ["A","B"] draws "AB".
     */
    private List<Object> items;
    private int textSize;
    /**
     * A colour resource id, resolved in build; backgroundColor, unlike it, is a colour value used
     * as is.
     */
    private int textColorRes;
    private int backgroundColor;
    private int width;
    private int height;

    private AvatarGenerator(Context context) {
        this.context = context;
    }

    public static AvatarGenerator with(Context context) {
        return new AvatarGenerator(context);
    }

    /**
     * The style of the letters, as Typeface styles number them (bold, italic...).
     */
    public AvatarGenerator setStyle(int style) {
        this.style = style;
        return this;
    }

    public AvatarGenerator setItems(List<Object> items) {
        this.items = items;
        return this;
    }

    public AvatarGenerator setTextSize(int px) {
        this.textSize = px;
        return this;
    }

    public AvatarGenerator setTextColor(int colorRes) {
        this.textColorRes = colorRes;
        return this;
    }

    public AvatarGenerator setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public AvatarGenerator setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Bitmap build() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, textColorRes));
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Masks to the low two bits, the range Typeface styles use (normal, bold, italic, bold
        // italic); any higher bits are dropped.
        paint.setTypeface(android.graphics.Typeface.defaultFromStyle(style & 3));
        StringBuilder text = new StringBuilder();
        for (Object item : items) {
            text.append(item);
        }
        // ascent is negative, so this lowers the baseline to centre the glyphs vertically. With
        // ascent -30 and descent 8, the baseline lands 11 px below the middle.
        canvas.drawText(text.toString(), width / 2f, height / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }
}
