/*
 * SelectGroupMembersActivity lists the local members of room "r1", passed as the "roomId" extra.
 * Confirming with nothing chosen only raises the tip_select_group_member toast. ll_all picks every
 * member except the signed-in user. Confirm then finishes with RESULT_OK and returns the chosen
 * "ids" and "names" as JSON array strings.
 */
package com.lc.sky.ui.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.db.dao.RoomMemberDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectGroupMembersTest extends AppTestSupport {

    /**
     * Stores a member only in the local RoomMemberDao under "r1"; the server is not involved.
     */
    private static void member(String userId, String name) {
        RoomMember member = new RoomMember();
        member.setUserId(userId);
        member.setUserName(name);
        RoomMemberDao.getInstance().saveRoomMember("r1", member);
    }

    @Test
    public void selectAllPicksEveryOtherMember() {
        signIn("10100");
        // alice is the signed-in 10100, so selecting all leaves her out and picks only bob and
        // carol.
        member("10100", "alice");
        member("10101", "bob");
        member("10102", "carol");
        SelectGroupMembersActivity activity = Robolectric.buildActivity(SelectGroupMembersActivity.class,
                new Intent().putExtra("roomId", "r1")).setup().get();
        activity.findViewById(R.id.tv_confirm).performClick();
        assertEquals(activity.getString(R.string.tip_select_group_member), ShadowToast.getTextOfLatestToast());
        // ButterKnife takes the next click once the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ll_all).performClick();
        // Idling again lets the final confirm click through after the ll_all click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Ids and names come back as parallel arrays, with bob before carol in both.
        assertEquals("[\"10101\",\"10102\"]", shadowOf(activity).getResultIntent().getStringExtra("ids"));
        assertEquals("[\"bob\",\"carol\"]", shadowOf(activity).getResultIntent().getStringExtra("names"));
    }
}
