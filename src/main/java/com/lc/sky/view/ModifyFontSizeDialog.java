/*
 * Shows a full-width dialog anchored to the bottom, whose four-step font control reads and writes
 * the text size of the WebView passed in. The constructor only keeps the WebView's settings.
 * onCreate sets the content view and calls initFontControl, which finds the control, seeds its
 * position from the current size and sizes the window. bindFontSizeListener then writes each
 * picked step straight back into those settings, so the page changes while the dialog is still
 * open.
 */
package com.lc.sky.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;

import com.lc.sky.R;

/**
 * 修改字体大小的弹出框
 */
public class ModifyFontSizeDialog extends Dialog {

    private ControlFontSize fontControl;
    private WebView webView;
    private WebSettings settings;

    /**
     * settings is shared with webView, so every write through it applies to that WebView at once.
     */
    public ModifyFontSizeDialog(Context context, WebView webView) {
        super(context, R.style.Browser_Dialog);
        this.webView = webView;
        settings = webView.getSettings();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_dialog_for_font_size);
        setCanceledOnTouchOutside(true);

        initFontControl();
        bindFontSizeListener();
    }

    /**
     * 初始化控制字体大小
     */
    public void initFontControl() {
        // Must run after setContentView in onCreate; before that, findViewById has no layout to
        // search.
        fontControl = findViewById(R.id.control_font);
        // Maps the five TextSize values onto steps 0-3, with SMALLER and SMALLEST sharing step 0.
        // For example, SMALLER gives 0 and LARGEST gives 3; the starting value 1 covers anything
        // unmatched.
        int fontsizeProgress = 1;
        if (settings.getTextSize() == TextSize.SMALLER || settings.getTextSize() == TextSize.SMALLEST) {
            fontsizeProgress = 0;
        } else if (settings.getTextSize() == TextSize.NORMAL) {
            fontsizeProgress = 1;
        } else if (settings.getTextSize() == TextSize.LARGER) {
            fontsizeProgress = 2;
        } else if (settings.getTextSize() == TextSize.LARGEST) {
            fontsizeProgress = 3;
        }

        fontControl.setCurrentProgress(fontsizeProgress);

        // Stretches the window to the screen width, fits its height to the content and puts it at
        // the bottom edge. Because this setup lives here, calling initFontControl is also what
        // positions the dialog.
        Window win = getWindow();
        LayoutParams params = win.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
        win.setGravity(Gravity.BOTTOM);
    }

    /**
     * 绑定字体大小变化监听器
     */
    private void bindFontSizeListener() {
        fontControl.setOnPointResultListener(new ControlFontSize.FontSizeListener() {

            @Override
            public void onPointResult(int position) {
                // Step 0 always writes SMALLEST, so a page at SMALLER that is set to step 0 ends
                // at SMALLEST. Positions outside 0-3 leave the size unchanged.
                switch (position) {
                    case 0:
                        settings.setTextSize(TextSize.SMALLEST);
                        break;
                    case 1:
                        settings.setTextSize(TextSize.NORMAL);
                        break;
                    case 2:
                        settings.setTextSize(TextSize.LARGER);
                        break;
                    case 3:
                        settings.setTextSize(TextSize.LARGEST);
                        break;
                }
            }
        });
    }
}
