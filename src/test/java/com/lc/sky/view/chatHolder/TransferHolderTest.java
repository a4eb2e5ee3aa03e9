/*
 * Checks the transfer row in a one-to-one chat. Bob's transfer message is pushed through the test
 * chat server to Alice (10100), and the chat shows it as a formatted amount. Tapping the row looks
 * the transfer up on the server by its object id. A known transfer opens the detail screen with
 * money and remark; an unknown one only toasts the server's answer.
 */
package com.lc.sky.view.chatHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.pay.TransferMoneyDetailActivity;
import com.lc.sky.ui.message.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Chat;

@RunWith(RobolectricTestRunner.class)
public class TransferHolderTest extends AppTestSupport {
    /**
     * Set by transferRow so each test can read the intents this chat started.
     */
    private ChatActivity activity;

    /** Bob sends Alice a transfer message of 25; Alice's chat with Bob shows it. */
    private View transferRow(String transferId) throws Exception {
        signIn("10100");
        Friend bob = new Friend();
        bob.setUserId("10101");
        bob.setNickName("bob");
        activity = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("friend", bob)).setup().get();
        ChatMessage message = new ChatMessage();
        // This type value makes the chat draw a transfer row. objectId carries the transfer id
        // that is looked up when the row is tapped.
        message.setType(29);
        message.setPacketId("m1");
        message.setObjectId(transferId);
        // The content "25" is shown as "25.00 yuan".
        message.setContent("25");
        message.setFromUserName("bob");
        message.setTimeSend(System.currentTimeMillis());
        // Delivers the message from 10101 to 10100 through the server state, so it reaches the
        // open chat as an incoming message.
        Chat.send(server.state, "10101", 1, "10100", JSONObject.parseObject(message.toJsonString()));
        ListView list = activity.findViewById(R.id.chat_content_view);
        // Waits until the list holds the one message, then runs posted tasks so the row can be
        // drawn.
        await(() -> list.getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at an exact 1080 by 3000 so the ListView creates
        // its row views; before that, getChildAt(0) has no row to return.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 3000);
        View row = list.getChildAt(0);
        assertEquals("25.00 yuan", ((TextView) row.findViewById(R.id.chat_text_money)).getText().toString());
        assertEquals(activity.getString(R.string.transfer_money_to_someone3), ((TextView) row.findViewById(R.id.chat_text_desc)).getText().toString());
        return row;
    }

    @Test
    public void tappedTransferOpensItsDetails() throws Exception {
        JSONObject transfer = new JSONObject();
        transfer.put("id", "t1");
        transfer.put("userId", "10101");
        transfer.put("toUserId", "10100");
        transfer.put("money", 25);
        transfer.put("remark", "lunch");
        server.state.transfers.put("t1", transfer);
        transferRow("t1").findViewById(R.id.chat_warp_view).performClick();
        // The transfer lookup answers asynchronously. peek waits without consuming the intent that
        // the next line reads.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The detail intent names the message by its packet id "m1".
        assertEquals("m1", detail.getStringExtra("messageId"));
        TransferMoneyDetailActivity screen = Robolectric.buildActivity(TransferMoneyDetailActivity.class, detail).setup().get();
        assertEquals("25.00 yuan", ((TextView) screen.findViewById(R.id.tv_money)).getText().toString());
        // The money 25 from the server record is shown with two decimals, and the remark appears
        // as stored.
        assertEquals("lunch", ((TextView) screen.findViewById(R.id.tv_remark)).getText().toString());
    }

    @Test
    public void unknownTransferShowsTheServerMessage() throws Exception {
        transferRow("t9").findViewById(R.id.chat_warp_view).performClick();
        await(() -> "no such transfer".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is started for a transfer id the server does not know.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
