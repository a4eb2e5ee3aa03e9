package com.tmall.ultraviewpager.a;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class c implements ViewPager.PageTransformer {

    private float a;

    @Override
    public void transformPage(View page, float position) {

        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        float translationX = pageWidth * -position;
        page.setTranslationX(translationX);
        a = position * pageHeight;
        page.setTranslationY(a);

    }

    public float a() {
        return a;
    }
}
