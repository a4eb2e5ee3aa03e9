/*
 * Tests for AddFriendVerificationActivity. open puts user 10102 on the server with the given
 * friendsVerify value, signs in as 10100, passes a User parsed from that same record, can remove
 * the user from the server before the screen starts, then types the text and taps send. With
 * friendsVerify 0, the friendship is made at once on both sides and a type 508 message is sent.
 * With 1, only the greeting is delivered and saved locally. When the server no longer has the
 * user, its error text is shown as a toast and nothing is sent.
 */
package com.lc.sky.ui.message.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.User;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.MessageDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddFriendVerificationTest extends AppTestSupport {

    private AddFriendVerificationActivity open(int friendsVerify, String text) {
        return open(friendsVerify, text, true);
    }

    private AddFriendVerificationActivity open(int friendsVerify, String text, boolean onServer) {
        server.state.users.put("10102", JSONObject.parseObject("{\"userId\":\"10102\",\"nickName\":\"Carol\",\"account\":\"carol\",\"friendsVerify\":" + friendsVerify + "}"));
        signIn("10100");
        // Round-trips the server record through JSON so the User extra carries the same fields the
        // server holds, friendsVerify among them.
        User carol = JSON.parseObject(server.state.users.get("10102").toJSONString(), User.class);
        Intent intent = new Intent(app, AddFriendVerificationActivity.class).putExtra("mUser", carol)
                .putExtra("fromAddType", 6).putExtra("isJustSend", false);
        // Removal happens after the User extra is built but before setup, so the screen still
        // holds the user while server lookups fail.
        if (!onServer) {
            server.state.users.remove("10102");
        }
        AddFriendVerificationActivity activity = Robolectric.buildActivity(AddFriendVerificationActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_verification_messages)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
        return activity;
    }

    @Test
    public void aUserWithoutVerificationBecomesMyFriendAtOnce() {
        AddFriendVerificationActivity activity = open(0, "");
        await(activity::isFinishing);
        // Checks the friendship from the other user's side on the server, and the local row from
        // the caller's side on the next line.
        assertTrue(server.state.friendsOf("10102").containsKey("10100"));
        assertNotNull(FriendDao.getInstance().getFriend("10100", "10102"));
        assertEquals(508, JSON.parseObject(server.state.chatMessages.get(0).getString("message")).getIntValue("type"));
        assertEquals(activity.getString(R.string.addsuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserWhoVerifiesGetsTheGreeting() {
        AddFriendVerificationActivity activity = open(1, "Hi, it's Alice");
        await(activity::isFinishing);
        // With verification on, no friendship may exist yet on the server.
        assertFalse(server.state.friendsOf("10100").containsKey("10102"));
        JSONObject delivery = server.state.chatMessages.get(0);
        assertEquals("10102", delivery.getString("to"));
        assertEquals("Hi, it's Alice", JSON.parseObject(delivery.getString("message")).getString("content"));
        // A Long.MAX_VALUE cutoff with a limit of 1 returns the newest stored message between the
        // two users.
        assertEquals("Hi, it's Alice", MessageDao.getInstance().getMessagesBefore("10100", "10102", Long.MAX_VALUE, 1).get(0).getContent());
        // The default is true, so a missing isJoinGroup extra fails as surely as a true one.
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isJoinGroup", true));
    }

    @Test
    public void aRefusalShowsTheServerMessage() {
        AddFriendVerificationActivity activity = open(0, "", false);
        // The test waits for the toast, not for finishing, because a refused request must leave
        // the screen open.
        await(() -> "no such user".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(0, server.state.chatMessages.size());
    }
}
