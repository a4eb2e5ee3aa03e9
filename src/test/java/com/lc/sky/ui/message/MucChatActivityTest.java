/*
 * Drives the group chat screen for room1 against the fake server. open sets room1's server member
 * set, signs in as 10100, and starts MucChatActivity as a group chat titled Team. saveRoom adds
 * the local group record (room id r1) and its members, which the mention picker and the call
 * invite screens read. Tests send text, cards and mentions, then read back what reached 10101's
 * inbox, the row shown, and the copy stored under 10100 and room1. Other tests cover refusal for a
 * non-member, the more-menu, group voice-call invitations, deleting from the long-press popup, and
 * recording a course. The row and typeAndSend helpers come from ChatActivityTest.
 */
package com.lc.sky.ui.message;

import static com.lc.sky.ui.message.ChatActivityTest.row;
import static com.lc.sky.ui.message.ChatActivityTest.typeAndSend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.call.CallState;
import com.lc.sky.call.JitsiInviteActivity;
import com.lc.sky.call.Jitsi_connecting_second;
import com.lc.sky.call.SeacherJitsiInviteActivity;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.db.dao.RoomMemberDao;
import com.lc.sky.ui.contacts.BlackQueryFriendsActivity;
import com.lc.sky.ui.other.BasicInfoActivity;
import com.lc.sky.view.NewChatBottomView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

import server.Chat;

@RunWith(RobolectricTestRunner.class)
public class MucChatActivityTest extends AppTestSupport {
    /**
     * Runs what the clicks left queued (ButterKnife re-enables clicks from the main looper), so that
     * the next test's first click counts.
     */
    @After
    public void runQueued() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Replaces room1's server member set on each call. Whether 10100 is in it decides whether the
     * server accepts what the test sends: open("10101") leaves the sender out.
     */
    private MucChatActivity open(String... members) {
        server.state.roomMembers.put("room1", new HashSet<>(List.of(members)));
        signIn("10100");
        // userId is the group jid, nickName becomes the title, and isGroupChat marks the screen as
        // a group chat.
        Intent intent = new Intent(app, MucChatActivity.class).putExtra("userId", "room1").putExtra("nickName", "Team").putExtra("isGroupChat", true);
        return Robolectric.buildActivity(MucChatActivity.class, intent).setup().get();
    }

    @Test
    public void textGoesToTheOtherMembersAndTheirMessagesShow() throws Exception {
        MucChatActivity activity = open("10100", "10101");
        assertEquals("Team", ((TextView) activity.findViewById(R.id.layout_title)).getText().toString());
        typeAndSend(activity, "hello team");
        // State 1 is the accepted state that the tests wait for; the routed copy in 10101's inbox
        // carries chatType 2 and "to" room1.
        await(() -> activity.chatMessages.size() == 1 && activity.chatMessages.get(0).getMessageState() == 1);
        JSONObject routed = server.state.inboxes.get("10101").get(0);
        assertEquals(2, routed.getIntValue("chatType"));
        assertEquals("room1", routed.getString("to"));

        ChatMessage fromBob = new ChatMessage();
        fromBob.setType(1);
        fromBob.setPacketId("g1");
        fromBob.setContent("hi all");
        fromBob.setFromUserName("bob");
        // The incoming ChatMessage sets no sender id, yet the stored copy reports 10101, so the
        // sender comes from the id passed to Chat.send. Bob's message is the second message, so it
        // shows at row 1.
        Chat.send(server.state, "10101", 2, "room1", JSONObject.parseObject(fromBob.toJsonString()));
        await(() -> activity.chatMessages.size() == 2);
        assertEquals("hi all", ((TextView) row(activity, 1).findViewById(R.id.chat_text)).getText().toString());
        assertEquals("10101", MessageDao.getInstance().findMsgById("10100", "room1", "g1").getFromUserId());
    }

    @Test
    public void aFriendsCardGoesToTheRoomAndOpensTheProfile() {
        MucChatActivity activity = open("10100", "10101");
        activity.findViewById(R.id.moreLayout).performClick();
        // The decor view is laid out so the menu RecyclerView creates its children; item 1 is the
        // card item, which starts the friend picker for a result.
        ChatActivityTest.layout(activity.getWindow().getDecorView());
        ((RecyclerView) activity.findViewById(R.id.rl_menu)).getChildAt(1).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BlackQueryFriendsActivity.class.getName(), pick.getComponent().getClassName());
        Friend bob = new Friend();
        bob.setUserId("10101");
        bob.setNickName("Bob");
        // Returning Bob in the "friend" extra is what sends the card into the room.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("friend", bob));
        await(() -> activity.chatMessages.get(0).getMessageState() == 1);
        // The card's objectId carries the shared user's id, and its row shows Bob's nickname.
        // Clicking that row opens BasicInfoActivity for 10101.
        ChatMessage card = new ChatMessage(server.state.inboxes.get("10101").get(0).getString("message"));
        assertEquals(ChatActivity.TYPE_CARD, card.getType());
        assertEquals("10101", card.getObjectId());
        TextView shown = row(activity, 0).findViewById(R.id.chat_text);
        assertEquals("Bob", shown.getText().toString());
        shown.performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(BasicInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10101", profile.getStringExtra("userId"));
    }

    @Test
    public void notAMemberTheMessageIsRefused() {
        // Only 10101 is a member, so the server refuses 10100's text. The message ends in state 2,
        // and no inbox receives it.
        MucChatActivity activity = open("10101");
        typeAndSend(activity, "let me in");
        await(() -> activity.chatMessages.get(0).getMessageState() == 2);
        assertNull(server.state.inboxes.get("10101"));
    }

    @Test
    public void groupMoreGridKeepsTheGroupItemsAndNoCallDuringACall() {
        MucChatActivity activity = open("10100", "10101");
        activity.findViewById(R.id.moreLayout).performClick();
        RecyclerView menu = activity.findViewById(R.id.rl_menu);
        // The group grid holds 3 items, and setSnapchatIv(true) does not change that count.
        assertEquals(3, menu.getAdapter().getItemCount());
        ((NewChatBottomView) activity.findViewById(R.id.chat_bottom_view)).setSnapchatIv(true);
        assertEquals(3, menu.getAdapter().getItemCount());

        // CallState.isCalling is a static flag. It is set only around the click and reset before
        // the assertion, so later steps and later tests see false. Item 2 is the voice item.
        CallState.isCalling = true;
        ChatActivityTest.layout(activity.getWindow().getDecorView());
        menu.getChildAt(2).performClick();
        CallState.isCalling = false;
        assertEquals(activity.getString(R.string.calling_and_not_invite_again), ShadowToast.getTextOfLatestToast());

        // out of a call, the voice item opens the room's invite screen; bob, found by search, is called
        saveRoom();
        menu.getChildAt(2).performClick();
        // tv2 is the dialog choice that opens the invite screen. Its intent carries type 3, the
        // same value inviteSearchNarrowsTheMemberList passes along with voicejid and roomid.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, invite.getIntExtra("type", 0));
        JitsiInviteActivity screen = Robolectric.buildActivity(JitsiInviteActivity.class, invite).setup().get();
        screen.findViewById(R.id.searchLayout).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        SeacherJitsiInviteActivity finder = Robolectric.buildActivity(SeacherJitsiInviteActivity.class, search).setup().get();
        // The search screen's first content child holds an EditText at index 0 and a ListView at
        // index 1. Typing "bo" narrows the list to bob, who is picked at position 0.
        ViewGroup found = (ViewGroup) ((ViewGroup) finder.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) found.getChildAt(0)).setText("bo");
        ((ListView) found.getChildAt(1)).performItemClick(null, 0, 0);
        // Robolectric-built activities do not pass results to each other, so the finder's result
        // code and intent are handed to the invite screen by hand.
        shadowOf(screen).receiveResult(search, shadowOf(finder).getResultCode(), shadowOf(finder).getResultIntent());
        screen.findViewById(R.id.tv_confirm).performClick();
        // the call screen opens once the invitation's answer is back
        await(screen::isFinishing);
        // The call group is keyed to the room id r1, not the jid room1. The invited 10101 is
        // listed with status 0.
        JSONObject call = server.state.callGroups.values().iterator().next();
        assertEquals("r1", call.getString("jid"));
        assertEquals(0, call.getJSONObject("members").getJSONObject("10101").getIntValue("status"));

        // from the call screen, carol, who joined the room since, is added to the running call
        RoomMember carol = new RoomMember();
        carol.setUserId("10102");
        carol.setUserName("carol");
        // Carol is saved only locally under r1; the invite list is built from these stored
        // members.
        RoomMemberDao.getInstance().saveRoomMember("r1", carol);
        // The call screen is started from the intent the invite screen launched. In its content
        // root, child 1 is the control that adds members.
        Jitsi_connecting_second callScreen = Robolectric.buildActivity(Jitsi_connecting_second.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((ViewGroup) ((ViewGroup) callScreen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        JitsiInviteActivity add = Robolectric.buildActivity(JitsiInviteActivity.class, shadowOf(callScreen).getNextStartedActivity()).setup().get();
        ListView rows = ((PullToRefreshListView) add.findViewById(R.id.invitelist)).getRefreshableView();
        // The test waits until the adapter holds at least two rows beyond its headers, then
        // populates child views. Every row whose text contains carol is clicked.
        await(() -> rows.getAdapter().getCount() >= rows.getHeaderViewsCount() + 2);
        shadowOf(rows).populateItems();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), "carol")) {
                rows.getChildAt(i).performClick();
            }
        }
        add.findViewById(R.id.tv_confirm).performClick();
        // Success means the running call object gains 10102, and callGroups still holds one entry,
        // so no second call was created.
        await(() -> call.getJSONObject("members").containsKey("10102"));
        assertEquals(1, server.state.callGroups.size());
    }

    @Test
    public void inviteSearchNarrowsTheMemberList() {
        signIn("10100");
        saveRoom();
        RoomMember carol = new RoomMember();
        carol.setUserId("10102");
        carol.setUserName("carol");
        RoomMemberDao.getInstance().saveRoomMember("r1", carol);
        // Opens the invite screen directly with the same extras the voice item sends.
        Intent invite = new Intent(app, JitsiInviteActivity.class).putExtra("type", 3).putExtra("voicejid", "room1").putExtra("roomid", "r1");
        JitsiInviteActivity screen = Robolectric.buildActivity(JitsiInviteActivity.class, invite).setup().get();
        ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.invitelist)).getRefreshableView();
        // Header and footer views are counted by the adapter, so they are subtracted. That way
        // each count covers member rows only: 2 before searching, 1 after typing car.
        int frame = rows.getHeaderViewsCount() + rows.getFooterViewsCount();
        assertEquals(2, rows.getAdapter().getCount() - frame);
        ((EditText) screen.findViewById(R.id.search_edit)).setText("car");
        assertEquals(1, rows.getAdapter().getCount() - frame);
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, anywhere
     * under the row.
     */
    private static boolean shows(View row, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The group as stored on joining it: room1 (room id r1) with alice and bob. */
    private void saveRoom() {
        // Maps jid room1 to room id r1 for owner 10100; members are stored under r1, not room1.
        Friend room = new Friend();
        room.setOwnerId("10100");
        room.setUserId("room1");
        room.setRoomId("r1");
        room.setNickName("Team");
        FriendDao.getInstance().saveFriend(room);
        for (String[] user : new String[][]{{"10100", "alice"}, {"10101", "bob"}}) {
            RoomMember member = new RoomMember();
            member.setUserId(user[0]);
            member.setUserName(user[1]);
            RoomMemberDao.getInstance().saveRoomMember("r1", member);
        }
    }

    @Test
    public void longPressMenuDeletesTheMessage() {
        MucChatActivity activity = open("10100", "10101");
        typeAndSend(activity, "oops");
        await(() -> activity.chatMessages.size() == 1 && activity.chatMessages.get(0).getMessageState() == 1);
        String packetId = activity.chatMessages.get(0).getPacketId();
        // The long press opens longClickPopup. Its delete item removes the message from the list
        // and from the database, which the test asserts without waiting.
        row(activity, 0).findViewById(R.id.chat_warp_view).performLongClick();
        View delete = activity.longClickPopup.getContentView().findViewById(R.id.item_chat_del_tv);
        delete.performClick();
        assertTrue(activity.chatMessages.isEmpty());
        assertNull(MessageDao.getInstance().findMsgById("10100", "room1", packetId));
    }

    @Test
    public void typingAtPicksAMemberWhomTheSentTextNames() {
        MucChatActivity activity = open("10100", "10101");
        saveRoom();
        EditText input = activity.findViewById(R.id.chatEt);
        input.setText("hi ");
        // Appending "@" opens the mention dialog. Its list shows both saved members, and searching
        // "bo" leaves only bob.
        input.append("@");
        assertTrue(activity.atDialog.isShowing());
        RecyclerView members = activity.atDialog.findViewById(R.id.recyclerView);
        ChatActivityTest.layout(members);
        assertEquals(2, members.getChildCount());
        ((EditText) activity.atDialog.findViewById(R.id.searchTv)).setText("bo");
        ChatActivityTest.layout(members);
        assertEquals(1, members.getChildCount());
        View bob = members.getChildAt(0);
        assertEquals("bob", ((TextView) bob.findViewById(R.id.nameTv)).getText().toString());
        bob.performClick();
        // Picking bob replaces the typed "@" with "@bob " and keeps the text before it.
        assertEquals("hi @bob ", input.getText().toString());
        activity.findViewById(R.id.sendIv).performClick();
        await(() -> activity.chatMessages.size() == 1 && activity.chatMessages.get(0).getMessageState() == 1);
        ChatMessage routed = new ChatMessage(server.state.inboxes.get("10101").get(0).getString("message"));
        // The trailing space is trimmed before sending, and objectId carries the mentioned user's
        // id in both the routed and the stored copy.
        assertEquals("hi @bob", routed.getContent());
        assertEquals("10101", routed.getObjectId());
        assertEquals("10101", MessageDao.getInstance().findMsgById("10100", "room1", activity.chatMessages.get(0).getPacketId()).getObjectId());
        assertEquals("hi @bob", ((TextView) row(activity, 0).findViewById(R.id.chat_text)).getText().toString());
    }

    @Test
    public void aMentionDeletedFromTheTextIsNotSent() {
        MucChatActivity activity = open("10100", "10101");
        saveRoom();
        EditText input = activity.findViewById(R.id.chatEt);
        input.append("@");
        RecyclerView members = activity.atDialog.findViewById(R.id.recyclerView);
        ((EditText) activity.atDialog.findViewById(R.id.searchTv)).setText("bo");
        ChatActivityTest.layout(members);
        members.getChildAt(0).performClick();
        // Replacing the text removes "@bob". The chosen mention is therefore not sent, and
        // objectId stays empty even though the new text contains "@".
        input.setText("mail me at a@b.c");
        activity.findViewById(R.id.sendIv).performClick();
        await(() -> server.state.inboxes.containsKey("10101"));
        ChatMessage routed = new ChatMessage(server.state.inboxes.get("10101").get(0).getString("message"));
        assertEquals("mail me at a@b.c", routed.getContent());
        assertTrue(android.text.TextUtils.isEmpty(routed.getObjectId()));
    }

    /**
     * Stores a text message in 10100's room1 chat, with the packet id as its content. mySend is
     * true only for 10100's own messages.
     */
    private ChatMessage save(String packetId, String from, long time) {
        ChatMessage message = new ChatMessage();
        message.setType(1);
        message.setPacketId(packetId);
        message.setFromUserId(from);
        message.setContent(packetId);
        message.setTimeSend(time);
        message.setMySend(from.equals("10100"));
        MessageDao.getInstance().saveMessage("10100", "room1", message);
        return message;
    }

    /** Long-press on my first message records, on my last one saves: named, my messages in between go to the server in order. */
    @Test
    public void recordsMyMessagesFromTheChatPopup() {
        // The record manager is a singleton, so it is reset to keep state from another test out.
        com.lc.sky.course.CourseRecordManager.getInstance().reset();
        server.state.roomMembers.put("room1", new HashSet<>(List.of("10100", "10101")));
        signIn("10100");
        long now = System.currentTimeMillis();
        // Times run from 3 s before now up to now, so the order is m1, b1, m2, m3, and only b1 is
        // Bob's.
        ChatMessage first = save("m1", "10100", now - 3000);
        save("b1", "10101", now - 2000);
        save("m2", "10100", now - 1000);
        ChatMessage last = save("m3", "10100", now);
        Intent intent = new Intent(app, MucChatActivity.class).putExtra("userId", "room1").putExtra("nickName", "Team");
        MucChatActivity activity = Robolectric.buildActivity(MucChatActivity.class, intent).setup().get();
        View anchor = activity.findViewById(R.id.chat_bottom_view);

        // onItemLongClick is called directly with an anchor view and the message. The popup on the
        // first message offers record_course, which starts recording; the popup on the last offers
        // save_course.
        activity.onItemLongClick(anchor, null, first);
        TextView record = activity.longClickPopup.getContentView().findViewById(R.id.item_chat_record);
        assertEquals(app.getString(R.string.record_course), record.getText().toString());
        record.performClick();
        activity.onItemLongClick(anchor, null, last);
        record = activity.longClickPopup.getContentView().findViewById(R.id.item_chat_record);
        assertEquals(app.getString(R.string.save_course), record.getText().toString());
        record.performClick();
        // Saving returns the manager to idle and opens a dialog that asks for the course name.
        assertEquals(com.lc.sky.course.CourseRecordManager.STATE_IDLE, com.lc.sky.course.CourseRecordManager.getInstance().getState());

        AlertDialog named = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.content)).setText("Lesson one");
        named.findViewById(R.id.sure_btn).performClick();
        await(() -> server.state.courses.containsKey("10100"));
        JSONObject course = server.state.courses.get("10100").get(0);
        assertEquals("Lesson one", course.getString("courseName"));
        // Only my messages between the first and the last are kept, joined by commas in time
        // order, so Bob's b1 is left out.
        assertEquals("m1,m2,m3", course.getString("messageIds"));
        assertEquals("room1", course.getString("roomJid"));
    }
}
