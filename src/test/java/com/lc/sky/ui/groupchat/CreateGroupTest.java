/*
 * Runs CreateGroupActivity as 10100 with friend 10101 preselected. A valid create must leave a
 * server room with both users as members and a local Friend row for the room's jid with roomFlag
 * 1. It must also start the group chat, store a local tip message, upload an avatar and send
 * exactly one chat message. Blank or over-long names are refused with toasts, and no room is
 * created.
 */
package com.lc.sky.ui.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest extends AppTestSupport {

    /**
     * Signs in, passes the chosen user ids as "selectPositions", fills the name and the
     * description and presses tv_crate. It returns at once, so callers await the outcome or read
     * toasts.
     */
    private CreateGroupActivity create(String name) {
        signIn("10100");
        Intent intent = new Intent(app, CreateGroupActivity.class)
                .putStringArrayListExtra("selectPositions", new ArrayList<>(Arrays.asList("10101")));
        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_group_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_group_des)).setText("Weekend walks");
        activity.findViewById(R.id.tv_crate).performClick();
        return activity;
    }

    @Test
    public void theGroupIsCreatedWithTheChosenFriendsAndItsChatOpens() {
        CreateGroupActivity activity = create("Hikers");
        await(activity::isFinishing);
        // The server holds only this room, so the first value is the one just created.
        JSONObject room = server.state.rooms.values().iterator().next();
        assertEquals("Hikers", room.getString("name"));
        assertEquals("10100", room.getString("userId"));
        String jid = room.getString("jid");
        // Two members: the creator 10100 and the chosen friend 10101.
        assertEquals(2, server.state.roomMembers.get(jid).size());
        assertTrue(server.state.roomMembers.get(jid).contains("10101"));
        // The group is stored locally as a Friend row keyed by its jid, holding the server's room
        // id and roomFlag 1.
        Friend stored = FriendDao.getInstance().getFriend("10100", jid);
        assertEquals(room.getString("id"), stored.getRoomId());
        assertEquals(1, stored.getRoomFlag());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chat screen opens with the room's jid as "userId" and isGroupChat set.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(jid, chat.getStringExtra("userId"));
        assertTrue(chat.getBooleanExtra("isGroupChat", false));
        // Asking for one message before Long.MAX_VALUE returns the newest stored message, which
        // must be the new_friend_chat tip.
        ChatMessage tip = MessageDao.getInstance().getMessagesBefore("10100", jid, Long.MAX_VALUE, 1).get(0);
        assertEquals(activity.getString(R.string.new_friend_chat), tip.getContent());
        assertNotEquals("Alice", tip.getPacketId());
        // The avatar upload to "avatar/o/<jid>.jpg" and the chat message reach the server
        // asynchronously, so both are awaited before the message type is read.
        await(() -> server.state.files.containsKey("avatar/o/" + jid + ".jpg"));
        await(() -> server.state.chatMessages.size() == 1);
        assertEquals(1301, JSONObject.parseObject(server.state.chatMessages.get(0).getString("message")).getIntValue("type"));
    }

    @Test
    public void anEmptyOrTooLongNameIsRefused() {
        // A name of only spaces is refused as empty; the eleven-character name is then refused as
        // too long, and the server still has no room.
        CreateGroupActivity activity = create("  ");
        assertEquals(activity.getString(R.string.room_name_empty_error), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_group_name)).setText("名字名字名字名字名字名");
        activity.findViewById(R.id.tv_crate).performClick();
        assertEquals(activity.getString(R.string.tip_group_name_too_long), ShadowToast.getTextOfLatestToast());
        assertTrue(server.state.rooms.isEmpty());
    }
}
