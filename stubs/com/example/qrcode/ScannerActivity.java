// Stand-in for the QR code module com.example.qrcode (a local module of the original build, not served): only the members this app calls.
package com.example.qrcode;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The scan screen. The camera is a device this stand-in does not drive, so it only shows the scan
 * frame (sized by the scan_frame_* extras, in px) and a note; Back returns RESULT_CANCELED.
 */
public class ScannerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        int width = getIntent().getIntExtra("scan_frame_width", (int) (250 * density));
        int height = getIntent().getIntExtra("scan_frame_height", (int) (250 * density));
        int top = getIntent().getIntExtra("scan_frame_top_padding", (int) (100 * density));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        View frame = new View(this);
        GradientDrawable border = new GradientDrawable();
        border.setStroke((int) (2 * density), Color.GREEN);
        frame.setBackground(border);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width, height,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        frameParams.topMargin = top;
        root.addView(frame, frameParams);
        TextView note = new TextView(this);
        note.setTextColor(Color.WHITE);
        note.setText("No camera available");
        FrameLayout.LayoutParams noteParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        noteParams.topMargin = top + height + (int) (16 * density);
        root.addView(note, noteParams);
        setContentView(root);
    }
}
