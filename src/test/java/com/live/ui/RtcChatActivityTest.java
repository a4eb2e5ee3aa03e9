/*
 * Drives the live audio room screen in Robolectric against an in-process server holding room r1,
 * which 10100 created and 10101 joined. Each test opens the screen as one user and acts through
 * its views and dialogs. It then waits for the result on the server state, in the chat list or in
 * a toast, because server calls complete asynchronously. Room messages go to, and are found under,
 * JID, while r1 is the id the screen shows and copies. Several tests edit the room's member
 * records on the server between steps and then check how the screen reacts.
 */
package com.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.call.GroupVideoActivity;
import com.lc.sky.call.JitsiFloatService;
import com.lc.sky.call.JitsiInviteActivity;
import com.lc.sky.call.Jitsi_connecting_second;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.db.dao.RoomMemberDao;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.video.VideoRecorderActivity;
import com.lc.sky.xmpp.XmppManager;
import com.live.bean.LiveInfoVoResponse;
import com.live.rtc.RtcControllerImpl;
import com.valbevan.LiveChatBottomView;
import com.valbevan.LiveChatContentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import server.Chat;
import server.Live;

@RunWith(RobolectricTestRunner.class)
public class RtcChatActivityTest extends AppTestSupport {
    /**
     * The room's chat address: post() sends to it, delivered() looks for it, and locally stored
     * room messages are keyed by it.
     */
    private static final String JID = "liver1";
    private JSONObject room;
    /**
     * Kept so a test can drive the screen's lifecycle, as closingTheScreenStopsTheRoomClock does
     * with destroy().
     */
    private ActivityController<RtcChatActivity> controller;

    @Before
    public void room() throws Exception {
        // 10100 creates r1, so it is the anchor in the tests below. Both users then enter, which
        // makes the header count two online.
        room = Live.addRoom(server.state, "r1", "Morning talk", "10100", 1);
        Live.enter(server.state, room, server.state.users.get("10100"));
        Live.enter(server.state, room, server.state.users.get("10101"));
        // Entering can leave packets in the inboxes. Clearing them lets tests count only what they
        // cause, such as the two inbox entries awaited in invitesTheRoomToAMeeting.
        server.state.inboxes.clear();
    }

    private JSONObject member(String userId) {
        // Returns the live server-side record, so writes to it (talkState, role, removal) take
        // effect on the server at once.
        return room.getJSONObject("members").getJSONObject(userId);
    }

    private RtcChatActivity open(String userId) {
        signIn(userId);
        // The room JSON is round-tripped through fastjson into the extra type the screen reads.
        LiveInfoVoResponse.RoomInfoVo info = JSON.parseObject(room.toJSONString(), LiveInfoVoResponse.RoomInfoVo.class);
        Intent intent = new Intent(app, RtcChatActivity.class).putExtra("roomInfoVo", info).putExtra("connMic", false);
        controller = Robolectric.buildActivity(RtcChatActivity.class, intent).setup();
        RtcChatActivity activity = controller.get();
        // Waits until the header shows two online, so the screen has loaded the room from the
        // server before the test acts.
        await(() -> "2人在线".equals(text(activity, R.id.zaixianrenshu)));
        return activity;
    }

    private static String text(RtcChatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds a room message as relayed from `from` and posts it to JID with chatType 2. The random
     * packet id keeps repeated contents distinct.
     */
    private void post(String from, int type, String content, long timeSend) throws Exception {
        JSONObject message = new JSONObject();
        message.put("type", type);
        message.put("content", content);
        message.put("fromUserName", server.state.users.get(from).getString("nickName"));
        message.put("timeSend", timeSend);
        message.put("packetId", UUID.randomUUID().toString().replace("-", ""));
        Chat.send(server.state, from, 2, JID, message);
    }

    private boolean delivered(String content) {
        // Each logged entry carries the chat message as a JSON string under "message", so it is
        // parsed again to match on content.
        return server.state.chatMessages.stream().anyMatch(d -> JID.equals(d.getString("to"))
                && content.equals(JSON.parseObject(d.getString("message")).getString("content")));
    }

    /**
     * Returns the list index of the first row whose content matches, or -1; tests compare indices
     * to check order.
     */
    private static int shown(RtcChatActivity activity, String content) {
        ListView list = activity.findViewById(R.id.chat_content_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (content.equals(((ChatMessage) list.getAdapter().getItem(i)).getContent())) {
                return i;
            }
        }
        return -1;
    }

    private static void tapSender(RtcChatActivity activity, int position) {
        LiveChatContentView list = activity.findViewById(R.id.chat_content_view);
        // Clicking a row with a null view is enough to open the member dialog used by the ban and
        // admin tests.
        list.performItemClick(null, position, position);
    }

    private static void menu(RtcChatActivity activity, int button) {
        // The exit icon opens the management dialog; its buttons are then reached through the
        // latest dialog.
        activity.findViewById(R.id.rtc_audioliveroom_iv_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void showsTheRoomHeader() {
        RtcChatActivity a = open("10100");
        assertEquals("Morning talk", text(a, R.id.name));
        assertEquals("本场话题：Morning talk", text(a, R.id.hauti));
        // The room clock shows two digits each for hours, minutes and seconds.
        assertTrue(text(a, R.id.shijian).matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void copiesTheRoomId() {
        RtcChatActivity a = open("10101");
        a.findViewById(R.id.rtc_audioliveroom_iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the room id r1, not the chat address.
        assertEquals("r1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.alirtc_audioliveroom_string_copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsTextToTheRoomUnlessBanned() {
        RtcChatActivity a = open("10101");
        LiveChatBottomView bar = a.findViewById(R.id.chat_bottom_view);
        bar.getmChatEdit().setText("hello room");
        bar.findViewById(R.id.sendIv).performClick();
        await(() -> delivered("hello room"));
        assertTrue(shown(a, "hello room") >= 0);

        // The ban is set on the server only. The refused send must then be neither delivered nor
        // added to the list.
        member("10101").put("talkState", 1);
        bar.getmChatEdit().setText("still here");
        bar.findViewById(R.id.sendIv).performClick();
        await(() -> a.getString(R.string.has_been_banned).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(delivered("still here"));
        assertEquals(-1, shown(a, "still here"));
    }

    @Test
    public void mentionsAMember() {
        RtcChatActivity a = open("10100");
        // The mention list is filled from locally stored room members, so this waits for 10101 to
        // be stored first.
        await(() -> RoomMemberDao.getInstance().getRoomMember("r1", "10101") != null);
        LiveChatBottomView bar = a.findViewById(R.id.chat_bottom_view);
        bar.getmChatEdit().setText("@");
        PopupWindow mentions = shadowOf((Application) app).getLatestPopupWindow();
        assertTrue(mentions.isShowing());
        // Typing "@" opens a popup with two entries.
        assertEquals(2, ((ListView) mentions.getContentView()).getAdapter().getCount());

        bar.getmChatEdit().setText("@Bob see this");
        bar.findViewById(R.id.sendIv).performClick();
        await(() -> delivered("@Bob see this"));
    }

    @Test
    public void loadsTheHistoryAndFollowsTheRoom() throws Exception {
        post("10101", 1, "earlier", System.currentTimeMillis() - 60000);
        // Type 961 from 10100 is posted 30 seconds after "earlier". The next assertion expects the
        // screen to show it as "主播已下线" after "earlier".
        post("10100", 961, "", System.currentTimeMillis() - 30000);
        RtcChatActivity a = open("10100");
        await(() -> shown(a, "earlier") >= 0);
        assertTrue(shown(a, "主播已下线") > shown(a, "earlier"));

        // Posted after the screen is open, so it must arrive live rather than through history.
        post("10101", 1, "live now", System.currentTimeMillis());
        await(() -> shown(a, "live now") >= 0);
    }

    @Test
    public void aRefreshPutsOlderStoredMessagesInFront() throws Exception {
        post("10101", 1, "earlier", System.currentTimeMillis() - 60000);
        RtcChatActivity a = open("10100");
        await(() -> shown(a, "earlier") >= 0);
        ChatMessage older = new ChatMessage();
        older.setType(1);
        older.setContent("much earlier");
        older.setPacketId("old1");
        older.setTimeSend(System.currentTimeMillis() - 120000);
        // Stored locally only, under owner 10100 and JID, two minutes back and so one minute
        // before "earlier".
        MessageDao.getInstance().saveMessage("10100", JID, older);
        // This broadcast makes the screen reload, and the stored message must then come before
        // "earlier".
        app.sendBroadcast(new Intent("com.lst.chat.postbit.action.msg_ui_update"));
        await(() -> shown(a, "much earlier") >= 0);
        assertTrue(shown(a, "much earlier") < shown(a, "earlier"));
    }

    @Test
    public void aMessageLeftUnsentDoesNotStopLaterOnes() throws Exception {
        RtcChatActivity a = open("10101");
        // Removing the room from the server makes the next send fail with the server's text.
        server.state.liveRooms.remove("r1");
        LiveChatBottomView bar = a.findViewById(R.id.chat_bottom_view);
        bar.getmChatEdit().setText("not sent");
        bar.findViewById(R.id.sendIv).performClick();
        await(() -> "no such room".equals(ShadowToast.getTextOfLatestToast()));
        // A later incoming message must still be shown after the failed send.
        post("10100", 1, "still arriving", System.currentTimeMillis());
        await(() -> shown(a, "still arriving") >= 0);
    }

    @Test
    public void aUserMissingFromTheMemberListCanStillSendAndLeave() {
        RtcChatActivity a = open("10101");
        // The server no longer lists 10101, yet sending, picking photos and opening the menu must
        // still work.
        room.getJSONObject("members").remove("10101");
        LiveChatBottomView bar = a.findViewById(R.id.chat_bottom_view);
        bar.getmChatEdit().setText("one more");
        bar.findViewById(R.id.sendIv).performClick();
        await(() -> delivered("one more"));
        a.findViewById(R.id.photoLayout).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity() != null);
        a.findViewById(R.id.rtc_audioliveroom_iv_exit).performClick();
        Dialog manage = ShadowDialog.getLatestDialog();
        // Without a member record, the ban list button btn4 is hidden while the leave button btn5
        // stays visible.
        assertEquals(View.GONE, manage.findViewById(R.id.btn4).getVisibility());
        assertEquals(View.VISIBLE, manage.findViewById(R.id.btn5).getVisibility());
    }

    @Test
    public void aKickAddressedToMeShowsTheServerTextAndLeaves() throws Exception {
        RtcChatActivity a = open("10101");
        JSONObject kick = new JSONObject();
        // A type 927 packet addressed by toUserId to the open user. The screen shows its content
        // as a toast and then finishes.
        kick.put("type", 927);
        kick.put("content", "removed from the room");
        kick.put("toUserId", "10101");
        kick.put("timeSend", System.currentTimeMillis());
        kick.put("packetId", UUID.randomUUID().toString().replace("-", ""));
        Chat.send(server.state, "10100", 2, JID, kick);
        await(() -> "removed from the room".equals(ShadowToast.getTextOfLatestToast()));
        await(a::isFinishing);
    }

    @Test
    public void closingTheScreenStopsTheRoomClock() throws Exception {
        RtcChatActivity a = open("10100");
        // After destroy, two idle passes 1.5 seconds apart must leave the clock text unchanged. A
        // running clock would have changed its seconds field in that time.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        String time = text(a, R.id.shijian);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(time, text(a, R.id.shijian));
    }

    @Test
    public void anchorBansAndUnbansAMember() throws Exception {
        post("10101", 1, "earlier", System.currentTimeMillis() - 60000);
        RtcChatActivity a = open("10100");
        await(() -> shown(a, "earlier") >= 0);
        // Tapping a message from 10101 opens the member dialog for its sender.
        tapSender(a, shown(a, "earlier"));
        ShadowDialog.getLatestDialog().findViewById(R.id.no_gag).performClick();
        // The ban lands on the server record as talkState 1.
        await(() -> member("10101").getIntValue("talkState") == 1);
        await(() -> "该用户已禁言！".equals(ShadowToast.getTextOfLatestToast()));

        // btn4 lists banned members. populateItems makes the ListView create its row views so that
        // row 0 can be clicked.
        menu(a, R.id.btn4);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.btn).performClick();
        await(() -> member("10101").getIntValue("talkState") == 0);
        await(() -> "该用户已取消禁言！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anchorMakesAndRemovesAnAdmin() throws Exception {
        post("10101", 1, "earlier", System.currentTimeMillis() - 60000);
        RtcChatActivity a = open("10100");
        await(() -> shown(a, "earlier") >= 0);
        tapSender(a, shown(a, "earlier"));
        ShadowDialog.getLatestDialog().findViewById(R.id.one_gag).performClick();
        // one_gag gives 10101 role 3 on the server, and removing it from the btn3 list sets role
        // 4.
        await(() -> member("10101").getIntValue("role") == 3);

        menu(a, R.id.btn3);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.btn).performClick();
        await(() -> member("10101").getIntValue("role") == 4);
    }

    @Test
    public void refusedBanShowsTheServerMessageAndEmptyListsSaySo() throws Exception {
        // 10101 gets role 3 before the screen opens and then tries to ban the anchor. The server
        // refuses, and its text is shown as a toast.
        member("10101").put("role", 3);
        post("10100", 1, "from the anchor", System.currentTimeMillis() - 60000);
        RtcChatActivity a = open("10101");
        await(() -> shown(a, "from the anchor") >= 0);
        tapSender(a, shown(a, "from the anchor"));
        ShadowDialog.getLatestDialog().findViewById(R.id.no_gag).performClick();
        await(() -> "the anchor cannot be banned".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, member("10100").getIntValue("talkState"));

        // Nobody is banned, so opening the ban list shows the empty-list toast.
        menu(a, R.id.btn4);
        await(() -> "暂无禁言列表！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void micSpeakerAndVoiceEffects() {
        RtcChatActivity a = open("10100");
        // btn1 turns the microphone off, as both the toast and the controller's local audio flag
        // show.
        menu(a, R.id.btn1);
        assertEquals(a.getString(R.string.alirtc_audioliveroom_string_mute_mic_enable), ShadowToast.getTextOfLatestToast());
        assertFalse(RtcControllerImpl.getInstance().isLocalAudioEnabled());

        RecyclerView functions = a.findViewById(R.id.rtc_audioliveroom_rcy_function_views);
        // Adapter positions in the function row: position 1 switches the speaker on, and position
        // 4 opens the voice effects sheet.
        functions.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(a.getString(R.string.alirtc_audioliveroom_string_speaker_phone_enable), ShadowToast.getTextOfLatestToast());
        assertTrue(RtcControllerImpl.getInstance().isSpeakerEnabled());

        functions.findViewHolderForAdapterPosition(4).itemView.performClick();
        Dialog effects = ShadowDialog.getLatestDialog();
        assertEquals("Voice effects", ((TextView) effects.findViewById(R.id.rtc_audioliveroom_tv_title_bottom_dialog)).getText().toString());
    }

    @Test
    public void leavesTheRoomOnlyWhenTheServerAgrees() {
        RtcChatActivity a = open("10101");
        // Joining a channel first lets the final assertion see the channel cleared on leave.
        RtcControllerImpl.getInstance().joinChannel(0, "r1", 0, false);
        // With the member removed, the server refuses the leave and the screen must stay open.
        room.getJSONObject("members").remove("10101");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "not a member of the room".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        // Restoring an online member record lets the second leave, through btn5, succeed; the
        // server then marks the member offline.
        room.getJSONObject("members").put("10101", new JSONObject(JSON.parseObject("{\"userId\":\"10101\",\"role\":4,\"online\":true}")));
        menu(a, R.id.btn5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(a::isFinishing);
        assertFalse(member("10101").getBooleanValue("online"));
        assertEquals(null, RtcControllerImpl.getInstance().getChannelId());
    }

    @Test
    public void invitesTheRoomToAMeeting() {
        RtcChatActivity a = open("10100");
        LiveChatBottomView bar = a.findViewById(R.id.chat_bottom_view);
        // The more panel must be opened and the main looper idled before the video call button
        // inside it can be clicked.
        bar.findViewById(R.id.moreLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        bar.findViewById(R.id.videoCallLayout).performClick();
        // tv2 in the call dialog starts the invite screen with type 3, the same type the joined
        // meeting carries below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
        Intent invite = shadowOf(a).getNextStartedActivity();
        assertEquals(JitsiInviteActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals(3, invite.getIntExtra("type", 0));

        // The invite list is built from locally stored room members, so 10101 must be stored
        // before the screen is built.
        await(() -> RoomMemberDao.getInstance().getRoomMember("r1", "10101") != null);
        JitsiInviteActivity screen = Robolectric.buildActivity(JitsiInviteActivity.class, invite).setup().get();
        ListView members = ((PullToRefreshListView) screen.findViewById(R.id.invitelist)).getRefreshableView();
        shadowOf(members).populateItems();
        // getHeaderViewsCount skips the pull-to-refresh list's header rows, so this clicks the
        // first member row.
        members.getChildAt(members.getHeaderViewsCount()).performClick();
        screen.findViewById(R.id.tv_confirm).performClick();
        await(() -> !server.state.callGroups.isEmpty());
        JSONObject call = server.state.callGroups.values().iterator().next();
        assertEquals("r1", call.getString("jid"));
        // The server opens a call group for r1 with 10101 invited at status 0.
        assertEquals(0, call.getJSONObject("members").getJSONObject("10101").getIntValue("status"));
        await(screen::isFinishing);
        assertEquals(Jitsi_connecting_second.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // the invitation waits in Bob's inbox; his chat host, once he is signed in, rings with it
        // and the room gets the call's notice (13003), which Bob's list of the room's invitations shows
        String groupKeyJid = call.getString("groupKeyJid");
        // Two entries are expected: the 13019 invitation and the room notice.
        await(() -> server.state.inboxes.getOrDefault("10101", new ArrayList<>()).size() == 2);
        JSONObject invitation = server.state.inboxes.get("10101").stream().map(d -> JSON.parseObject(d.getString("message")))
                .filter(m -> m.getIntValue("type") == 13019).findFirst().get();
        assertEquals(groupKeyJid, invitation.getString("other"));
        signIn("10101");
        // The instance is fetched only for its setup as 10101; the ring is then seen as a started
        // service.
        XmppManager.getInstance();
        await(() -> shadowOf((Application) app).peekNextStartedService() != null);
        Intent ring = shadowOf((Application) app).getNextStartedService();
        assertEquals(JitsiFloatService.class.getName(), ring.getComponent().getClassName());
        assertEquals("r1", ring.getStringExtra("roomid"));
        assertEquals(JID, ring.getStringExtra("groupId"));
        assertEquals("10100", ring.getStringExtra("launchId"));

        // The one stored room message for 10101 is what the invitations screen is expected to
        // list.
        await(() -> MessageDao.getInstance().getMessagesBefore("10101", JID, TimeUtil.currentTime(), 30).size() == 1);
        Intent list = new Intent(app, GroupVideoActivity.class).putExtra("videoGroupId", groupKeyJid).putExtra("roomId", "r1").putExtra("toUser", JID);
        GroupVideoActivity invitations = Robolectric.buildActivity(GroupVideoActivity.class, list).setup().get();
        RecyclerView rows = invitations.findViewById(R.id.rl_content);
        // Measuring and laying out the RecyclerView makes it bind rows, so getChildAt(0) exists.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("@Bob@Alice", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_conent)).getText().toString());
        // Joining from the list starts the call screen with the group key, type 3 and the inviter
        // 10100.
        rows.getChildAt(0).findViewById(R.id.ll_add).performClick();
        Intent join = shadowOf(invitations).getNextStartedActivity();
        assertEquals(Jitsi_connecting_second.class.getName(), join.getComponent().getClassName());
        assertEquals(groupKeyJid, join.getStringExtra("groupKeyJid"));
        assertEquals(3, join.getIntExtra("type", 0));
        assertEquals("10100", join.getStringExtra("fromuserid"));
    }

    @Test
    public void membersMayNotInviteWhenMeetingsAreOff() {
        // 10101 is not the anchor, so the same path ends in a toast.
        RtcChatActivity a = open("10101");
        LiveChatBottomView bar = a.findViewById(R.id.chat_bottom_view);
        bar.findViewById(R.id.moreLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        bar.findViewById(R.id.videoCallLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
        assertEquals(a.getString(R.string.tip_group_manager_close_conference_features), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordsAVideoFromTheBar() {
        // Permissions are granted before the screen opens so the camera button goes straight to
        // the recorder.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RtcChatActivity a = open("10101");
        a.findViewById(R.id.cameraLayout).performClick();
        assertEquals(VideoRecorderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sendsPicturesFromThePicker() throws Exception {
        RtcChatActivity a = open("10101");
        a.findViewById(R.id.photoLayout).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        // Any small file will do; the picker result lists its path and asks for the original.
        File picture = File.createTempFile("shot", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        Intent result = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(picture.getPath())))
                .putExtra("select_result_Original", true);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, result);
        // The picture reaches the server as a room message of type 2.
        await(() -> server.state.chatMessages.stream().anyMatch(d -> JID.equals(d.getString("to"))
                && JSON.parseObject(d.getString("message")).getIntValue("type") == 2));
    }
}
