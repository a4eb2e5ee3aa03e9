/*
 * Checks that picking friends for a new group needs at least one choice. With nothing picked, next
 * only shows a toast; after Bob is picked it starts CreateGroupActivity carrying the chosen user
 * id.
 */
package com.lc.sky.ui.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.ui.groupchat.CreateGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SelectFriendsNewTest extends AppTestSupport {
    @Test
    public void chosenFriendsGoToCreateGroup() {
        signIn("10100");
        Friend bob = new Friend();
        bob.setOwnerId("10100");
        bob.setUserId("10101");
        bob.setNickName("Bob");
        FriendDao.getInstance().saveFriend(bob);

        SelectFriendsNewActivity select = Robolectric.buildActivity(SelectFriendsNewActivity.class).setup().get();
        ListView list = select.findViewById(R.id.select_lv);
        // The friend list loads asynchronously, so waiting for one row ensures Bob is there before
        // tapping.
        await(() -> list.getAdapter().getCount() == 1);
        select.findViewById(R.id.next_tv).performClick();
        assertEquals(select.getString(R.string.select_friend), ShadowToast.getTextOfLatestToast());
        // No activity is started while nothing is selected.
        assertNull(shadowOf(select).getNextStartedActivity());

        // A row view built by the adapter is passed with the click rather than null, and the tap
        // marks Bob as chosen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        select.findViewById(R.id.next_tv).performClick();
        Intent create = shadowOf(select).getNextStartedActivity();
        assertEquals(CreateGroupActivity.class.getName(), create.getComponent().getClassName());
        // The "selectPositions" extra holds user ids, here only 10101.
        assertEquals(Collections.singletonList("10101"), create.getStringArrayListExtra("selectPositions"));
    }
}
