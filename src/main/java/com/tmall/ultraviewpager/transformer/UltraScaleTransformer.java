/*
 * Shrinks ViewPager pages as they leave the centre, from full size at position 0 down to 75% at
 * position ±1. Pages beyond 1 on the right keep whatever scale they last had.
 */
package com.tmall.ultraviewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class UltraScaleTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {

        // Position 0.5 gives 0.75 + 0.25 × 0.5 = 0.875.
        float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
        if (position < 0) {
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

        } else if (position == 0) {

            // Same value the formula gives at 0, set directly.
            page.setScaleX(1f);
            page.setScaleY(1f);

        } else if (position <= 1) {
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }
    }
}
