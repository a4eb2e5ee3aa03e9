/*
 * Builds two equal-width tabs in a horizontal LinearLayout. Either a tap or selectTab marks one
 * tab as selected, recolours both and reports the index. Callers set the tab texts through
 * getFirstTitle and getSecondTitle and place getView in their layout.
 */
package com.lc.sky.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two tabs side by side; the selected one is marked and reported.
 */
public class DualTitleBar {
    /**
     * Created in code with no layout params. The caller decides how it is placed.
     */
    private final LinearLayout view;
    private final TextView[] titles = new TextView[2];
    private OnTabSelectedListener listener;

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    public DualTitleBar(Activity activity) {
        view = new LinearLayout(activity);
        for (int i = 0; i < titles.length; i++) {
            // index is copied so that each click lambda captures its own tab number, 0 or 1.
            final int index = i;
            titles[i] = new TextView(activity);
            titles[i].setGravity(Gravity.CENTER);
            // Padding is in pixels, and 24 above and below gives the tabs their height.
            titles[i].setPadding(0, 24, 0, 24);
            titles[i].setOnClickListener(v -> selectTab(index));
            // Width 0 with weight 1 gives each tab half of the bar.
            view.addView(titles[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public TextView getFirstTitle() {
        return titles[0];
    }

    public TextView getSecondTitle() {
        return titles[1];
    }

    public View getView() {
        return view;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * No tab is selected until this is first called. The listener hears every call, including one
     * for the tab that is already selected.
     */
    public void selectTab(int index) {
        for (int i = 0; i < titles.length; i++) {
            titles[i].setSelected(i == index);
            // The selected tab uses the same blue as ControlFontSize's highlight, and the other
            // tab is grey.
            titles[i].setTextColor(i == index ? 0xFF2CA5E0 : 0xFF666666);
        }
        if (listener != null) {
            listener.onTabSelected(index);
        }
    }
}
