/*
 * Covers the search screens for signed-in user 10100, whose only friend before each test is Bob
 * (10101). Most tests type a key, force a layout so RecyclerView rows exist, tap the first row and
 * inspect the intent the screen started. They also check the search history kept per history key
 * and the single-type list chosen by adapter class name. Group and one-to-one message search, and
 * looking up non-friends on the server, are covered as well.
 */
package com.lc.sky.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.ui.message.ChatActivity;
import com.lc.sky.ui.message.MucChatActivity;
import com.lc.sky.ui.nearby.UserListGatherActivity;
import com.lc.sky.view.QueryHeadLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {
    /**
     * Runs before every test, so each one starts signed in with exactly one friend in the local
     * database.
     */
    @Before
    public void aliceWithFriendBob() {
        signIn("10100");
        Friend bob = new Friend();
        bob.setOwnerId("10100");
        bob.setUserId("10101");
        bob.setNickName("Bob");
        FriendDao.getInstance().saveFriend(bob);
    }

    /**
     * RecyclerView creates no child views until it is measured and laid out. measure(0, 0) passes
     * an UNSPECIFIED spec, and the 1000 by 1000 layout gives room for the first row, so
     * getChildAt(0) is not null afterwards.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    @Test
    public void findFriendAndOpenTheChat() {
        NewSearchFriendsActivity search = Robolectric.buildActivity(NewSearchFriendsActivity.class).setup().get();
        QueryHeadLayout head = search.findViewById(R.id.ql_head);
        head.setTextString("Zed");
        // A key that matches no friend shows the empty-data layout.
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptyDataLayout).getVisibility());
        // "Bo" matches Bob's nickname, so the first laid-out row is Bob.
        head.setTextString("Bo");
        laidOut(search.findViewById(R.id.recyclerView)).getChildAt(0).performClick();

        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10101", ((Friend) chat.getSerializableExtra("friend")).getUserId());
        // Opening a chat from this screen also finishes the search screen.
        assertTrue(search.isFinishing());
    }

    @Test
    public void combinedSearchOpensAContactAndKeepsHistory() {
        // History for key "k" is seeded in order: "old", then "older".
        SearchAllActivity.saveHistory(app, "k", Arrays.asList("old", "older"));
        SearchAllActivity search = Robolectric.buildActivity(SearchAllActivity.class,
                new Intent(app, SearchAllActivity.class).putExtra("historyKey", "k")).setup().get();
        RecyclerView history = search.findViewById(R.id.rvSearchHistory);
        assertEquals(2, history.getAdapter().getItemCount());
        // Deleting the first row removes "old" and leaves only "older" stored.
        laidOut(history).getChildAt(0).findViewById(R.id.ivDelete).performClick();
        assertEquals(Collections.singletonList("older"), SearchAllActivity.loadHistory(app, "k"));

        ((EditText) search.findViewById(R.id.search_edit)).setText("Bo");
        RecyclerView contacts = search.findViewById(R.id.llSearchResult).findViewById(R.id.recyclerView);
        // Contact results arrive asynchronously, so the test waits for the single match before
        // laying the list out.
        await(() -> contacts.getAdapter().getItemCount() == 1);
        laidOut(contacts).getChildAt(0).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // Tapping a result saves the typed key at the front of the history, ahead of the older
        // entry.
        assertEquals(Arrays.asList("Bo", "older"), SearchAllActivity.loadHistory(app, "k"));

        search.findViewById(R.id.tvClearSearchHistory).performClick();
        assertTrue(SearchAllActivity.loadHistory(app, "k").isEmpty());
    }

    @Test
    public void aLowerCaseKeyClearsTheContacts() {
        SearchAllActivity search = Robolectric.buildActivity(SearchAllActivity.class,
                new Intent(app, SearchAllActivity.class).putExtra("historyKey", "k")).setup().get();
        EditText edit = search.findViewById(R.id.search_edit);
        RecyclerView contacts = search.findViewById(R.id.llSearchResult).findViewById(R.id.recyclerView);
        edit.setText("Bo");
        await(() -> contacts.getAdapter().getItemCount() == 1);
        // The same letters in lower case match nothing, so contact matching here is case-sensitive
        // and the list empties.
        edit.setText("bo");
        await(() -> contacts.getAdapter().getItemCount() == 0);
    }

    @Test
    public void everyResultOfOneType() {
        // The adapter class name picks which kind of result the screen lists; here it lists
        // contacts for key "Bo" under history key "k".
        Intent more = new Intent(app, SearchSingleTypeActivity.class).putExtra("adapterName", ContactSearchAdapter.class.getName())
                .putExtra("searchKey", "Bo").putExtra("historyKey", "k");
        SearchSingleTypeActivity single = Robolectric.buildActivity(SearchSingleTypeActivity.class, more).setup().get();
        RecyclerView results = single.findViewById(R.id.llSearchResultBlock).findViewById(R.id.recyclerView);
        await(() -> results.getAdapter().getItemCount() == 1);

        // A copy of the same intent with an empty key makes the screen finish at once.
        SearchSingleTypeActivity noKey = Robolectric.buildActivity(SearchSingleTypeActivity.class,
                new Intent(more).putExtra("searchKey", "")).setup().get();
        assertTrue(noKey.isFinishing());
    }

    @Test
    public void groupMessagesOpenTheRoom() {
        Friend room = new Friend();
        room.setOwnerId("10100");
        room.setUserId("room1");
        room.setNickName("Team");
        // Room flag 1 marks this friend record as a group, and the tap below then leads to the
        // group chat screen.
        room.setRoomFlag(1);
        FriendDao.getInstance().saveFriend(room);
        ChatMessage message = new ChatMessage();
        message.setContent("hello team");
        message.setPacketId("p2");
        // The message is stored in room1's chat for owner 10100; the key "hel" below matches its
        // content.
        MessageDao.getInstance().saveMessage("10100", "room1", message);

        SearchMsgGroupActivity search = Robolectric.buildActivity(SearchMsgGroupActivity.class,
                new Intent(app, SearchMsgGroupActivity.class).putExtra("searcherStr", "hel")).setup().get();
        laidOut(search.findViewById(R.id.rl_friends)).getChildAt(0).performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(MucChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("room1", chat.getStringExtra("userId"));
    }

    @Test
    public void strangersAreLookedUpByKey() {
        JSONObject carol = new JSONObject();
        carol.put("userId", "10102");
        carol.put("account", "carol");
        carol.put("nickName", "Carol");
        // Carol exists only on the server and is not a friend, so only the remote lookup can find
        // her.
        server.state.users.put("10102", carol);
        SearchAllActivity search = Robolectric.buildActivity(SearchAllActivity.class,
                new Intent(app, SearchAllActivity.class).putExtra("historyKey", "k")).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("car");
        ((View) search.findViewById(R.id.tvSearchNewKey).getParent()).performClick();
        // Tapping the parent of tvSearchNewKey starts a lookup that carries the typed key as
        // "key".
        Intent lookUp = shadowOf(search).getNextStartedActivity();
        assertEquals("car", lookUp.getStringExtra("key"));

        // The lookup screen is built from that same intent and finds Carol as its only result.
        UserListGatherActivity users = Robolectric.buildActivity(UserListGatherActivity.class, lookUp).setup().get();
        RecyclerView found = users.findViewById(R.id.recyclerView);
        await(() -> found.getAdapter().getItemCount() == 1);
    }

    @Test
    public void messageSearchFindsChatHistory() {
        ChatMessage message = new ChatMessage();
        message.setContent("hello there");
        message.setPacketId("p1");
        message.setTimeSend(1000);
        MessageDao.getInstance().saveMessage("10100", "10101", message);

        SearchMsgActivity search = Robolectric.buildActivity(SearchMsgActivity.class).setup().get();
        ((QueryHeadLayout) search.findViewById(R.id.ql_head)).setTextString("hel");
        // Matching chat history makes the friends section visible.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_frends).getVisibility());
        laidOut(search.findViewById(R.id.rl_friends)).getChildAt(0).performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens in search mode, flagged by the "isserch" extra.
        assertTrue(chat.getBooleanExtra("isserch", false));

        // The full list for the same key shows the one conversation with a match.
        SearchMsgFriendActivity all = Robolectric.buildActivity(SearchMsgFriendActivity.class,
                new Intent(app, SearchMsgFriendActivity.class).putExtra("searcherStr", "hel")).setup().get();
        assertEquals(1, ((RecyclerView) all.findViewById(R.id.rl_friends)).getAdapter().getItemCount());
    }
}
