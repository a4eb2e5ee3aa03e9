/*
 * Tests forwarding one stored message from the forward screen. open stores message p1 ("the
 * recipe") in 10100's chat with 10010, saves Bob as a friend, and starts InstantMessageActivity
 * with fromUserId and messageId extras pointing at p1. Each test picks a friend or a group,
 * confirms, and presses send in the dialog. Checks cover the fake server's delivery record, the
 * local copy in the target chat, and that nothing is sent when no one is checked.
 */
package com.lc.sky.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.MessageDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstantMessageTest extends AppTestSupport {

    /**
     * Bob is saved as 10100's friend with status 2, so he fills the first row of the recent list
     * that the tests click.
     */
    private InstantMessageActivity open() {
        signIn("10100");
        Friend bob = new Friend();
        bob.setOwnerId("10100");
        bob.setUserId("10101");
        bob.setNickName("Bob");
        bob.setStatus(2);
        FriendDao.getInstance().saveFriend(bob);
        ChatMessage stored = new ChatMessage();
        stored.setType(1);
        stored.setContent("the recipe");
        stored.setPacketId("p1");
        // Stored under owner 10100 and chat 10010, the same ids the intent passes as fromUserId
        // and messageId, so the screen can find the message by packet id.
        MessageDao.getInstance().saveMessage("10100", "10010", stored);
        Intent intent = new Intent(app, InstantMessageActivity.class)
                .putExtra("fromUserId", "10010").putExtra("messageId", "p1");
        return Robolectric.buildActivity(InstantMessageActivity.class, intent).setup().get();
    }

    @Test
    public void theStoredMessageGoesToEachCheckedFriend() {
        InstantMessageActivity activity = open();
        ListView list = activity.findViewById(R.id.lv_recently_message);
        // Clicking row 0 checks Bob; confirming then opens a dialog whose btn_send performs the
        // actual send.
        list.performItemClick(list.getChildAt(0), 0, 0);
        activity.findViewById(R.id.tv_confirm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_send).performClick();
        // A single-chat forward lands in the server's chatMessages list. Its "message" field is
        // itself a JSON string that must be parsed again to read the content.
        await(() -> server.state.chatMessages.size() == 1);
        JSONObject delivery = server.state.chatMessages.get(0);
        assertEquals("10101", delivery.getString("to"));
        assertEquals("the recipe", JSONObject.parseObject(delivery.getString("message")).getString("content"));
        // A copy must also be saved in 10100's chat with 10101. Long.MAX_VALUE as the upper time
        // bound returns the newest messages, up to 10 of them.
        assertNotNull(MessageDao.getInstance().getMessagesBefore("10100", "10101", Long.MAX_VALUE, 10).get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chooseAGroupListsMyGroupsAndTheMessageGoesToTheRoom() {
        InstantMessageActivity activity = open();
        // The group is saved after open; roomFlag 1 marks it as a room. The server member set
        // includes 10100, because a sender outside it is refused.
        Friend trio = new Friend();
        trio.setOwnerId("10100");
        trio.setUserId("room1");
        trio.setNickName("Trio");
        trio.setRoomFlag(1);
        FriendDao.getInstance().saveFriend(trio);
        server.state.roomMembers.put("room1", new HashSet<>(List.of("10100", "10101")));
        // Switching to groups replaces the list, and a count of 1 shows that only Trio is listed,
        // not Bob.
        activity.findViewById(R.id.selectGroupLayout).performClick();
        ListView list = activity.findViewById(R.id.lv_recently_message);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        // A group delivery is fanned out to member 10101's inbox with chatType 2 and the room as
        // "to", rather than recorded in chatMessages.
        await(() -> server.state.inboxes.containsKey("10101"));
        JSONObject delivery = server.state.inboxes.get("10101").get(0);
        assertEquals(2, delivery.getIntValue("chatType"));
        assertEquals("room1", delivery.getString("to"));
        assertEquals("the recipe", MessageDao.getInstance().getMessagesBefore("10100", "room1", Long.MAX_VALUE, 10).get(0).getContent());
    }

    @Test
    public void confirmingWithNoFriendCheckedAsksForOne() {
        InstantMessageActivity activity = open();
        // Confirming with no one checked shows the select_friend toast and sends nothing.
        activity.findViewById(R.id.tv_confirm).performClick();
        assertEquals(activity.getString(R.string.select_friend), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.state.chatMessages.size());
    }
}
