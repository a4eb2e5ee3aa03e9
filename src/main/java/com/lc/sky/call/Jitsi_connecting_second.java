package com.lc.sky.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.me.NewSelectFriendsActivity;

/**
 * The call screen of an audio (type 3) or video (type 4, or 13020 answered) meeting. The meeting
 * itself runs in the meeting SDK, a host program not part of this build: this screen names the
 * meeting and hangs up; while it is open a call is going on (CallState.isCalling).
 */
public class Jitsi_connecting_second extends BaseActivity {

    public static void start(Context context, String fromUserId, String toUserId, int type, String meetUrl,
                             String groupKeyJid, String roomId, String userName) {
        start(context, fromUserId, toUserId, type, meetUrl, groupKeyJid, roomId, userName, 0);
    }

    /**
     * The same, with the intent's flags (FLAG_ACTIVITY_NEW_TASK from a context that is no activity).
     */
    public static void start(Context context, String fromUserId, String toUserId, int type, String meetUrl,
                             String groupKeyJid, String roomId, String userName, int flags) {
        Intent intent = new Intent(context, Jitsi_connecting_second.class);
        intent.addFlags(flags);
        intent.putExtra("fromuserid", fromUserId);
        intent.putExtra("touserid", toUserId);
        intent.putExtra("type", type);
        intent.putExtra("meetUrl", meetUrl);
        intent.putExtra("groupKeyJid", groupKeyJid);
        intent.putExtra("roomId", roomId);
        intent.putExtra("username", userName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallState.isCalling = true;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        int type = getIntent().getIntExtra("type", 3);
        title.setText(getString(type == 4 || type == 13020 ? R.string.live_video_meeting : R.string.live_audio_meeting,
                getIntent().getStringExtra("groupKeyJid")));
        Button hangUp = new Button(this);
        hangUp.setText(R.string.live_hang_up);
        hangUp.setOnClickListener(v -> finish());
        Button invite = new Button(this);
        invite.setText(R.string.call_invite_more);
        invite.setOnClickListener(v -> invite());
        root.addView(title);
        root.addView(invite);
        root.addView(hangUp);
        setContentView(root);
    }

    /**
     * More people into this call: a room's meeting takes the room's members, a call with friends
     * takes friends; either screen comes back to this task.
     */
    private void invite() {
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 3);
        String groupKeyJid = intent.getStringExtra("groupKeyJid");
        if (TextUtils.isEmpty(intent.getStringExtra("roomId"))) {
            NewSelectFriendsActivity.startWithGroupKey(this, type, getTaskId(), groupKeyJid);
        } else {
            JitsiInviteActivity.startInviteWithTask(this, type, intent.getStringExtra("fromuserid"), groupKeyJid,
                    intent.getStringExtra("roomId"), true, getTaskId(), coreManager.getSelf().getNickName());
        }
    }

    @Override
    protected void onDestroy() {
        CallState.isCalling = false;
        super.onDestroy();
    }
}
