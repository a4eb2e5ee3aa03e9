/*
 * Exercises the group edit screen, ModifyGroupInfoActivity, against the in-process server state.
 * Each test seeds room r1 through RoomInfoTest.room and launches the screen with the same extras
 * RoomInfoActivity passes. It then types into one field and presses save. The int "type" extra
 * picks what is edited, and the assertions show that 1 renames the room, 2 changes its
 * description, 3 sets the caller's own name in the group and 4 sets a remark on another member.
 * Successful saves are checked both in server.state and in the local FriendDao or RoomMemberDao
 * rows, after waiting for the screen to finish.
 */
package com.lc.sky.ui.message.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.RoomMemberDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyGroupInfoTest extends AppTestSupport {

    /**
     * Opens the screen the way RoomInfoActivity does, types the text and saves.
     */
    private ModifyGroupInfoActivity save(String me, String userId, String name, String desc, int type, String text) {
        // The session comes first; room() then fills server.state and saves the local Friend row
        // for me that the screen works with.
        signIn(me);
        RoomInfoTest.room(this, server.state, me);
        Intent intent = new Intent().putExtra("mLoginUserId", me).putExtra("userId", userId).putExtra("roomId", "r1")
                .putExtra("roomName", name).putExtra("roomDes", desc).putExtra("type", type).putExtra("defaultGroupAvatar", 1);
        ModifyGroupInfoActivity activity = Robolectric.buildActivity(ModifyGroupInfoActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(type == 2 ? R.id.et_modify_describe : R.id.cet_modify_name)).setText(text);
        // The helper returns right after the click, so a caller can either check a toast shown at
        // once or await the asynchronous save.
        activity.findViewById(R.id.btn_save).performClick();
        return activity;
    }

    @Test
    public void theOwnerRenamesTheGroup() {
        ModifyGroupInfoActivity activity = save("10100", "jid1", "Hikers", "", 1, "Climbers");
        // The screen finishing is taken as the save being done; asserting before it would race the
        // request.
        await(activity::isFinishing);
        assertEquals("Climbers", server.state.rooms.get("r1").getString("name"));
        assertEquals("Climbers", FriendDao.getInstance().getFriend("10100", "jid1").getNickName());
        // a new room still has its generated avatar, which is drawn again for the new name
        assertTrue(server.state.files.containsKey("avatar/o/jid1.jpg"));
    }

    @Test
    public void aTooLongNameIsRefusedHere() {
        // Eleven characters are typed. The refusal toast is read at once, with no await, and the
        // room on the server keeps its old name.
        ModifyGroupInfoActivity activity = save("10100", "jid1", "Hikers", "", 1, "一二三四五六七八九十一");
        assertEquals(activity.getString(R.string.tip_name_too_long), ShadowToast.getTextOfLatestToast());
        assertEquals("Hikers", server.state.rooms.get("r1").getString("name"));
    }

    @Test
    public void aMemberCannotRenameTheGroup() {
        // 10101 is a member, while room() makes 10100 the owner. The refusal therefore arrives
        // later as a toast, so the test waits for any toast, then expects the screen to stay open
        // and the name unchanged.
        ModifyGroupInfoActivity activity = save("10101", "jid1", "Hikers", "", 1, "Climbers");
        await(() -> ShadowToast.getLatestToast() != null);
        assertFalse(activity.isFinishing());
        assertEquals("Hikers", server.state.rooms.get("r1").getString("name"));
    }

    @Test
    public void theOwnerChangesTheDescription() {
        // The name is empty and the old description is passed, and only the desc field on the
        // server is checked.
        ModifyGroupInfoActivity activity = save("10100", "jid1", "", "Weekend walks", 2, "Long walks");
        await(activity::isFinishing);
        assertEquals("Long walks", server.state.rooms.get("r1").getString("desc"));
    }

    @Test
    public void myNicknameInTheGroupLeavesTheGroupsNameAlone() {
        // Member 10101 runs type 3. The new name lands as that member's remarkName on the server
        // and as roomMyNickName locally. The Friend's own remark stays null and its nickname stays
        // the room name.
        ModifyGroupInfoActivity activity = save("10101", "jid1", "Bob", "", 3, "Bobby");
        await(activity::isFinishing);
        assertEquals("Bobby", server.state.roomMemberInfo.get("jid1").get("10101").getString("remarkName"));
        Friend room = FriendDao.getInstance().getFriend("10101", "jid1");
        assertEquals("Bobby", room.getRoomMyNickName());
        assertNull(room.getRemarkName());
        assertEquals("Hikers", room.getNickName());
    }

    @Test
    public void anEmptyNicknameIsRefused() {
        // A single space counts as empty, and the toast appears without any await.
        ModifyGroupInfoActivity activity = save("10101", "jid1", "Bob", "", 3, " ");
        assertEquals(activity.getString(R.string.ent_nickname), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOwnerSetsAMembersRemark() {
        RoomMember member = new RoomMember();
        member.setUserId("10101");
        member.setUserName("Bob");
        ModifyGroupInfoActivity activity;
        signIn("10100");
        // The member row is saved locally before save() runs. This gives the test a RoomMember
        // whose card name it can read afterwards; save() signs in again as the same user.
        RoomMemberDao.getInstance().saveRoomMember("r1", member);
        // For type 4 the userId extra is the member being remarked, 10101, not the room jid.
        activity = save("10100", "10101", "Bob", "", 4, "Trail Bob");
        await(activity::isFinishing);
        assertEquals("Trail Bob", server.state.roomMemberInfo.get("jid1").get("10101").getString("remarkName"));
        assertEquals("Trail Bob", RoomMemberDao.getInstance().getRoomMember("r1", "10101").getCardName());
    }
}
