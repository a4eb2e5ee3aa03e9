/*
 * Drives the group info screen, RoomInfoActivity, against the in-process fake server. room() seeds
 * room r1 in server.state and in the local Friend table. open() signs in, seeds the room and waits
 * for groupRoom to load. Each test then clicks controls and checks server.state, the DAOs, toasts
 * or dialogs. Every screen built through screen() is recorded and torn down after the test.
 * Screens started from it, such as report, notices, picker and cropper and the group chat, are
 * followed by taking their intents from the activity's shadow.
 */
package com.lc.sky.ui.message.multi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.bean.message.MucRoom;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.db.dao.RoomMemberDao;
import com.lc.sky.util.SpUtils;
import com.lc.sky.ui.message.MucChatActivity;
import com.lc.sky.ui.other.ReportActivity;
import com.lc.sky.view.SwitchButton;
import com.lc.sky.xmpp.XmppManager;
import com.utils.image.ImagePicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class RoomInfoTest extends AppTestSupport {

    /**
     * Room r1 (jid1, "Hikers") owned by 10100 with 10101 in it, stored on the signed-in user's device.
     */
    static void room(AppTestSupport test, server.State state, String me) {
        // The room record is a plain JSONObject that the fake server serves and changes, so tests
        // can read or edit its fields directly, as the notice tests do.
        JSONObject room = new JSONObject();
        room.put("id", "r1");
        room.put("jid", "jid1");
        room.put("name", "Hikers");
        room.put("desc", "Weekend walks");
        room.put("userId", "10100");
        room.put("maxUserSize", 1000);
        room.put("showMember", 1);
        state.rooms.put("r1", room);
        // Membership is a concurrent set of user ids per jid. Tests remove 10101 from it to make
        // the server report that member as gone.
        state.roomMembers.put("jid1", ConcurrentHashMap.newKeySet());
        state.roomMembers.get("jid1").add("10100");
        state.roomMembers.get("jid1").add("10101");
        // The local Friend row is keyed by owner me and userId jid1 with roomFlag 1. Opening the
        // screen with a jid that has no such row closes it, as aRoomNotStoredClosesTheScreen shows
        // with "nope".
        Friend friend = new Friend();
        friend.setOwnerId(me);
        friend.setUserId("jid1");
        friend.setNickName("Hikers");
        friend.setRoomFlag(1);
        friend.setRoomId("r1");
        FriendDao.getInstance().saveFriend(friend);
    }

    private RoomInfoActivity open(String me) {
        signIn(me);
        room(this, server.state, me);
        Intent intent = new Intent().putExtra("userId", "jid1").putExtra("isGroupChat", false);
        RoomInfoActivity activity = screen(intent);
        // groupRoom is filled in only after the room loads, so tests read it only after this wait.
        await(() -> activity.groupRoom != null);
        return activity;
    }

    /**
     * Controllers for every info screen built in a test, so that closeScreens can destroy each
     * one.
     */
    private final List<ActivityController<RoomInfoActivity>> screens = new ArrayList<>();

    private RoomInfoActivity screen(Intent intent) {
        // setup() takes the screen through create, start and resume. Keeping the controller is
        // what lets the screen be destroyed later.
        screens.add(Robolectric.buildActivity(RoomInfoActivity.class, intent).setup());
        return screens.get(screens.size() - 1).get();
    }

    /**
     * An open info screen listens on EventBus; later tests' events must not reach it.
     */
    @After
    public void closeScreens() {
        for (ActivityController<RoomInfoActivity> screen : screens) {
            // The screens are taken back through pause, stop and destroy, the reverse of setup.
            screen.pause().stop().destroy();
        }
    }

    private void confirmDialog() {
        // Presses confirm on the most recent dialog; the leave, disband, clear-history and admin
        // tests each open one.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    @Test
    public void opensWithTheRoomAndItsMembers() {
        RoomInfoActivity activity = open("10101");
        assertEquals("Hikers", ((TextView) activity.findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals("Weekend walks", ((TextView) activity.findViewById(R.id.tv_room_desc)).getText().toString());
        // The expected count is the two ids in server.state.roomMembers, formatted through
        // total_count_place_holder.
        assertEquals(activity.getString(R.string.total_count_place_holder, 2),
                ((TextView) activity.findViewById(R.id.tv_member_count)).getText().toString());
        // the members are kept on the device for the member screens
        await(() -> RoomMemberDao.getInstance().getRoomMembers("r1").size() == 2);
        assertEquals(1, RoomMemberDao.getInstance().getRoomMember("r1", "10100").getRole());
    }

    @Test
    public void aRoomNotStoredClosesTheScreen() {
        signIn("10100");
        // No Friend row exists for jid "nope", so the screen finishes during setup and no await is
        // needed.
        RoomInfoActivity activity = screen(new Intent().putExtra("userId", "nope"));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.tip_group_message_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRemovedMemberIsToldAndTheScreenCloses() {
        signIn("10101");
        room(this, server.state, "10101");
        // 10101 keeps its local row but is no longer in the server's member set. Loading the room
        // therefore ends with the kick toast and the screen closing.
        server.state.roomMembers.get("jid1").remove("10101");
        RoomInfoActivity activity = screen(new Intent().putExtra("userId", "jid1"));
        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.tip_kick_room), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberLeaves() {
        RoomInfoActivity activity = open("10101");
        // The same button leaves for a member and disbands for the owner. Here it removes 10101
        // from the server set and deletes the local Friend row.
        activity.findViewById(R.id.btn_quit_group).performClick();
        confirmDialog();
        await(activity::isFinishing);
        assertFalse(server.state.roomMembers.get("jid1").contains("10101"));
        assertNull(FriendDao.getInstance().getFriend("10101", "jid1"));
    }

    @Test
    public void theOwnerDisbands() {
        RoomInfoActivity activity = open("10100");
        activity.findViewById(R.id.btn_quit_group).performClick();
        confirmDialog();
        await(activity::isFinishing);
        // Disbanding removes the room record itself, leaving server.state.rooms empty, unlike a
        // member leaving.
        assertTrue(server.state.rooms.isEmpty());
        assertEquals(activity.getString(R.string.the_group_has_disbanded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberReportsTheGroupWithAPickedReason() {
        RoomInfoActivity activity = open("10101");
        activity.findViewById(R.id.rl_report).performClick();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Sending before a reason is picked stores nothing, which the empty roomReports check
        // further down confirms.
        report.findViewById(R.id.btn_send).performClick();
        report.findViewById(R.id.tv_reason).performClick();
        android.widget.ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.report_list);
        // The reason dialog lists 11 entries. Clicking position 1 shows report_reason_6 in the
        // field, and the report then carries reason "101" with roomId r1.
        assertEquals(11, reasons.getAdapter().getCount());
        reasons.performItemClick(null, 1, 1);
        assertEquals(report.getString(R.string.report_reason_6), ((TextView) report.findViewById(R.id.tv_reason)).getText().toString());
        assertTrue(server.state.roomReports.isEmpty());
        report.findViewById(R.id.btn_send).performClick();
        await(report::isFinishing);
        assertEquals("101", server.state.roomReports.get(0).getString("reason"));
        assertEquals("r1", server.state.roomReports.get(0).getString("roomId"));
    }

    @Test
    public void theOwnerMutesEveryone() {
        RoomInfoActivity activity = open("10100");
        ((SwitchButton) activity.findViewById(R.id.sb_banned_all_voice)).performClick();
        // Muting everyone is recorded as a positive talkTime on the room, so the wait ends once
        // the server holds it.
        await(() -> server.state.rooms.get("r1").getLongValue("talkTime") > 0);
    }

    @Test
    public void pinningStoresThePinTime() {
        RoomInfoActivity activity = open("10101");
        ((SwitchButton) activity.findViewById(R.id.sb_top_chat)).performClick();
        // Pinning writes topTime on the local Friend row and openTopChatTime on the server's
        // member record for 10101.
        await(() -> FriendDao.getInstance().getFriend("10101", "jid1").getTopTime() > 0);
        assertTrue(server.state.roomMemberInfo.get("jid1").get("10101").getLongValue("openTopChatTime") > 0);
        // the pin is shown again on the next open without being sent back
        RoomInfoActivity again = screen(new Intent().putExtra("userId", "jid1"));
        await(() -> again.groupRoom != null);
        assertTrue(((SwitchButton) again.findViewById(R.id.sb_top_chat)).isChecked());
    }

    @Test
    public void shieldingTheGroupAlsoTurnsDoNotDisturbOn() {
        RoomInfoActivity activity = open("10101");
        activity.findViewById(R.id.sb_shield_chat).performClick();
        // The shield flag is a SharedPreferences boolean keyed by the literal prefix, the jid and
        // the user id. It is set during the click itself.
        assertTrue(SpUtils.getBoolean(activity, "shield_group_msg" + "jid1" + "10101", false));
        // Shielding also sets offlineNoPushMsg to 1, locally and on the server, which shows up
        // only after a wait.
        await(() -> FriendDao.getInstance().getFriend("10101", "jid1").getOfflineNoPushMsg() == 1);
        assertEquals(1, server.state.roomMemberInfo.get("jid1").get("10101").getIntValue("offlineNoPushMsg"));
    }

    @Test
    public void theNoticesOpenFromTheInfoScreenAndAnEditReloadsTheRoom() {
        signIn("10100");
        room(this, server.state, "10100");
        JSONObject notice = new JSONObject();
        notice.put("id", "n1");
        notice.put("text", "Meet at nine");
        JSONArray notices = new JSONArray();
        notices.add(notice);
        // The notice list is stored on the room record, so the screen gets it when it loads the
        // room.
        server.state.rooms.get("r1").put("notices", notices);
        RoomInfoActivity activity = screen(new Intent().putExtra("userId", "jid1"));
        await(() -> activity.groupRoom != null);
        activity.findViewById(R.id.tv_group_announcement).performClick();
        ShadowActivity.IntentForResult toList = shadowOf(activity).getNextStartedActivityForResult();
        NewNoticeListActivity list = Robolectric.buildActivity(NewNoticeListActivity.class, toList.intent).setup().get();
        ((ListView) list.findViewById(R.id.lv_notice)).performItemClick(null, 0, 0);
        Intent toNotice = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("Meet at nine", ((MucRoom.Notice) toNotice.getSerializableExtra("noticeTitle")).getText());
        assertEquals(1, toNotice.getIntExtra("mRole", 0));
        // the edit itself is NoticeTest's; here the server already holds the new text
        notice.put("text", "Meet at ten");
        // Code 2071 from the notice screen is forwarded by the list as its own result. That result
        // reaching the info screen makes it load the room again and pick up the changed text.
        shadowOf(list).receiveResult(toNotice, 2071, new Intent());
        shadowOf(activity).receiveResult(toList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        await(() -> "Meet at ten".equals(activity.groupRoom.getNotices().get(0).getText()));
    }

    @Test
    public void anotherScreenUpdatesTheOpenInfoScreen() {
        RoomInfoActivity activity = open("10100");
        // The event is posted on the default bus and shown at once with no await. The screen's
        // registration on that bus is why closeScreens destroys it.
        EventBus.getDefault().post(new Range(10011, -1, "Climbers"));
        assertEquals("Climbers", ((TextView) activity.findViewById(R.id.tv_room_name)).getText().toString());
    }

    @Test
    public void theOwnerMakesMeAnAdminAndTheOpenScreenTellsMe() throws Exception {
        RoomInfoActivity activity = open("10101");
        XmppManager.getInstance();
        // The owner makes the change directly over HTTP with a fresh token for 10100. The open
        // screen of 10101 therefore learns of it only from what the server sends it, hence the
        // wait for a dialog.
        new URL(server.baseUrl() + "room/set/admin?roomId=r1&touserId=10101&type=2&access_token="
                + server.state.newToken("10100")).openStream().close();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.tip_became_manager),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip_tv)).getText().toString());
        confirmDialog();
        // Confirming the became-manager dialog closes the screen during the click.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theOwnerSetsHowLongMessagesAreKept() {
        RoomInfoActivity activity = open("10100");
        activity.findViewById(R.id.rl_msg_save_days).performClick();
        // Picking one week stores chatRecordTimeOut 7.0 on the server, then updates the label and
        // the local Friend row.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_one_week).performClick();
        await(() -> server.state.rooms.get("r1").getDoubleValue("chatRecordTimeOut") == 7.0);
        await(() -> activity.getString(R.string.one_week).equals(((TextView) activity.findViewById(R.id.tv_msg_save_days)).getText().toString()));
        assertEquals(7.0, FriendDao.getInstance().getFriend("10100", "jid1").getChatRecordTimeOut(), 0);
    }

    @Test
    public void clearingTheHistoryDeletesTheStoredMessages() {
        RoomInfoActivity activity = open("10101");
        ChatMessage message = new ChatMessage();
        message.setType(1);
        message.setPacketId("p1");
        message.setContent("hello");
        message.setTimeSend(1000);
        // A stored text message in the room gives the clear action something to delete.
        MessageDao.getInstance().saveMessage("10101", "jid1", message);
        activity.findViewById(R.id.rl_chat_history_empty).performClick();
        confirmDialog();
        // The deletion is checked right after confirming, with no await, so the local delete is
        // done during the click.
        assertTrue(MessageDao.getInstance().getMessagesBefore("10101", "jid1", Long.MAX_VALUE, 10).isEmpty());
        assertEquals(activity.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberCannotRenameFromTheInfoScreen() {
        RoomInfoActivity activity = open("10101");
        activity.findViewById(R.id.ll_room_name).performClick();
        // A member tapping the name row gets this toast at once and no edit screen.
        assertEquals(activity.getString(R.string.tip_cannot_change_name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOwnerChangesTheGroupAvatar() throws Exception {
        RoomInfoActivity activity = open("10100");
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.iv_upload_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The album result carries a file URI, and the activity answers by starting a crop for a
        // result.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///picked.jpg")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop result carries no data. The three bytes written to ImagePicker.imageFile are
        // what the server ends up storing as avatar/o/jid1.jpg.
        Files.write(ImagePicker.imageFile.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        // getIntValue gives 0 for a missing key as well, so containsKey confirms that
        // defaultGroupAvatar was actually written as 0.
        await(() -> server.state.rooms.get("r1").getIntValue("defaultGroupAvatar") == 0
                && server.state.rooms.get("r1").containsKey("defaultGroupAvatar"));
        assertArrayEquals(new byte[]{1, 2, 3}, server.state.files.get("avatar/o/jid1.jpg"));
        assertEquals(activity.getString(R.string.upload_avatar_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSuperManagerOwnerSetsTheMaximumMemberCount() {
        // The owner's user record on the server gets role 1 before open(), for the member-limit
        // row.
        server.state.users.get("10100").put("role", 1);
        RoomInfoActivity activity = open("10100");
        activity.findViewById(R.id.rl_member_limit).performClick();
        EditText count = ShadowDialog.getLatestDialog().findViewById(R.id.et_verify);
        // "5O" ends in the letter O, so the number check fails and the format toast shows. The row
        // is then clicked again to get a fresh dialog.
        count.setText("5O");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.the_number_format_is_incorrect), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.rl_member_limit).performClick();
        count = ShadowDialog.getLatestDialog().findViewById(R.id.et_verify);
        count.setText("50");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The server must store 50 and the loaded groupRoom must then reflect it.
        await(() -> server.state.rooms.get("r1").getIntValue("maxUserSize") == 50);
        await(() -> activity.groupRoom.getMaxUserSize() == 50);
    }

    @Test
    public void theGroupChatsTitleBarOpensTheInfoScreen() {
        signIn("10101");
        room(this, server.state, "10101");
        ActivityController<MucChatActivity> controller = Robolectric.buildActivity(MucChatActivity.class,
                new Intent().putExtra("userId", "jid1").putExtra("nickName", "Hikers")).setup();
        MucChatActivity chat = controller.get();
        // fl_right in the group chat's title bar starts the info screen. Feeding that intent to
        // screen() makes the info screen destroyed after the test too.
        chat.findViewById(R.id.fl_right).performClick();
        RoomInfoActivity activity = screen(shadowOf(chat).getNextStartedActivity());
        await(() -> activity.groupRoom != null);
        assertEquals("Hikers", ((TextView) activity.findViewById(R.id.tv_group_name)).getText().toString());
        // The chat screen is not among the recorded screens, so it is destroyed here.
        controller.pause().stop().destroy();
    }
}
