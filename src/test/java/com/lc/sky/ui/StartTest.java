/*
 * Startup and sign-in flows run through the test server. The splash screen routes to the login
 * screen without a saved session and to the main screen with one. signInAs fills the login form
 * with password "123456", taps login and waits until the login screen finishes. Further tests
 * cover signing in again after sign-out, a customer service chat message to user 10000, friends
 * and group chats loaded after sign-in, and rejected input that keeps the login screen open.
 */
package com.lc.sky.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.ui.account.LoginActivity;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.ui.message.ChatActivity;
import com.lc.sky.ui.message.multi.RoomListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {
    @Test
    public void splashWithoutSessionOpensLogin() {
        // With no saved session, the splash screen starts the login screen and finishes itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * A finishing login screen marks a successful sign-in, and the caller reads the next started
     * activity from the returned screen.
     */
    private LoginActivity signInAs(String account) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_edit)).setText(account);
        ((EditText) login.findViewById(R.id.password_edit)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        // The test goes on only once the login screen is finishing.
        await(login::isFinishing);
        return login;
    }

    @Test
    public void signInOpensMainAndSavesSession() {
        LoginActivity login = signInAs("alice");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Account "alice" resolves to user 10100 in the saved self.
        assertEquals("10100", CoreManager.getInstance(login).getSelf().getUserId());

        // A second splash screen sees the saved session and goes straight to the main screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInAgainAfterSigningOut() {
        signInAs("alice");
        // Signs out between two sign-ins.
        CoreManager.getInstance(app).logout();
        LoginActivity again = signInAs("alice");
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The server's stored password for 10100 is still the expected digest after both sign-ins.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", server.state.users.get("10100").getString("password"));
    }

    @Test
    public void customerServiceRowOpensAChatThatReachesUser10000() {
        signInAs("alice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The customer service row starts a ChatActivity, which is then built from that intent.
        main.findViewById(R.id.rl_customerServiceItem).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) chat.findViewById(R.id.chatEt)).setText("help please");
        chat.findViewById(R.id.sendIv).performClick();
        // Sending posts the message to the server. The recipient is "10000", and the typed text is
        // the "content" field of the JSON in "message".
        await(() -> !server.state.chatMessages.isEmpty());
        assertEquals("10000", server.state.chatMessages.get(0).getString("to"));
        assertEquals("help please", JSONObject.parseObject(server.state.chatMessages.get(0).getString("message")).getString("content"));
    }

    @Test
    public void afterSignInFriendsAndGroupChatsComeFromTheServer() {
        // Room r1, with jid "jid1" and members 10100 and 10101, is seeded before sign-in so the
        // sync after sign-in can load it.
        JSONObject room = new JSONObject();
        room.put("id", "r1");
        room.put("jid", "jid1");
        room.put("name", "Hikers");
        room.put("userId", "10101");
        server.state.rooms.put("r1", room);
        server.state.roomMembers.put("jid1", new HashSet<>(Arrays.asList("10100", "10101")));
        signInAs("alice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = main.findViewById(R.id.friendCountTv);
        // The friend count shows "1" once the friends have been fetched.
        await(() -> count.getText().toString().equals(String.format(main.getString(R.string.select_label_numbers), "1")));
        // The room list screen then shows the one seeded room.
        RoomListActivity rooms = Robolectric.buildActivity(RoomListActivity.class).setup().get();
        assertEquals(1, ((RecyclerView) rooms.findViewById(R.id.rv_room)).getAdapter().getItemCount());
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysOnLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_edit)).setText("alice");
        // An empty password is rejected on the device, so its toast is there at once with no
        // server call.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.password_edit)).setText("wrong");
        login.findViewById(R.id.login_btn).performClick();
        // The button is enabled again once the server's reply has been handled.
        await(() -> login.findViewById(R.id.login_btn).isEnabled());
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        // After the refusal the login screen stays open and nobody is signed in.
        assertFalse(login.isFinishing());
        assertFalse(CoreManager.getInstance(login).isLogin());
    }
}
