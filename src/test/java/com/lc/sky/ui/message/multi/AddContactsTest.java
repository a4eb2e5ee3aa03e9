/*
 * Tests for AddContactsActivity, which adds checked friends to room r1 (jid1). open stores one
 * friend row locally, puts the room and its member set into the server state, and starts the
 * activity with the current members as exist_ids. checkFirst ticks the first row and confirms. If
 * the signed-in user owns the room, the checked friend joins directly and the screen finishes with
 * RESULT_OK. Confirming with nothing checked only shows a toast. When the owner-approval flag for
 * the room is on and the caller is not the owner, a JoinGroupVerificationActivity is opened
 * instead; it needs a reason and sends a request message to the owner without adding the member.
 */
package com.lc.sky.ui.message.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class AddContactsTest extends AppTestSupport {

    /**
     * Signed in as me, with "friend" a friend of mine, in room r1 (jid1) of "owner" whose members
     * are "members".
     */
    private AddContactsActivity open(String me, String friend, String owner, String... members) {
        signIn(me);
        Friend row = new Friend();
        row.setOwnerId(me);
        row.setUserId(friend);
        row.setNickName("Friend " + friend);
        row.setStatus(2);
        FriendDao.getInstance().saveFriend(row);
        JSONObject room = new JSONObject();
        room.put("id", "r1");
        room.put("jid", "jid1");
        room.put("name", "Hikers");
        room.put("userId", owner);
        room.put("maxUserSize", 1000);
        server.state.rooms.put("r1", room);
        // A fresh concurrent set replaces any earlier member set for jid1, so each call starts
        // with exactly the given members.
        server.state.roomMembers.put("jid1", ConcurrentHashMap.newKeySet());
        for (String member : members) {
            server.state.roomMembers.get("jid1").add(member);
        }
        // exist_ids is a JSON array built by hand: members "10100","10101" give ["10100","10101"],
        // and no members gives [""], since String.join of nothing is empty.
        Intent intent = new Intent(app, AddContactsActivity.class).putExtra("roomId", "r1").putExtra("roomJid", "jid1")
                .putExtra("roomName", "Hikers").putExtra("exist_ids", "[\"" + String.join("\",\"", members) + "\"]")
                .putExtra("roomCreator", owner);
        return Robolectric.buildActivity(AddContactsActivity.class, intent).setup().get();
    }

    private static void checkFirst(AddContactsActivity activity) {
        ListView list = activity.findViewById(R.id.list_view);
        // Clicks the first laid-out child with position 0 and id 0. That child exists only if the
        // stored friend is listed, and no other friend is stored.
        list.performItemClick(list.getChildAt(0), 0, 0);
        activity.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void checkedFriendsBecomeMembers() {
        // The caller 10100 is also the owner, so no approval step stands between the click and the
        // server membership.
        AddContactsActivity activity = open("10100", "10101", "10100", "10100");
        checkFirst(activity);
        // Membership and finishing both happen after the server call, so each is polled rather
        // than asserted at once.
        await(() -> server.state.roomMembers.get("jid1").contains("10101"));
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void confirmingWithNobodyCheckedAsksForAFriend() {
        AddContactsActivity activity = open("10100", "10101", "10100", "10100");
        activity.findViewById(R.id.tv_confirm).performClick();
        assertEquals(activity.getString(R.string.select_friend), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whereTheOwnerApprovesAMemberAsksWithAReason() {
        server.state.users.put("10102", JSONObject.parseObject("{\"userId\":\"10102\",\"nickName\":\"Carol\"}"));
        // The flag key is the fixed prefix with the room jid appended ("...friendjid1"), so it
        // applies to this room only.
        SpUtils.putBoolean(app, "is_need_owner_allow_normal_invite_friend" + "jid1", true);
        // 10101 is a member but not the owner (10100), which is what sends the invite through
        // approval.
        AddContactsActivity activity = open("10101", "10102", "10100", "10100", "10101");
        checkFirst(activity);
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinGroupVerificationActivity.class.getName(), ask.getComponent().getClassName());

        JoinGroupVerificationActivity verification = Robolectric.buildActivity(JoinGroupVerificationActivity.class, ask).setup().get();
        // The first send has an empty reason and must be refused with the prompt toast.
        verification.findViewById(R.id.btn_send).performClick();
        assertEquals(verification.getString(R.string.input_joining_group_reasons), ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) verification.findViewById(R.id.et_reasons)).setText("she hikes too");
        verification.findViewById(R.id.btn_send).performClick();
        // lets ButterKnife take clicks again in the tests that follow
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one message must reach the server: the approval request, with no direct invite.
        await(() -> server.state.chatMessages.size() == 1);
        JSONObject delivery = server.state.chatMessages.get(0);
        assertEquals("10100", delivery.getString("to"));
        JSONObject message = JSONObject.parseObject(delivery.getString("message"));
        assertEquals(916, message.getIntValue("type"));
        // objectId carries a second JSON document as a string, holding the invited ids as JSON
        // array text and the typed reason.
        JSONObject request = JSONObject.parseObject(message.getString("objectId"));
        assertEquals("[\"10102\"]", request.getString("userIds"));
        assertEquals("she hikes too", request.getString("reason"));
        assertTrue(activity.isFinishing());
        Intent status = shadowOf(verification).getNextStartedActivity();
        assertTrue(status.getBooleanExtra("isJoinGroup", false));
        // Until the owner approves, 10102 must not appear in the server's member set.
        assertTrue(!server.state.roomMembers.get("jid1").contains("10102"));
    }
}
