package com.lc.sky.ui.message.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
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
import com.valbevan.LabelsView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PersonSettingTest extends AppTestSupport {
    private ChatActivity chat;

    @After
    public void runQueued() {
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
        chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("friend", friend)).setup().get();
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
        settings.findViewById(R.id.sb_read_fire).performClick();
        Friend friend = FriendDao.getInstance().getFriend("10100", "10101");
        assertTrue(friend.getTopTime() > 0);
        assertEquals(1, friend.getOfflineNoPushMsg());
        // what the chat sends now burns after reading
        ((EditText) chat.findViewById(R.id.chatEt)).setText("secret");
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
        assertEquals(7.0, FriendDao.getInstance().getFriend("10100", "10101").getChatRecordTimeOut(), 0);
        assertEquals(settings.getString(R.string.one_week), ((TextView) settings.findViewById(R.id.tv_msg_save_days)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.rl_empty_chat_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(MessageDao.getInstance().getMessagesBefore("10100", "10101", Long.MAX_VALUE, 10).isEmpty());
        assertEquals(settings.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFriendJoinsAnExistingAndANewLabel() {
        JSONObject family = new JSONObject();
        family.put("groupId", "g1");
        family.put("groupName", "Family");
        family.put("userId", "10100");
        family.put("userIdList", "[]");
        server.state.labels.computeIfAbsent("10100", k -> new HashMap<>()).put("g1", family);
        PersonSettingActivity settings = fromChat();
        LabelDao.getInstance().createLabel(JSON.parseObject(family.toJSONString(), Label.class));
        settings.findViewById(R.id.ll_label).performClick();
        Intent next = shadowOf(settings).getNextStartedActivityForResult().intent;
        SetLabelActivity labels = Robolectric.buildActivity(SetLabelActivity.class, next).setup().get();
        GridView all = labels.findViewById(R.id.all_label_grid);
        all.performItemClick(null, 0, 0);
        ((EditText) labels.findViewById(R.id.edit_label)).setText("Hikers");
        labels.findViewById(R.id.iv_confirm).performClick();
        await(() -> ((GridView) labels.findViewById(R.id.belong_label_grid)).getAdapter().getCount() == 2);
        labels.findViewById(R.id.btn_save).performClick();
        await(labels::isFinishing);
        for (JSONObject label : server.state.labels.get("10100").values()) {
            assertEquals("[\"10101\"]", label.getString("userIdList"));
            assertEquals("[\"10101\"]", LabelDao.getInstance().getLabel("10100", label.getString("groupId")).getUserIdList());
        }
        shadowOf(settings).receiveResult(next, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(labels).getResultCode());
        assertEquals(2, ((LabelsView) settings.findViewById(R.id.lv_label_view)).getChildCount());
    }
}
