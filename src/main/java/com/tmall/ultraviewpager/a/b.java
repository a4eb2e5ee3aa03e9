package com.tmall.ultraviewpager.a;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class b implements ViewPager.PageTransformer {

    private static final float a = 0.75f;

    @Override
    public void transformPage(View page, float position) {

        page.getWidth();

        float scaleFactor = a + (1 - a) * (1 - Math.abs(position));
        if (position < 0) {
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

        } else if (position == 0) {

            page.setScaleX(1f);
            page.setScaleY(1f);

        } else if (position <= 1) {
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }
    }
}
