/*
 * Robolectric tests for the user profile screen as reached from a group member list. They cover a
 * stranger loaded from the test server, a saved friend with a remark and labels, editing the
 * remark name, and an unknown user. The open helper launches the screen through
 * BasicInfoActivity.start from a bare host activity and builds the intent it started. Tests wait
 * for next_step_btn to become visible as the sign that loading is done. They then read text views
 * and follow the intents that the button and rows start.
 */
package com.lc.sky.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.Label;
import com.lc.sky.bean.User;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.LabelDao;
import com.lc.sky.ui.message.ChatActivity;
import com.lc.sky.ui.message.multi.AddFriendVerificationActivity;
import com.valbevan.LabelsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BasicInfoTest extends AppTestSupport {
    /** Opens the profile the way a group member's row does (RoomInfoActivity: from a group, 3). */
    private BasicInfoActivity open(String userId) {
        // A plain Activity serves as the caller, so the intent built by start can be captured and
        // used to build the real screen.
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        BasicInfoActivity.start(room, userId, 3);
        return Robolectric.buildActivity(BasicInfoActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void strangerIsLoadedAndAddedFromTheProfile() {
        JSONObject carol = new JSONObject();
        carol.put("userId", "10102");
        carol.put("account", "carol");
        carol.put("nickName", "Carol");
        // Carol exists only on the server and not in the local FriendDao, so the screen must fetch
        // her and show her as a stranger.
        carol.put("description", "Hi, Carol here");
        server.state.users.put("10102", carol);
        signIn("10100");
        BasicInfoActivity screen = open("10102");
        Button next = screen.findViewById(R.id.next_step_btn);
        await(() -> next.getVisibility() == View.VISIBLE);
        // With no remark name, tv_remarks shows the nickname, and the account is shown as the
        // communication number.
        assertEquals("Carol", text(screen, R.id.tv_remarks));
        assertEquals("carol", text(screen, R.id.tv_communication_number));
        assertEquals("Hi, Carol here", text(screen, R.id.tv_signature));
        // Moment permissions are hidden for a non-friend, and the button offers to add a friend.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_set_moments_permissions).getVisibility());
        assertEquals(screen.getString(R.string.basic_info_add_friend), next.getText().toString());

        next.performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddFriendVerificationActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("10102", add.<User>getParcelableExtra("mUser").getUserId());
        // The 3 passed to start is forwarded to the verification screen as fromAddType.
        assertEquals(3, add.getIntExtra("fromAddType", 0));
        AddFriendVerificationActivity verify = Robolectric.buildActivity(AddFriendVerificationActivity.class, add).setup().get();
        verify.findViewById(R.id.btn_send).performClick();
        // Sending the verification makes the server list "10102" among "10100"'s friends.
        await(() -> server.state.friendsOf("10100").containsKey("10102"));
    }

    private void saveBob() {
        Friend bob = new Friend();
        bob.setOwnerId("10100");
        bob.setUserId("10101");
        bob.setNickName("Bob");
        bob.setRemarkName("Bobby");
        // Remark "Bobby" differs from nickname "Bob" so the two text views can be told apart.
        bob.setStatus(2);
        FriendDao.getInstance().saveFriend(bob);
    }

    @Test
    public void friendShowsRemarkAndLabelsAndOpensTheChat() {
        signIn("10100");
        saveBob();
        Label work = new Label();
        work.setUserId("10100");
        work.setGroupId("g1");
        work.setGroupName("Work");
        // userIdList is a JSON array string of member ids; listing "10101" puts Bob under the Work
        // label.
        work.setUserIdList("[\"10101\"]");
        LabelDao.getInstance().createLabel(work);

        BasicInfoActivity screen = open("10101");
        Button next = screen.findViewById(R.id.next_step_btn);
        await(() -> next.getVisibility() == View.VISIBLE);
        // For a friend, the remark goes to tv_remarks and the nickname to tv_name_basic.
        assertEquals("Bobby", text(screen, R.id.tv_remarks));
        assertEquals("Bob", text(screen, R.id.tv_name_basic));
        LabelsView labels = screen.findViewById(R.id.lv_label_view);
        assertEquals("Work", ((TextView) labels.getChildAt(0)).getText().toString());
        assertEquals(screen.getString(R.string.basic_info_send_message), next.getText().toString());

        next.performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10101", ((Friend) chat.getSerializableExtra("friend")).getUserId());
        // Idling runs the main-thread work queued by the chat click before the moments row is
        // clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.rl_set_moments_permissions).performClick();
        Intent moments = shadowOf(screen).getNextStartedActivity();
        assertEquals(LifeCircleSettingsActivity.class.getName(), moments.getComponent().getClassName());
        assertEquals("10101", moments.getStringExtra("userId"));
    }

    @Test
    public void remarkNameIsSavedOnTheServerAndShown() {
        signIn("10100");
        saveBob();
        BasicInfoActivity screen = open("10101");
        await(() -> screen.findViewById(R.id.next_step_btn).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.rl_remark_name).performClick();
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The remark dialog's custom view is an EditText prefilled with the current remark.
        EditText input = (EditText) shadowOf(edit).getView();
        assertEquals("Bobby", input.getText().toString());
        input.setText(" Bob from work ");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The entered " Bob from work " is trimmed to "Bob from work" before it is saved on the
        // server, in the local FriendDao and on screen.
        await(() -> "Bob from work".equals(text(screen, R.id.tv_remarks)));
        assertEquals("Bob from work", server.state.friendsOf("10100").get("10101").getString("remarkName"));
        assertEquals("Bob from work", FriendDao.getInstance().getFriend("10100", "10101").getRemarkName());
    }

    @Test
    public void unknownUserIsRefusedAndNothingIsOffered() {
        signIn("10100");
        BasicInfoActivity screen = open("99999");
        // A user id the server does not know ends in a toast carrying the server's "no such user"
        // text, and the action button stays hidden.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no such user"));
        assertEquals(View.GONE, screen.findViewById(R.id.next_step_btn).getVisibility());
    }
}
