package com.lc.sky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The upload progress of a video message, in percent.
 */
public class XuanProgressPar extends ProgressBar {
    public XuanProgressPar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void updateProgress(int percent) {
        setProgress(percent);
    }
}
