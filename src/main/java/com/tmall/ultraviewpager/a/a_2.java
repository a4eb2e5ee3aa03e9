package com.tmall.ultraviewpager.a;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class a_2 implements ViewPager.PageTransformer {

    private static final float b = 30.0f;
    private static final float a = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float scaleFactor = a + (a * ((1 - Math.abs(position))));
        float rotation = b * Math.abs(position);
        if (position <= 0.0f) {
            float translation = -position * page.getWidth() * 0.19f;
            page.setTranslationX(translation);
            page.setPivotY(page.getHeight() * a);
            page.setPivotX(page.getWidth() * a);
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

            page.setRotationY(rotation);

        } else if (position <= 1.0f) {
            float translation = -position * page.getWidth() * 0.19f;
            page.setTranslationX(translation);
            page.setPivotY(page.getHeight() * a);
            page.setPivotX(page.getWidth() * a);
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

            page.setRotationY(-rotation);
        }
    }
}
