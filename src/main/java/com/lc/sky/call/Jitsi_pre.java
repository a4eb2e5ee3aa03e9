package com.lc.sky.call;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;

/**
 * The screen of a call I placed that is still ringing ("username", voice when "isvoice"); hang up
 * closes it. The meeting itself is the meeting SDK's, not part of this build.
 */
public class Jitsi_pre extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("username"));
        TextView kind = new TextView(this);
        kind.setText(getIntent().getBooleanExtra("isvoice", false) ? R.string.voice_chat : R.string.video_call);
        Button hangUp = new Button(this);
        hangUp.setText(R.string.live_hang_up);
        hangUp.setOnClickListener(v -> finish());
        root.addView(title);
        root.addView(kind);
        root.addView(hangUp);
        setContentView(root);
    }
}
