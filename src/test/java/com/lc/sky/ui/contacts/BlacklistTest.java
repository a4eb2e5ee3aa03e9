/*
 * Runs the blacklist screens against the in-memory test server as user 10100, who owns the stored
 * friend 10101 ("Bob"). Each test seeds server.state, then clicks through BlackNewActivity,
 * BlackListAddActivity or BlackQueryFriendsActivity. It then checks the server's blacklist set,
 * the local Friend row, or both. Blacklisting shows locally as getIsBeenBlack() == -1, and
 * clearing it shows as 0. Server replies arrive asynchronously, so list contents and toasts are
 * awaited, not read at once.
 */
package com.lc.sky.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.view.QueryHeadLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlacklistTest extends AppTestSupport {
    /**
     * Runs before each test, so the add list starts with exactly one row (Bob) unless a test saves
     * more friends.
     */
    @Before
    public void aliceWithFriendBob() {
        signIn("10100");
        saveFriend("10101", "Bob");
    }

    /**
     * The owner is always 10100, the signed-in user, so each saved friend is counted among that
     * user's friends, as loadedList's expected counts show.
     */
    private static void saveFriend(String userId, String nickName) {
        Friend friend = new Friend();
        friend.setOwnerId("10100");
        friend.setUserId(userId);
        friend.setNickName(nickName);
        FriendDao.getInstance().saveFriend(friend);
    }

    /**
     * Waits until the list's adapter holds exactly count rows: 1 with only Bob, 2 after Ghost is
     * saved. It returns the list so a test can click its items.
     */
    private static ListView loadedList(BlackListAddActivity add, int count) {
        ListView list = add.findViewById(R.id.select_lv);
        await(() -> list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void viewServerBlacklistAndRemoveFromIt() throws Exception {
        // The set must be mutable because the server removes 10101 from it later, which the
        // assertion on an empty set depends on.
        server.state.blacklists.put("10100", new java.util.HashSet<>(java.util.Collections.singleton("10101")));
        BlackNewActivity black = Robolectric.buildActivity(BlackNewActivity.class).setup().get();
        RecyclerView rows = black.findViewById(R.id.rl_content);
        await(() -> rows.getAdapter().getItemCount() == 1);
        // Loading the server blacklist also marks the local friend row as blacklisted (-1).
        assertEquals(-1, FriendDao.getInstance().getFriend("10100", "10101").getIsBeenBlack());

        // After the header button, pressing next_tv with no row ticked only raises the
        // move_black_friends toast and removes nothing.
        black.findViewById(R.id.fl_right).performClick();
        black.findViewById(R.id.next_tv).performClick();
        assertEquals(black.getString(R.string.move_black_friends), ShadowToast.getTextOfLatestToast());
        // A RecyclerView has no child views until it is measured and laid out, so getChildAt(0)
        // needs these two calls first.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(0).performClick();
        Thread.sleep(500); // ClickUtil drops a second press of the button within 500 ms
        black.findViewById(R.id.next_tv).performClick();
        // Removal finishes asynchronously; the row count of 0 means the reply has arrived, so the
        // server set and the local flag (back to 0) can then be checked.
        await(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(server.state.blacklists.get("10100").isEmpty());
        assertEquals(0, FriendDao.getInstance().getFriend("10100", "10101").getIsBeenBlack());
    }

    @Test
    public void moveAgainAfterARefusalSendsOneNotice() throws Exception {
        server.state.blacklists.put("10100", new java.util.HashSet<>(java.util.Collections.singleton("10101")));
        BlackNewActivity black = Robolectric.buildActivity(BlackNewActivity.class).setup().get();
        RecyclerView rows = black.findViewById(R.id.rl_content);
        await(() -> rows.getAdapter().getItemCount() == 1);
        black.findViewById(R.id.fl_right).performClick();
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(0).performClick();
        // Emptying the server set makes the first removal fail with "not in the blacklist".
        server.state.blacklists.get("10100").clear();
        black.findViewById(R.id.next_tv).performClick();
        await(() -> "not in the blacklist".equals(ShadowToast.getTextOfLatestToast()));

        // Putting 10101 back lets the second press succeed; the refused attempt must not have sent
        // a notice of its own.
        server.state.blacklists.get("10100").add("10101");
        Thread.sleep(500); // ClickUtil drops a second press of the button within 500 ms
        black.findViewById(R.id.next_tv).performClick();
        await(() -> rows.getAdapter().getItemCount() == 0 && !server.state.chatMessages.isEmpty());
        // The extra wait lets a late duplicate notice reach the server before the count is
        // asserted to be exactly 1.
        Thread.sleep(200);
        assertEquals(1, server.state.chatMessages.size());
    }

    @Test
    public void addTickedFriendToBlacklist() {
        BlackListAddActivity add = Robolectric.buildActivity(BlackListAddActivity.class).setup().get();
        ListView list = loadedList(add, 1);
        // next_tv stays disabled until at least one friend is ticked.
        assertFalse(add.findViewById(R.id.next_tv).isEnabled());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        add.findViewById(R.id.next_tv).performClick();
        // A successful add finishes the activity, and only then are the server set and the local
        // -1 flag checked.
        await(add::isFinishing);

        assertTrue(server.state.blacklists.get("10100").contains("10101"));
        assertEquals(-1, FriendDao.getInstance().getFriend("10100", "10101").getIsBeenBlack());
    }

    @Test
    public void refusedAddShowsServerMessage() {
        // Ghost exists only locally, so ticking all rows with ll_all sends a batch the server
        // refuses with "no such user 10199". The activity stays open and Bob's flag stays 0, so
        // nothing from the refused batch is applied locally.
        saveFriend("10199", "Ghost");
        BlackListAddActivity add = Robolectric.buildActivity(BlackListAddActivity.class).setup().get();
        ListView list = loadedList(add, 2);
        add.findViewById(R.id.ll_all).performClick();
        add.findViewById(R.id.next_tv).performClick();
        await(() -> "no such user 10199".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertEquals(0, FriendDao.getInstance().getFriend("10100", "10101").getIsBeenBlack());
    }

    @Test
    public void pickFriendBySearch() {
        BlackListAddActivity add = Robolectric.buildActivity(BlackListAddActivity.class).setup().get();
        loadedList(add, 1);
        // ll_query starts the search screen for a result; Robolectric does not launch it, so the
        // captured intent is used to build it by hand.
        add.findViewById(R.id.ll_query).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;

        BlackQueryFriendsActivity query = Robolectric.buildActivity(BlackQueryFriendsActivity.class, pick).setup().get();
        QueryHeadLayout head = query.findViewById(R.id.ql_head);
        // "Zed" matches no friend, so the empty layout shows; "Bo" then matches Bob.
        head.setTextString("Zed");
        assertEquals(View.VISIBLE, query.findViewById(R.id.emptyDataLayout).getVisibility());
        head.setTextString("Bo");
        RecyclerView results = query.findViewById(R.id.rl_friend);
        results.measure(0, 0);
        results.layout(0, 0, 1000, 1000);
        results.getChildAt(0).performClick();
        // Picking a row finishes the search with RESULT_OK and the chosen Friend as the
        // serializable "friend" extra.
        assertTrue(query.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(query).getResultCode());
        Intent picked = shadowOf(query).getResultIntent();
        assertEquals("10101", ((Friend) picked.getSerializableExtra("friend")).getUserId());

        // Handing the result back and idling the main looper lets the add screen count the picked
        // friend, so the button label ends in "(1)".
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(add.getString(R.string.black_add_list) + "(1)", ((TextView) add.findViewById(R.id.next_tv)).getText().toString());
    }
}
