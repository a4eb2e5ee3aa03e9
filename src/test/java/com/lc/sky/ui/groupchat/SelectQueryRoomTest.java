/*
 * Tests the group search screen. query() signs in as 10100 and saves two group rows (room flag 1)
 * owned by that user. It then opens the search activity and types the given text into the search
 * box. One test checks that a single matching group is listed and that clicking it starts a group
 * chat for that group's id. The other checks that text with no match hides the list and shows the
 * empty layout.
 */
package com.lc.sky.ui.groupchat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.db.dao.FriendDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectQueryRoomTest extends AppTestSupport {

    private SelectQueryRoomActivity query(String text) {
        signIn("10100");
        // Both rows are saved before the activity is built, so the screen's first load already has
        // them in the local database.
        for (String name : new String[]{"Hikers", "Chess"}) {
            Friend room = new Friend();
            room.setOwnerId("10100");
            room.setUserId("jid-" + name);
            room.setNickName(name);
            room.setRoomFlag(1);
            FriendDao.getInstance().saveFriend(room);
        }
        SelectQueryRoomActivity activity = Robolectric.buildActivity(SelectQueryRoomActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_edit)).setText(text);
        return activity;
    }

    @Test
    public void aFoundGroupOpensItsChat() {
        SelectQueryRoomActivity activity = query("Hik");
        RecyclerView list = activity.findViewById(R.id.rl_friend);
        // RecyclerView creates no child views until it is measured and laid out. Without these two
        // calls, getChildAt(0) below would have nothing to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("jid-Hikers", chat.getStringExtra("userId"));
        assertEquals(true, chat.getBooleanExtra("isGroupChat", false));
    }

    @Test
    public void noMatchShowsTheEmptyLayout() {
        // Lower-case "hik" is expected to match neither "Hikers" nor "Chess", so the test requires
        // the search to match case exactly.
        SelectQueryRoomActivity activity = query("hik");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyDataLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_friend).getVisibility());
    }
}
