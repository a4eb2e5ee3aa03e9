package com.lc.sky.ui.tool;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.lc.sky.util.ThemeUtil;

/**
 * Gives an action button the colour of the current skin.
 */
public class SearchViewHelper {

    public static void applyStyle(Context context, View button) {
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(ThemeUtil.getInstance(context).getThemeColor()));
    }
}
