// Stand-in for BackgroundLibrary (com.noober.background, not served): only the members this app calls.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Keeps only corner radius and solid colour; the library's builder also handles strokes, gradients
 * and colours per state.
 */
public class DrawableCreator {

    /** Builds a solid rounded rectangle. */
    public static class Builder {
        private float cornersRadius;
        private Integer solidColor;

        public Builder setCornersRadius(float cornersRadius) {
            this.cornersRadius = cornersRadius;
            return this;
        }

        public Builder setSolidColor(int solidColor) {
            this.solidColor = solidColor;
            return this;
        }

        public Drawable build() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(cornersRadius);
            if (solidColor != null) {
                drawable.setColor(solidColor);
            }
            return drawable;
        }
    }
}
