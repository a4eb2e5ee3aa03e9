/*
 * Turns a horizontal ViewPager into a vertical one. Each page's sideways slide is cancelled, and
 * the page is moved by the same fraction of its height instead.
 */
package com.tmall.ultraviewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class UltraVerticalTransformer implements ViewPager.PageTransformer {

    /**
     * Shared by all pages, so it holds the offset of the page transformed most recently.
     */
    private float yPosition;

    @Override
    public void transformPage(View page, float position) {

        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        float translationX = pageWidth * -position;
        page.setTranslationX(translationX);
        // Position 0.5 on an 800 px tall page gives 400 px, half a page down.
        yPosition = position * pageHeight;
        page.setTranslationY(yPosition);

    }

    public float getPosition() {
        return yPosition;
    }
}
