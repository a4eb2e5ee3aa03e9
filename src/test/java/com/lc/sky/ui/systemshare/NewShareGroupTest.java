/*
 * Checks sharing a chat message into a group. The screen loads the user's rooms from the server
 * into an expandable list, and a tap asks for confirmation. Confirming either posts the message to
 * the room or, when the user is muted, shows a tip and sends nothing. A further test checks that a
 * destroyed screen leaves no receiver registered for the finish broadcast.
 */
package com.lc.sky.ui.systemshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.message.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class NewShareGroupTest extends AppTestSupport {

    /**
     * My one room, "Hikers" (jid1), which I created, then the first room of the list tapped.
     */
    private NewShareGroupActivity shareToMyRoom(long talkTime) {
        signIn("10100");
        JSONObject room = new JSONObject();
        room.put("id", "r1");
        room.put("jid", "jid1");
        room.put("name", "Hikers");
        room.put("userId", "10100");
        // talkTime is given in seconds: 0 leaves the room open, while the muted test passes the
        // current time in seconds plus 3600, an hour ahead.
        room.put("talkTime", talkTime);
        server.state.rooms.put("r1", room);
        // Membership is a concurrent set keyed by the room jid, holding the creator and Bob.
        server.state.roomMembers.put("jid1", ConcurrentHashMap.newKeySet());
        server.state.roomMembers.get("jid1").add("10100");
        server.state.roomMembers.get("jid1").add("10101");
        ChatMessage message = new ChatMessage();
        message.setType(1);
        message.setContent("look at this");
        // The message travels in the intent under "share_chat_message_code".
        Intent intent = new Intent(app, NewShareGroupActivity.class).putExtra("share_chat_message_code", message);
        NewShareGroupActivity activity = Robolectric.buildActivity(NewShareGroupActivity.class, intent).setup().get();
        ExpandableListView list = activity.findViewById(R.id.elv_list);
        // The adapter appears only after the rooms arrive, so the wait keeps the next line from
        // reading a null adapter.
        await(() -> list.getExpandableListAdapter() != null);
        assertEquals("Hikers", ((com.lc.sky.bean.Friend) list.getExpandableListAdapter().getChild(0, 0)).getNickName());
        // Flat position 1 is the first child of group 0, just under the group header, so this taps
        // Hikers; it relies on the group being expanded.
        list.performItemClick(null, 1, 0);
        return activity;
    }

    @Test
    public void theMessageGoesToTheChosenGroup() {
        NewShareGroupActivity activity = shareToMyRoom(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.sureTv).performClick();
        await(activity::isFinishing);
        // The first delivery the server recorded is addressed to the room jid, and its message
        // field holds the shared message as JSON text, parsed here to read the content.
        JSONObject delivery = server.state.chatMessages.get(0);
        assertEquals("jid1", delivery.getString("to"));
        assertEquals("look at this", JSONObject.parseObject(delivery.getString("message")).getString("content"));
    }

    @Test
    public void aClosedScreenNoLongerListensForTheFinishBroadcast() {
        signIn("10100");
        // The screen is built with no intent and destroyed straight away; any receiver left for
        // the finish action would show up in the application's receiver list.
        Robolectric.buildActivity(NewShareGroupActivity.class).setup().destroy();
        assertTrue(shadowOf((Application) app).getReceiversForIntent(new Intent("com.lst.chat.postbit.action.finish_activity")).isEmpty());
    }

    @Test
    public void aMutedMemberIsToldAndNothingIsSent() {
        // A talkTime an hour ahead means the member is still muted at the moment of confirming.
        NewShareGroupActivity activity = shareToMyRoom(System.currentTimeMillis() / 1000 + 3600);
        ShadowDialog.getLatestDialog().findViewById(R.id.sureTv).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        // The tip is a dialog whose message view shows tip_forward_ban; the server records no
        // message and the screen stays open.
        assertEquals(activity.getString(R.string.tip_forward_ban), ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        assertTrue(server.state.chatMessages.isEmpty());
        assertFalse(activity.isFinishing());
    }
}
