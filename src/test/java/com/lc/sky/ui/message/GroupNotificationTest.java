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
import com.lc.sky.bean.Friend;
import com.lc.sky.data.database.GroupInviteManager;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.util.JoinMessageHelper;
import com.lc.sky.xmpp.XmppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import server.Chat;

@RunWith(RobolectricTestRunner.class)
public class GroupNotificationTest extends AppTestSupport {

    /**
     * Registers room r1 in the fake server's state and seeds jid1's member set with the owner
     * alone, so the set starts at size 1. room("10100") makes the signed-in user the owner and
     * lets approval through; room("10101") makes the server refuse 10100's approval.
     */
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

    /**
     * Skips the message path and saves a waiting invite for owner 10100 directly. It must be saved
     * before the activity is set up so the list loads it. The method returns the first row of the
     * notification list.
     */
    private View requestRow() {
        GroupNotificationInvite invite = new GroupNotificationInvite();
        invite.setRoomId("r1");
        invite.setUserId("10101");
        invite.setFromUserId("10101");
        invite.setGroupName("Hikers");
        invite.setName("Bob");
        invite.setReason("I hike too");
        // timeSend is stored as a formatted string such as "2024-01-31 09:05:00", not as
        // milliseconds.
        invite.setTimeSend(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        GroupInviteManager.getInstance().saveInvite("10100", invite);
        GroupNotificationActivity activity = Robolectric.buildActivity(GroupNotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rl_group_notifi);
        return list.getChildAt(0);
    }

    /**
     * Each test stores exactly one invite for 10100, so index 0 is that invite.
     */
    private int storedStatus() {
        return GroupInviteManager.getInstance().getInvites("10100").get(0).getInvite();
    }

    @Test
    public void aRequestFromTheChatHostIsApproved() throws Exception {
        signIn("10100");
        room("10100");
        // The group is saved as one of 10100's friends (roomFlag 1, room id r1) before the request
        // arrives, so the client can relate jid1 to the room.
        Friend mine = new Friend();
        mine.setOwnerId("10100");
        mine.setUserId("jid1");
        mine.setNickName("Hikers");
        mine.setRoomFlag(1);
        mine.setRoomId("r1");
        FriendDao.getInstance().saveFriend(mine);
        JSONObject request = new JSONObject();
        request.put("type", 916);
        request.put("packetId", "p916");
        request.put("timeSend", System.currentTimeMillis());
        request.put("objectId", JoinMessageHelper.buildContent("10101", "Bob", "jid1", "1", "I hike too"));
        // Sent as 10101 to 10100 with chat type 1, i.e. as a single chat rather than to the room.
        Chat.send(server.state, "10101", 1, "10100", request);
        XmppManager.getInstance();
        // The request is sent before the XmppManager singleton is obtained; the test then waits
        // until it appears as a stored invite for 10100.
        await(() -> !GroupInviteManager.getInstance().getInvites("10100").isEmpty());

        GroupNotificationActivity activity = Robolectric.buildActivity(GroupNotificationActivity.class).setup().get();
        View row = ((RecyclerView) activity.findViewById(R.id.rl_group_notifi)).getChildAt(0);
        assertEquals("I hike too", ((TextView) row.findViewById(R.id.tv_reason)).getText().toString());
        // Approval is asynchronous, so the test waits in order for the server to add 10101 to
        // jid1, then for status 1. After that it checks that the invite is also marked read
        // (isRead 1).
        row.findViewById(R.id.tv_agree).performClick();
        await(() -> server.state.roomMembers.get("jid1").contains("10101"));
        await(() -> storedStatus() == 1);
        assertEquals(1, GroupInviteManager.getInstance().getInvites("10100").get(0).getIsRead());
    }

    @Test
    public void rejectingAsksNoServerAndShowsRejected() {
        signIn("10100");
        room("10100");
        View row = requestRow();
        // tv_jj is the reject control. Status 2 is asserted without waiting, and jid1 never gains
        // 10101, because rejecting makes no server call.
        row.findViewById(R.id.tv_jj).performClick();
        assertEquals(2, storedStatus());
        assertFalse(server.state.roomMembers.get("jid1").contains("10101"));
    }

    @Test
    public void aRefusedApprovalShowsTheServerMessage() {
        signIn("10100");
        // Here 10101 owns the room, so the server refuses 10100's approval; its message is shown
        // as a toast, and the member set keeps only the owner.
        room("10101");
        requestRow().findViewById(R.id.tv_agree).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("only the owner approves", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state.roomMembers.get("jid1").size() == 1);
    }

    @Test
    public void aRefusedApprovalStaysWaiting() {
        signIn("10100");
        room("10101");
        requestRow().findViewById(R.id.tv_agree).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // A refused approval leaves the stored status at 0, so the request can still be approved
        // or rejected later.
        assertEquals(0, storedStatus());
    }
}
