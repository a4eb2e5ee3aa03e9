/*
 * Shows an incoming call screen built in code from the intent's extras. On answer, it starts the
 * call screen with those extras and then closes itself.
 */
package com.lc.sky.call;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;

/**
 * The full screen of an incoming call, opened from the floating call window: who calls, answer (the
 * call screen, a stand-in for the meeting SDK) or hang up.
 */
public class JitsiIncomingcall extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing. The call screen reads 4 or 13020 as video and
        // any other value as audio.
        int type = getIntent().getIntExtra("Audio_Or_Video_Or_Meet", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("name"));
        Button answer = new Button(this);
        answer.setText(R.string.answer);
        answer.setOnClickListener(v -> {
            // Some extras are renamed on the way: groupQkId goes in as the call screen's
            // groupKeyJid, and roomid as its roomId.
            Jitsi_connecting_second.start(this, getIntent().getStringExtra("fromuserid"), getIntent().getStringExtra("touserid"),
                    type, getIntent().getStringExtra("meetUrl"), getIntent().getStringExtra("groupQkId"),
                    getIntent().getStringExtra("roomid"), getIntent().getStringExtra("name"));
            finish();
        });
        Button hangUp = new Button(this);
        hangUp.setText(R.string.live_hang_up);
        // Hang up only closes this screen; nothing is sent from here.
        hangUp.setOnClickListener(v -> finish());
        root.addView(title);
        root.addView(answer);
        root.addView(hangUp);
        setContentView(root);
    }
}
