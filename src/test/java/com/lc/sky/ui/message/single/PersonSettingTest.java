/*
 * Covers the one-to-one chat settings screen, opened from a chat with friend 10101 ("bob") while
 * signed in as 10100. It exercises the pin, do-not-disturb and read-and-burn switches, the message
 * keep time, clearing history locally and on both sides, the remark, the background and labels.
 * fromChat() keeps the ChatActivity controller and instance in fields, so tests can check that
 * settings reach the open chat. Server effects are read from server.state, and main-looper tasks
 * are drained inside tests and after each one.
 */
package com.lc.sky.ui.message.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.Label;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.LabelDao;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.ui.message.ChatActivity;
import com.lc.sky.xmpp.XmppManager;
import com.valbevan.LabelsView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import server.Chat;

@RunWith(RobolectricTestRunner.class)
public class PersonSettingTest extends AppTestSupport {
    /**
     * Kept so that a test can pause and resume the chat to make it reread its settings.
     */
    private ActivityController<ChatActivity> chatScreen;
    private ChatActivity chat;

    @After
    public void runQueued() {
        // Runs whatever the test left queued on the main looper, so it runs now and not during the
        // next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Alice's chat with her friend bob, and its settings opened from the chat's title bar.
     */
    private PersonSettingActivity fromChat() {
        signIn("10100");
        Friend friend = new Friend();
        friend.setOwnerId("10100");
        friend.setUserId("10101");
        friend.setNickName("bob");
        FriendDao.getInstance().saveFriend(friend);
        // The chat is started with the Friend object itself as the "friend" extra.
        chatScreen = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("friend", friend)).setup();
        chat = chatScreen.get();
        // The title bar's right button must start PersonSettingActivity, and that intent then
        // builds the settings screen.
        chat.findViewById(R.id.fl_right).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(PersonSettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PersonSettingActivity.class, next).setup().get();
    }

    @Test
    public void pinDoNotDisturbAndReadAndBurnAreKept() {
        PersonSettingActivity settings = fromChat();
        assertEquals("bob", ((TextView) settings.findViewById(R.id.tv_name)).getText().toString());
        settings.findViewById(R.id.sb_top_chat).performClick();
        settings.findViewById(R.id.sb_no_disturb).performClick();
        // The three switches act during the click, so the pin time and offlineNoPushMsg are read
        // locally without waiting.
        settings.findViewById(R.id.sb_read_fire).performClick();
        Friend friend = FriendDao.getInstance().getFriend("10100", "10101");
        assertTrue(friend.getTopTime() > 0);
        assertEquals(1, friend.getOfflineNoPushMsg());
        // what the chat sends now burns after reading
        ((EditText) chat.findViewById(R.id.chatEt)).setText("secret");
        // The sent message is read from bob's server inbox, where its isReadDel flag shows that
        // read-and-burn reached the open chat.
        chat.findViewById(R.id.sendIv).performClick();
        await(() -> server.state.inboxes.containsKey("10101") && !server.state.inboxes.get("10101").isEmpty());
        assertTrue(new ChatMessage(server.state.inboxes.get("10101").get(0).getString("message")).getIsReadDel());
    }

    @Test
    public void keepTimeAndClearingTheHistory() {
        PersonSettingActivity settings = fromChat();
        ChatMessage message = new ChatMessage();
        message.setType(1);
        message.setPacketId("p1");
        message.setContent("hello");
        message.setTimeSend(1000);
        MessageDao.getInstance().saveMessage("10100", "10101", message);
        settings.findViewById(R.id.ll_msg_save_days).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_one_week).performClick();
        // The keep time is stored locally as soon as one week is picked, with no wait.
        assertEquals(7.0, FriendDao.getInstance().getFriend("10100", "10101").getChatRecordTimeOut(), 0);
        assertEquals(settings.getString(R.string.one_week), ((TextView) settings.findViewById(R.id.tv_msg_save_days)).getText().toString());
        // The looper is idled around the click so the confirm dialog is showing before its button
        // is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.rl_empty_chat_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // This row clears only the local history, checked directly after confirm.
        assertTrue(MessageDao.getInstance().getMessagesBefore("10100", "10101", Long.MAX_VALUE, 10).isEmpty());
        assertEquals(settings.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRemarkIsKeptAndShown() {
        PersonSettingActivity settings = fromChat();
        settings.findViewById(R.id.ll_remark).performClick();
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(edit).getView()).setText("Bobby");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "Bobby".equals(((TextView) settings.findViewById(R.id.tv_remark_name)).getText().toString()));
        // The remark is stored both in the server's friend record for 10101 and in the local
        // Friend row.
        assertEquals("Bobby", server.state.friendsOf("10100").get("10101").getString("remarkName"));
        assertEquals("Bobby", FriendDao.getInstance().getFriend("10100", "10101").getRemarkName());
    }

    @Test
    public void theChosenBackgroundShowsInTheChat() throws Exception {
        PersonSettingActivity settings = fromChat();
        settings.findViewById(R.id.rl_set_background).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        File picture = new File(app.getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 3 by 2 PNG is written so the chat background's bitmap width can be checked as 3.
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(picture.getPath()));
        // The picker result gives its paths in the select_result string list extra.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Pausing and resuming the chat makes it pick up the background chosen in settings.
        chatScreen.pause().resume();
        assertEquals(3, ((BitmapDrawable) chat.findViewById(R.id.chat_content_view).getBackground()).getBitmap().getWidth());
    }

    @Test
    public void clearingTheHistoryOnBothSides() throws Exception {
        PersonSettingActivity settings = fromChat();
        // A message from bob is delivered through the fake server, so the local history holds p1
        // to clear.
        Chat.send(server.state, "10101", 1, "10100", fromBob("p1"));
        await(() -> MessageDao.getInstance().findMsgById("10100", "10101", "p1") != null);
        settings.findViewById(R.id.rl_empty_sync_chat_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await(() -> MessageDao.getInstance().findMsgById("10100", "10101", "p1") == null);
        // Clearing on both sides empties the server's stored chat messages and sends bob a notice.
        assertTrue(server.state.chatMessages.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // the chat open below the settings shows the cleared history
        assertEquals(0, ((ListView) chat.findViewById(R.id.chat_content_view)).getAdapter().getCount());
        // The first item in bob's inbox is that notice, with type TYPE_EMPTY_CHAT.
        JSONObject notice = JSONObject.parseObject(server.state.inboxes.get("10101").get(0).getString("message"));
        assertEquals(XmppManager.TYPE_EMPTY_CHAT, notice.getIntValue("type"));
        // the same notice, from bob's side, clears this device's copy
        Chat.send(server.state, "10101", 1, "10100", fromBob("p2"));
        await(() -> MessageDao.getInstance().findMsgById("10100", "10101", "p2") != null);
        // Sending the same notice as if from bob removes p2 locally, so the clearing works in
        // either direction.
        Chat.send(server.state, "10101", 1, "10100", notice);
        await(() -> MessageDao.getInstance().findMsgById("10100", "10101", "p2") == null);
    }

    /**
     * Builds a minimal type 1 message with the given packet id for Chat.send.
     */
    private static JSONObject fromBob(String packetId) {
        JSONObject message = new JSONObject();
        message.put("type", 1);
        message.put("packetId", packetId);
        message.put("content", "hi");
        return message;
    }

    @Test
    public void theFriendJoinsAnExistingAndANewLabel() {
        // Label g1 exists with no members on the server and, after fromChat(), locally too. The
        // test thus covers joining an existing label and creating a new one.
        JSONObject family = new JSONObject();
        family.put("groupId", "g1");
        family.put("groupName", "Family");
        family.put("userId", "10100");
        family.put("userIdList", "[]");
        // Labels on the server are kept per owner id, then per groupId.
        server.state.labels.computeIfAbsent("10100", k -> new HashMap<>()).put("g1", family);
        PersonSettingActivity settings = fromChat();
        // The local copy is made by parsing the same JSON into a Label.
        LabelDao.getInstance().createLabel(JSON.parseObject(family.toJSONString(), Label.class));
        settings.findViewById(R.id.ll_label).performClick();
        Intent next = shadowOf(settings).getNextStartedActivityForResult().intent;
        SetLabelActivity labels = Robolectric.buildActivity(SetLabelActivity.class, next).setup().get();
        GridView all = labels.findViewById(R.id.all_label_grid);
        // Clicking the first of all labels adds Family. Typing Hikers and confirming then creates
        // the second label.
        all.performItemClick(null, 0, 0);
        ((EditText) labels.findViewById(R.id.edit_label)).setText("Hikers");
        labels.findViewById(R.id.iv_confirm).performClick();
        // Both labels must be in the belonging grid before saving.
        await(() -> ((GridView) labels.findViewById(R.id.belong_label_grid)).getAdapter().getCount() == 2);
        labels.findViewById(R.id.btn_save).performClick();
        await(labels::isFinishing);
        // Every label of 10100, old and new, must list exactly 10101 as its member, on the server
        // and locally.
        for (JSONObject label : server.state.labels.get("10100").values()) {
            assertEquals("[\"10101\"]", label.getString("userIdList"));
            assertEquals("[\"10101\"]", LabelDao.getInstance().getLabel("10100", label.getString("groupId")).getUserIdList());
        }
        // The label screen's result is handed back to settings, which then shows two labels in its
        // view.
        shadowOf(settings).receiveResult(next, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(labels).getResultCode());
        assertEquals(2, ((LabelsView) settings.findViewById(R.id.lv_label_view)).getChildCount());
    }
}
