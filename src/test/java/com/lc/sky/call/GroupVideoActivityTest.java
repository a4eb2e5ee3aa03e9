package com.lc.sky.call;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.db.dao.RoomMemberDao;
import com.lc.sky.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupVideoActivityTest extends AppTestSupport {
    @Test
    public void listsTheChatsInvitationAndJoinsIt() {
        signIn("10100");
        RoomMember bob = new RoomMember();
        bob.setUserId("10101");
        bob.setCardName("Bob");
        RoomMemberDao.getInstance().saveRoomMember("room1", bob);
        ChatMessage invite = new ChatMessage();
        invite.setType(13003);
        invite.setPacketId("p1");
        invite.setFromUserId("10101");
        invite.setFromUserName("Bob");
        invite.setToUserId("10100");
        invite.setOther("g1");
        invite.setTimeSend(TimeUtil.currentTime() - 5);
        invite.setObjectId("{\"launchId\":\"10101\",\"type\":4,\"meetingId\":\"g1\",\"userIds\":\"10100\",\"userNames\":\"Alice\"}");
        MessageDao.getInstance().saveMessage("10100", "room1jid", invite);

        Intent intent = new Intent().putExtra("videoGroupId", "g1").putExtra("roomId", "room1").putExtra("toUser", "room1jid");
        GroupVideoActivity activity = Robolectric.buildActivity(GroupVideoActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rl_content);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        row.findViewById(R.id.ll_add).performClick();

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Jitsi_connecting_second.class.getName(), call.getComponent().getClassName());
        assertEquals("g1", call.getStringExtra("groupKeyJid"));
        assertEquals(4, call.getIntExtra("type", 0));
        assertEquals("10101", call.getStringExtra("fromuserid"));
    }
}
