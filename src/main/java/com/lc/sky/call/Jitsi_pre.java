package com.lc.sky.call;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.TimeUtil;

import java.util.UUID;

/**
 * The screen of a call I placed that is still ringing ("username", voice when "isvoice", the callee
 * "touserid"); hang up cancels the offer (103 voice, 113 video) and closes it. The meeting itself is
 * the meeting SDK's, not part of this build.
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
        boolean voice = getIntent().getBooleanExtra("isvoice", false);
        kind.setText(voice ? R.string.voice_chat : R.string.video_call);
        Button hangUp = new Button(this);
        hangUp.setText(R.string.live_hang_up);
        hangUp.setOnClickListener(v -> {
            String toUserId = getIntent().getStringExtra("touserid");
            ChatMessage message = new ChatMessage();
            message.setType(voice ? 103 : 113);
            message.setContent(getString(R.string.sip_canceled) + getString(voice ? R.string.voice_chat : R.string.video_call));
            message.setFromUserId(coreManager.getSelf().getUserId());
            message.setFromUserName(coreManager.getSelf().getNickName());
            message.setToUserId(toUserId);
            message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
            message.setTimeSend(TimeUtil.currentTime());
            coreManager.sendChatMessage(toUserId, message);
            finish();
        });
        root.addView(title);
        root.addView(kind);
        root.addView(hangUp);
        setContentView(root);
    }
}
