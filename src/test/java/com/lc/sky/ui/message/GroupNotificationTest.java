package com.lc.sky.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.GroupNotificationInvite;
import com.lc.sky.data.database.GroupInviteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class GroupNotificationTest extends AppTestSupport {

    private void room(String owner) {
        JSONObject room = new JSONObject();
        room.put("id", "r1");
        room.put("jid", "jid1");
        room.put("name", "Hikers");
        room.put("userId", owner);
        room.put("maxUserSize", 1000);
        server.state.rooms.put("r1", room);
        server.state.roomMembers.put("jid1", ConcurrentHashMap.newKeySet());
        server.state.roomMembers.get("jid1").add(owner);
    }

    private View requestRow() {
        GroupNotificationInvite invite = new GroupNotificationInvite();
        invite.setRoomId("r1");
        invite.setUserId("10101");
        invite.setFromUserId("10101");
        invite.setGroupName("Hikers");
        invite.setName("Bob");
        invite.setReason("I hike too");
        invite.setTimeSend(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        GroupInviteManager.getInstance().saveInvite("10100", invite);
        GroupNotificationActivity activity = Robolectric.buildActivity(GroupNotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rl_group_notifi);
        return list.getChildAt(0);
    }

    private int storedStatus() {
        return GroupInviteManager.getInstance().getInvites("10100").get(0).getInvite();
    }

    @Test
    public void agreeingAddsTheApplicantToTheRoom() {
        signIn("10100");
        room("10100");
        View row = requestRow();
        assertEquals("I hike too", ((TextView) row.findViewById(R.id.tv_reason)).getText().toString());
        row.findViewById(R.id.tv_agree).performClick();
        await(() -> server.state.roomMembers.get("jid1").contains("10101"));
        assertEquals(1, storedStatus());
        assertEquals(1, GroupInviteManager.getInstance().getInvites("10100").get(0).getIsRead());
    }

    @Test
    public void rejectingAsksNoServerAndShowsRejected() {
        signIn("10100");
        room("10100");
        View row = requestRow();
        row.findViewById(R.id.tv_jj).performClick();
        assertEquals(2, storedStatus());
        assertFalse(server.state.roomMembers.get("jid1").contains("10101"));
    }

    @Test
    public void aRefusedApprovalShowsTheServerMessage() {
        signIn("10100");
        room("10101");
        requestRow().findViewById(R.id.tv_agree).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("only the owner approves", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state.roomMembers.get("jid1").size() == 1);
    }
}
