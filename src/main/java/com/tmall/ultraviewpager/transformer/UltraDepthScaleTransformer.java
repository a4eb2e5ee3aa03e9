/*
 * Gives ViewPager pages a depth swing. As a page moves away from the centre it shrinks toward half
 * size, turns about its vertical axis by up to 30 degrees, and is pulled back toward the middle by
 * 19% of its width per unit of position. Pages on the left (position ≤ 0) and on the right up to 1
 * turn in opposite directions.
 */
package com.tmall.ultraviewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class UltraDepthScaleTransformer implements ViewPager.PageTransformer {

    private static final float MAX_ROTATION = 30.0f;
    private static final float MIN_SCALE = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // Scale runs from 1.0 at the centre to 0.5 at position ±1; for example, position -0.5
        // gives 0.5 + 0.5 × 0.5 = 0.75.
        float scaleFactor = MIN_SCALE + (MIN_SCALE * ((1 - Math.abs(position))));
        float rotation = MAX_ROTATION * Math.abs(position);
        if (position <= 0.0f) {
            // For position -1 and a 1000 px wide page this is +190 px, which moves the page back
            // toward the middle.
            float translation = -position * page.getWidth() * 0.19f;
            page.setTranslationX(translation);
            // Since MIN_SCALE is 0.5, this puts the pivot at the page's centre, so scaling and
            // rotation happen around the middle.
            page.setPivotY(page.getHeight() * MIN_SCALE);
            page.setPivotX(page.getWidth() * MIN_SCALE);
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

            page.setRotationY(rotation);

        } else if (position <= 1.0f) {
            float translation = -position * page.getWidth() * 0.19f;
            page.setTranslationX(translation);
            page.setPivotY(page.getHeight() * MIN_SCALE);
            page.setPivotX(page.getWidth() * MIN_SCALE);
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

            // The sign is flipped so that right-hand pages turn the opposite way from left-hand
            // ones.
            page.setRotationY(-rotation);
        }
    }
}
