/*
 * Lets the user pick a font size step from 0 to 5 on a slider and previews it on two sample texts
 * at 13 plus the step, in sp. The step is read from and written to preferences under "font_size"
 * and defaults to 1. It is saved only when the confirm button is pressed, so leaving the screen
 * any other way discards the change.
 */
package com.lc.sky.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.SpUtils;
import com.lc.sky.view.ControlFontSize;

public class FontSizeActivity extends BaseActivity {
    private TextView previewText1, previewText2, confirmButton;
    private ControlFontSize fontSizeControl;
    /**
     * Holds a step, not a point size; the size shown is 13 + fontSize.
     */
    private int fontSize = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_size);
        setSwipeBackEnable(false);
        hideActionBar();
        initViews();
    }

    private void hideActionBar() {
        getSupportActionBar().hide();
    }

    private void initViews() {
        previewText1 = (TextView) findViewById(R.id.tv1);
        previewText2 = (TextView) findViewById(R.id.tv2);
        confirmButton = (TextView) findViewById(R.id.tv_ok);
        fontSizeControl = (ControlFontSize) findViewById(R.id.control_font);

        // For a saved step of 3, both previews start at 16 sp.
        fontSize = SpUtils.getInt(this, "font_size", fontSize);
        // 13 为最小字号
        previewText1.setTextSize(13 + fontSize);
        previewText2.setTextSize(13 + fontSize);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtils.putInt(FontSizeActivity.this, "font_size", fontSize);
                finish();
            }
        });

        // The slider starts at the saved step so that it matches the initial preview.
        fontSizeControl.setCurrentProgress(fontSize);
        fontSizeControl.setOnPointResultListener(new ControlFontSize.FontSizeListener() {
            @Override
            public void onPointResult(int position) {
                // Each position n sets fontSize to n and the preview to 13 + n, so position 4
                // gives 17 sp. Positions outside 0 to 5 fall through the switch and change
                // neither.
                switch (position) {
                    case 0:
                        fontSize = 0;
                        setPreviewTextSize(13);
                        break;
                    case 1:
                        fontSize = 1;
                        setPreviewTextSize(14);
                        break;
                    case 2:
                        fontSize = 2;
                        setPreviewTextSize(15);
                        break;
                    case 3:
                        fontSize = 3;
                        setPreviewTextSize(16);
                        break;
                    case 4:
                        fontSize = 4;
                        setPreviewTextSize(17);
                        break;
                    case 5:
                        fontSize = 5;
                        setPreviewTextSize(18);
                        break;
                }
            }
        });
    }

    /**
     * TextView.setTextSize(float) treats the value as sp, which matches the 13 + fontSize sizing
     * used in initViews.
     */
    private void setPreviewTextSize(float fontSize) {
        previewText1.setTextSize(fontSize);
        previewText2.setTextSize(fontSize);
    }
}
