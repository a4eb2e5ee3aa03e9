/*
 * Drives the friends tab of the main activity for signed-in user 10100. Setup waits for the list's
 * single initial item, pulls to refresh until the server's friend adds a second item, and then
 * lays the list out so row views exist. The friend's row is always at index 1. The tests check how
 * the friend is shown, opening the profile, deleting with its server and local effects, a delete
 * the server refuses, and the menu and "+" popup entries. The popup is read from the fragment's
 * private field by reflection.
 */
package com.lc.sky.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.ui.MainActivity;
import com.lc.sky.ui.contacts.BlackNewActivity;
import com.lc.sky.ui.contacts.label.NewLabelActivity;
import com.lc.sky.ui.other.BasicInfoActivity;
import com.lc.sky.ui.search.NewSearchFriendsActivity;
import com.lc.sky.ui.tool.SelectFriendsNewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest extends AppTestSupport {
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openFriendsTabAndPull() {
        signIn("10100");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.pull_refresh_list);
        // Before the pull the adapter holds one item. After the pull the server friend is the
        // second item.
        await(() -> list.getAdapter().getItemCount() == 1);
        ((SmartRefreshLayout) main.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        await(() -> list.getAdapter().getItemCount() == 2);
        // An explicit measure and layout with fixed bounds creates the child views that
        // getChildAt(1) returns in every test.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    /** The "+" popup the tab shows (kept in its field popupMenu). */
    private PopupWindow shownPopup() throws Exception {
        // Reflection reads the private popupMenu field. This assumes the first fragment in the
        // manager is the NewFriendFragment.
        Field field = NewFriendFragment.class.getDeclaredField("popupMenu");
        field.setAccessible(true);
        return (PopupWindow) field.get(main.getSupportFragmentManager().getFragments().get(0));
    }

    @Test
    public void pullShowsServerFriendsSorted() {
        // The count label is the select_label_numbers format filled with "1", for the one friend.
        assertEquals(String.format(main.getString(R.string.select_label_numbers), "1"),
                ((TextView) main.findViewById(R.id.friendCountTv)).getText().toString());
        assertEquals("Bob", ((TextView) list.getChildAt(1).findViewById(R.id.nick_name_tv)).getText().toString());
        // The catalog header holds the nickname's first letter, so "Bob" is shown under "B".
        assertEquals("B", ((TextView) list.getChildAt(1).findViewById(R.id.catalog)).getText().toString());
        // The pull also stores the friend locally under owner 10100.
        assertNotNull(FriendDao.getInstance().getFriend("10100", "10101"));
    }

    @Test
    public void tappingAFriendOpensTheProfile() {
        // Tapping the row starts the profile screen, with the friend's id in the "userId" extra.
        list.getChildAt(1).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(BasicInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10101", profile.getStringExtra("userId"));
    }

    @Test
    public void deleteFriendAfterTheChatReceipt() {
        // The row's delete button opens a confirm dialog. Its sureTv button sends the delete, and
        // the local record then disappears.
        list.getChildAt(1).findViewById(R.id.delete_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sureTv).performClick();
        await(() -> FriendDao.getInstance().getFriend("10100", "10101") == null);

        // The friendship is removed on both sides of the server's state.
        assertFalse(server.state.friendsOf("10100").containsKey("10101"));
        assertFalse(server.state.friendsOf("10101").containsKey("10100"));
        assertEquals(main.getString(R.string.delete_ok), ShadowToast.getTextOfLatestToast());
        // The local entry for id 10001 has its content set to the delete_firend text followed by
        // the friend's nickname.
        assertEquals(main.getString(R.string.delete_firend) + "Bob",
                FriendDao.getInstance().getFriend("10100", "10001").getContent());
        // After the delete, the list goes back to its single item.
        await(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void refusedDeleteKeepsTheFriend() {
        // The friendship is removed on the server first, so the server refuses the delete with
        // "not a friend".
        server.state.friendsOf("10100").remove("10101");
        list.getChildAt(1).findViewById(R.id.delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureTv).performClick();
        // Waits for the server's refusal text to show as the latest toast.
        await(() -> "not a friend".equals(ShadowToast.getTextOfLatestToast()));
        // Runs the pending main-looper work, so a wrongly applied local delete would have happened
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(FriendDao.getInstance().getFriend("10100", "10101"));
    }

    @Test
    public void menuAndPopupOpenTheirScreens() throws Exception {
        // Each of the three menu rows starts its own screen. getNextStartedActivity takes each
        // intent off the queue, so every check sees only the latest click.
        main.findViewById(R.id.blackListLayout).performClick();
        assertEquals(BlackNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.labelLayout).performClick();
        assertEquals(NewLabelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.searchLayout).performClick();
        assertEquals(NewSearchFriendsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // fl_right opens the "+" popup.
        main.findViewById(R.id.fl_right).performClick();
        PopupWindow popup = shownPopup();
        // The new group chat entry closes the popup and starts the friend picker.
        popup.getContentView().findViewById(R.id.newGroupChatLayout).performClick();
        assertFalse(popup.isShowing());
        assertEquals(SelectFriendsNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
