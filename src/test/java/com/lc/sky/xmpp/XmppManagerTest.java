/*
 * Exercises message routing between the app's chat client and an in-process test server, with user
 * 10100 signed in as the local side. Outgoing chat, room and friend packets go out through
 * CoreManager. Each test then waits on the events a listener collects, or on the server's inboxes
 * and the local database, because replies arrive asynchronously. Incoming traffic is injected with
 * Chat.send on the shared server state. A listener must be registered after signIn and before the
 * traffic it is meant to see.
 */
package com.lc.sky.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.bean.User;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.bean.message.NewFriendMessage;
import com.lc.sky.db.DbHelper;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.db.dao.NewFriendMessageManager;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.xmpp.listener.MessageListener;
import com.lc.sky.xmpp.listener.XmppMessageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.Chat;

@RunWith(RobolectricTestRunner.class)
public class XmppManagerTest extends AppTestSupport {
    /**
     * Every listener callback appends one line here, so a test can assert both the kind and the
     * order of what arrived.
     */
    private final List<String> events = new ArrayList<>();

    private final MessageListener listener = new MessageListener() {
        @Override
        public boolean onNewMessage(String fromUserId, ChatMessage message, boolean isGroupMsg) {
            // Formatted as "new <sender> <content> <group flag>", for example "new 10101 hi alice
            // false" for a direct message.
            events.add("new " + fromUserId + " " + message.getContent() + " " + isGroupMsg);
            return true;
        }

        @Override
        public void onMessageSendStateChange(int messageState, String packetId) {
            // Formatted as "state <state> <packetId>". These tests expect 1 once the server's
            // receipt arrives and 2 when the server refuses the packet.
            events.add("state " + messageState + " " + packetId);
        }
    };

    /**
     * Builds a type 1 message marked as sent by 10100, the account every test signs in as. The
     * packet id is what receipts and database lookups match on.
     */
    private ChatMessage text(String packetId, String content) {
        ChatMessage message = new ChatMessage();
        message.setType(1);
        message.setPacketId(packetId);
        message.setContent(content);
        message.setFromUserId("10100");
        message.setTimeSend(System.currentTimeMillis());
        message.setMySend(true);
        return message;
    }

    @Test
    public void sentMessageIsRoutedAndReceiptMarksItSent() {
        signIn("10100");
        XmppManager.getInstance().addMessageListener(listener);
        ChatMessage message = text("p1", "hello bob");
        // The message is stored before sending so the receipt has a row to update; the later
        // findMsgById reads state 1 from that row.
        MessageDao.getInstance().saveMessage("10100", "10101", message);
        CoreManager.getInstance(app).sendChatMessage("10101", message);
        await(() -> !events.isEmpty());
        assertEquals("state 1 p1", events.get(0));
        assertEquals(1, MessageDao.getInstance().findMsgById("10100", "10101", "p1").getMessageState());
        // The server keeps the routed packet with the chat message as a JSON string under
        // "message", so it is parsed again to read its content.
        JSONObject routed = server.state.inboxes.get("10101").get(0);
        assertEquals("hello bob", new ChatMessage(routed.getString("message")).getContent());
    }

    @Test
    public void messageForSignedInUserIsStoredAndReachesListeners() throws Exception {
        signIn("10100");
        XmppManager.getInstance().addMessageListener(listener);
        // The payload still names 10100 as sender because text() sets that. The assertions below
        // show the receiver takes the sender from Chat.send's second argument, 10101, instead.
        JSONObject fromBob = JSONObject.parseObject(text("p2", "hi alice").toJsonString());
        Chat.send(server.state, "10101", 1, "10100", fromBob);
        await(() -> !events.isEmpty());
        assertEquals("new 10101 hi alice false", events.get(0));
        assertEquals("10101", MessageDao.getInstance().findMsgById("10100", "10101", "p2").getFromUserId());
    }

    @Test
    public void refusedMessagesGetState2() {
        signIn("10100");
        XmppManager.getInstance().addMessageListener(listener);
        // 99999 has no account on the test server, so this direct message is refused.
        CoreManager.getInstance(app).sendChatMessage("99999", text("p3", "nobody"));
        Set<String> members = new HashSet<>();
        members.add("10101");
        // The room lists only 10101, so 10100 is not a member and its room message is refused too.
        server.state.roomMembers.put("room1", members);
        CoreManager.getInstance(app).sendRoomMessage("room1", text("p4", "not mine"));
        await(() -> events.size() == 2);
        // Compared as sets because the two refusals may come back in either order.
        assertEquals(new HashSet<>(List.of("state 2 p3", "state 2 p4")), new HashSet<>(events));
        // Refused room traffic must not reach the other member's inbox.
        assertNull(server.state.inboxes.get("10101"));
    }

    @Test
    public void groupMessageReachesTheOtherMembers() {
        signIn("10100");
        XmppManager.getInstance().addMessageListener(listener);
        // The sender is a member here, so the packet is accepted. Only 10101's inbox is checked,
        // and it gets exactly one copy.
        Set<String> members = new HashSet<>(List.of("10100", "10101"));
        server.state.roomMembers.put("room1", members);
        CoreManager.getInstance(app).sendRoomMessage("room1", text("p5", "to the room"));
        await(() -> !events.isEmpty());
        assertEquals("state 1 p5", events.get(0));
        assertEquals(1, server.state.inboxes.get("10101").size());
    }

    @Test
    public void friendPacketReceiptReachesNewFriendListeners() {
        // Signing in as each user yields their User record; the last signIn makes 10100 the active
        // account again.
        User self = signIn("10100");
        User bob = signIn("10101");
        signIn("10100");
        List<Integer> states = new ArrayList<>();
        XmppManager.getInstance().addNewFriendListener(new XmppMessageListener() {
            @Override
            public void onMessageSent(String toUserId, NewFriendMessage message, int status) {
                states.add(status);
            }

            @Override
            public boolean shouldIntercept(NewFriendMessage message) {
                return false;
            }
        });
        NewFriendMessage message = NewFriendMessage.createWillSendMessage(self, 505, null, bob);
        CoreManager.getInstance(app).sendNewFriendMessage("10101", message);
        await(() -> !states.isEmpty());
        assertEquals(Integer.valueOf(1), states.get(0));
        // Friend packets go out with chatType 3, the same value passed to Chat.send for the
        // incoming request in the next test.
        assertEquals(3, server.state.inboxes.get("10101").get(0).getIntValue("chatType"));
    }

    @Test
    public void aFriendRequestNoListenerTakesIsKept() throws Exception {
        User self = signIn("10100");
        User bob = signIn("10101");
        signIn("10100");
        // The results are discarded; the calls only make sure both instances exist before the
        // packet is sent.
        NewFriendMessageManager.getInstance();
        XmppManager.getInstance();
        NewFriendMessage hello = NewFriendMessage.createWillSendMessage(bob, 500, "hi alice", self);
        // Sent from 10101 to 10100 with no friend listener registered, so the stored row is the
        // only thing to observe.
        Chat.send(server.state, "10101", 3, "10100", JSONObject.parseObject(JSON.toJSONString(hello)));
        String query = "SELECT json FROM new_friend WHERE ownerId = ? AND userId = ?";
        await(() -> {
            // The cursor is closed on every poll. The row is keyed by the receiving owner 10100
            // and the sender 10101.
            try (Cursor row = DbHelper.getInstance(app).getReadableDatabase().rawQuery(query, new String[]{"10100", "10101"})) {
                return row.moveToFirst() && row.getString(0).contains("hi alice");
            }
        });
    }
}
