/*
 * Tests for the group management screens against room r1 (jid1), set up by RoomInfoTest.room, with
 * 10100 saved locally as role 1 and 10101 as role 3. Each test drives one screen through clicks
 * and then polls server.state and RoomMemberDao, since the changes arrive after server calls.
 * Covered are: making an admin (role 2) or guardian (role 5), a one-day mute, refusal for a plain
 * member, an ownership transfer, removing a member, copying the group, and a switch that also
 * posts a Range through EventBus. Only the switch test registers this object on EventBus.
 */
package com.lc.sky.ui.message.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.db.dao.RoomMemberDao;
import com.lc.sky.ui.groupchat.CreateGroupActivity;
import com.lc.sky.view.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

@RunWith(RobolectricTestRunner.class)
public class GroupManagementTest extends AppTestSupport {
    /**
     * Last Range received from EventBus; it stays null until a post arrives, which the switch test
     * polls for.
     */
    private Range posted;

    @Subscribe
    public void onEvent(Range range) {
        posted = range;
    }

    private void members(String me) {
        signIn(me);
        RoomInfoTest.room(this, server.state, me);
        for (String id : new String[]{"10100", "10101"}) {
            RoomMember member = new RoomMember();
            member.setUserId(id);
            member.setUserName(server.state.users.get(id).getString("nickName"));
            member.setRole(id.equals("10100") ? 1 : 3);
            RoomMemberDao.getInstance().saveRoomMember("r1", member);
        }
    }

    /**
     * Builds a fresh row view from the adapter rather than using a laid-out child, and passes the
     * position as the id as well.
     */
    private void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void theOwnerMakesAMemberAnAdmin() {
        members("10100");
        SetManagerActivity activity = Robolectric.buildActivity(SetManagerActivity.class,
                new Intent().putExtra("roomId", "r1")).setup().get();
        // Tapping row 0 is expected to promote 10101, the only member besides the owner.
        tapRow(activity.lvGroupMembers, 0);
        await(() -> RoomMemberDao.getInstance().getRoomMember("r1", "10101").getRole() == 2);
        assertEquals(2, server.state.roomMemberInfo.get("jid1").get("10101").getIntValue("role"));
        android.view.View row = activity.lvGroupMembers.getAdapter().getView(0, null, activity.lvGroupMembers);
        assertEquals(activity.getString(R.string.group_manager), ((android.widget.TextView) row.findViewById(R.id.roles)).getText().toString());
    }

    @Test
    public void theOwnerMutesAMemberForADay() {
        members("10100");
        GroupMoreFeaturesActivity activity = Robolectric.buildActivity(GroupMoreFeaturesActivity.class,
                new Intent().putExtra("roomId", "r1").putExtra("isBanned", true)).setup().get();
        // Picks the row holding 10101 from the DAO's member order, taking the list to show members
        // in that same order.
        tapRow(activity.mListView, "10101".equals(RoomMemberDao.getInstance().getRoomMembers("r1").get(0).getUserId()) ? 0 : 1);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.three_gag).performClick();
        await(() -> activity.getString(R.string.banned_succ).equals(ShadowToast.getTextOfLatestToast()));
        long until = server.state.roomMemberInfo.get("jid1").get("10101").getLongValue("talkTime");
        // talkTime is in seconds: now in ms / 1000 plus 86400, with 60 s of slack. For example,
        // now = 1,000,000,000 s expects 1,000,086,400 ± 60.
        assertEquals(System.currentTimeMillis() / 1000 + 24 * 60 * 60, until, 60);
    }

    @Test
    public void aMemberCannotSetAdmins() {
        members("10101");
        server.state.roomMembers.get("jid1").add("10102");
        SetManagerActivity activity = Robolectric.buildActivity(SetManagerActivity.class,
                new Intent().putExtra("roomId", "r1")).setup().get();
        tapRow(activity.lvGroupMembers, 0);
        await(() -> ShadowToast.getLatestToast() != null);
        // A refused tap leaves the local role of 10101 at 3.
        assertEquals(3, RoomMemberDao.getInstance().getRoomMember("r1", "10101").getRole());
    }

    @Test
    public void theOwnerHandsTheGroupOver() {
        members("10100");
        GroupTransferActivity activity = Robolectric.buildActivity(GroupTransferActivity.class,
                new Intent().putExtra("roomId", "r1")).setup().get();
        activity.findViewById(R.id.btn_confirm).performClick();
        // Confirming before any member is checked must only prompt for a choice.
        assertEquals(activity.getString(R.string.tip_select_transfer_member), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // Checks row 0 directly instead of clicking it, so the choice is made without the row's
        // click handling.
        activity.lvGroupMembers.setItemChecked(0, true);
        activity.findViewById(R.id.btn_confirm).performClick();
        await(activity::isFinishing);
        assertEquals("10101", server.state.rooms.get("r1").getString("userId"));
        // The new owner is saved locally with role 1, matching the server's userId.
        assertEquals(1, RoomMemberDao.getInstance().getRoomMember("r1", "10101").getRole());
    }

    @Test
    public void aManagementSwitchIsSavedAndToldToTheInfoScreen() {
        members("10100");
        // Registration comes before the screen is built, and the finally block unregisters it, so
        // a failed test leaves no subscriber on the shared default bus.
        EventBus.getDefault().register(this);
        try {
            GroupManager activity = Robolectric.buildActivity(GroupManager.class, new Intent().putExtra("roomId", "r1")
                    .putExtra("GROUP_STATUS_LIST", new int[10])).setup().get();
            ((SwitchButton) activity.findViewById(R.id.sb_allow_invite)).performClick();
            await(() -> posted != null);
            assertEquals(1, server.state.rooms.get("r1").getIntValue("allowInviteFriend"));
            assertEquals(5, posted.getStart());
            assertEquals(1, posted.getEnd());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void theOwnerMakesAGuardianAndCopiesTheGroup() {
        members("10100");
        GroupManager manager = Robolectric.buildActivity(GroupManager.class, new Intent().putExtra("roomId", "r1")
                .putExtra("GROUP_STATUS_LIST", new int[10]).putExtra("copy_name", "Hikers")).setup().get();
        manager.findViewById(R.id.rl_set_guardian).performClick();
        // The guardian screen is built from the exact intent the manager started, so its extras
        // decide guardian mode.
        SetManagerActivity guardians = Robolectric.buildActivity(SetManagerActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        tapRow(guardians.lvGroupMembers, 0);
        await(() -> RoomMemberDao.getInstance().getRoomMember("r1", "10101").getRole() == 5);
        assertEquals(5, server.state.roomMemberInfo.get("jid1").get("10101").getIntValue("role"));
        android.view.View row = guardians.lvGroupMembers.getAdapter().getView(0, null, guardians.lvGroupMembers);
        assertEquals(manager.getString(R.string.role_guardian), ((android.widget.TextView) row.findViewById(R.id.roles)).getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        manager.findViewById(R.id.rl_copy).performClick();
        CreateGroupActivity copy = Robolectric.buildActivity(CreateGroupActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        copy.findViewById(R.id.tv_crate).performClick();
        await(copy::isFinishing);
        // With r1 removed, the only room left is the copy, which iterator().next() then picks.
        server.state.rooms.remove("r1");
        com.alibaba.fastjson.JSONObject room = server.state.rooms.values().iterator().next();
        assertEquals("Hikers", room.getString("name"));
        // The copy holds two members, one of them 10101.
        assertEquals(2, server.state.roomMembers.get(room.getString("jid")).size());
        assertTrue(server.state.roomMembers.get(room.getString("jid")).contains("10101"));
    }

    @Test
    public void anAdminRemovesAMember() {
        members("10100");
        GroupMoreFeaturesActivity activity = Robolectric.buildActivity(GroupMoreFeaturesActivity.class,
                new Intent().putExtra("roomId", "r1").putExtra("isDelete", true)).setup().get();
        tapRow(activity.mListView, 1);
        // The local row is gone once the DAO returns null, and the server set is then checked too.
        await(() -> RoomMemberDao.getInstance().getRoomMember("r1", "10101") == null);
        assertFalse(server.state.roomMembers.get("jid1").contains("10101"));
    }
}
