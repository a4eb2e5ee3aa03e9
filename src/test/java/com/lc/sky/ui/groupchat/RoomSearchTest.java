/*
 * RoomSearchActivity forwards a typed keyword as the "roomName" extra to RoomSearchResultActivity,
 * which lists matching rooms from the test server. Of three seeded rooms, only the one whose name
 * holds the keyword and whose isLook is 1 is listed; "Chess" fails the keyword and "Hikers Secret"
 * has isLook 0. An empty keyword starts no activity.
 */
package com.lc.sky.ui.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomSearchTest extends AppTestSupport {

    /**
     * Seeds a server room owned by 10101, not the signed-in user, with jid "jid" + id and the
     * given isLook flag.
     */
    private void room(String id, String name, int isLook) {
        JSONObject room = new JSONObject();
        room.put("id", id);
        room.put("jid", "jid" + id);
        room.put("name", name);
        room.put("userId", "10101");
        room.put("isLook", isLook);
        server.state.rooms.put(id, room);
    }

    @Test
    public void theKeywordFindsThePublicGroupsNamedWithIt() {
        signIn("10100");
        room("1", "Hikers Club", 1);
        room("2", "Hikers Secret", 0);
        room("3", "Chess", 1);
        RoomSearchActivity search = Robolectric.buildActivity(RoomSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.keyword_edit)).setText("Hikers");
        search.findViewById(R.id.search_btn).performClick();
        // Robolectric does not launch the result screen, so it is built from the captured intent.
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals("Hikers", started.getStringExtra("roomName"));
        RoomSearchResultActivity result = Robolectric.buildActivity(RoomSearchResultActivity.class, started).setup().get();
        ListView list = result.findViewById(R.id.lv_room);
        // The adapter appears only once the server replies, so it is awaited; its items are the
        // room names as plain strings.
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Hikers Club", list.getAdapter().getItem(0));
    }

    @Test
    public void anEmptyKeywordSearchesNothing() {
        signIn("10100");
        RoomSearchActivity search = Robolectric.buildActivity(RoomSearchActivity.class).setup().get();
        search.findViewById(R.id.search_btn).performClick();
        // No keyword means the search button starts nothing.
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
