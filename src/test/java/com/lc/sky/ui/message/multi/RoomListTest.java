/*
 * Tests the groups list. A single room Friend with roomFlag 1 saved for 10100 shows as one row in
 * RoomListActivity. Tapping that row starts a chat addressed by the room jid, and the search entry
 * starts SelectQueryRoomActivity.
 */
package com.lc.sky.ui.message.multi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.ui.groupchat.SelectQueryRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomListTest extends AppTestSupport {

    @Test
    public void myGroupsAreListedAndOneOpensItsChat() {
        signIn("10100");
        Friend room = new Friend();
        room.setOwnerId("10100");
        room.setUserId("jid1");
        room.setNickName("Hikers");
        room.setRoomFlag(1);
        FriendDao.getInstance().saveFriend(room);
        RoomListActivity activity = Robolectric.buildActivity(RoomListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_room);
        // The RecyclerView is measured and laid out by hand so that it creates its child views;
        // otherwise getChildAt(0) has no row to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // The started intent carries the room jid as userId.
        assertEquals("jid1", chat.getStringExtra("userId"));
        activity.findViewById(R.id.tv_search_room).performClick();
        assertEquals(SelectQueryRoomActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
