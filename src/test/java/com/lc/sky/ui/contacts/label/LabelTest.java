/*
 * Runs the label screens as user 10100 with stored friend Bob (10101). It covers creating a label
 * through NewLabelActivity, ChoiceLabelFriendsActivity and EditLabelActivity, refusing a taken
 * name, listing and deleting, the tabbed screen, renaming, and removing a member. Results are
 * checked in server.state.labels, keyed by owner and then by groupId, and in the local LabelDao
 * copy. Member lists are kept on both sides as JSON array strings such as ["10101"], and "[]" when
 * empty.
 */
package com.lc.sky.ui.contacts.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.LabelDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class LabelTest extends AppTestSupport {
    @Before
    public void aliceWithFriendBob() {
        // Runs before each test, so the friend chooser lists exactly one friend.
        signIn("10100");
        Friend bob = new Friend();
        bob.setOwnerId("10100");
        bob.setUserId("10101");
        bob.setNickName("Bob");
        FriendDao.getInstance().saveFriend(bob);
    }

    /** Lets ButterKnife take the next click (it drops a second click in the same frame). */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Replaces all of 10100's server labels with a fresh map holding only "g1", with the given
     * name and member JSON string, so each call leaves exactly one label.
     */
    private JSONObject serverLabel(String name, String members) {
        JSONObject label = new JSONObject();
        label.put("groupId", "g1");
        label.put("groupName", name);
        label.put("userId", "10100");
        label.put("userIdList", members);
        Map<String, JSONObject> labels = new ConcurrentHashMap<>();
        labels.put("g1", label);
        server.state.labels.put("10100", labels);
        return label;
    }

    @Test
    public void createLabelWithChosenFriend() {
        NewLabelActivity list = Robolectric.buildActivity(NewLabelActivity.class).setup().get();
        // fl_right starts the friend chooser; the started intent is captured and used to build
        // that activity by hand.
        list.findViewById(R.id.fl_right).performClick();
        Intent choose = shadowOf(list).getNextStartedActivity();

        ChoiceLabelFriendsActivity chooser = Robolectric.buildActivity(ChoiceLabelFriendsActivity.class, choose).setup().get();
        // Pressing addTv before any friend is chosen only raises the string_choose_friends_tips
        // toast.
        chooser.findViewById(R.id.addTv).performClick();
        assertEquals(chooser.getString(R.string.string_choose_friends_tips), ShadowToast.getTextOfLatestToast());
        // The pull-to-refresh widget wraps the real ListView. Its adapter can still be null before
        // loading ends, so the wait checks for null before counting rows.
        ListView rows = ((PullToRefreshListView) chooser.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // Clicking the row view ticks Bob, and idling lets the following addTv click through.
        rows.getAdapter().getView(0, null, rows).performClick();
        idle();
        chooser.findViewById(R.id.addTv).performClick();
        Intent edit = shadowOf(chooser).getNextStartedActivity();

        EditLabelActivity editor = Robolectric.buildActivity(EditLabelActivity.class, edit).setup().get();
        // Save stays disabled while the name field is empty.
        assertFalse(editor.findViewById(R.id.saveBt).isEnabled());
        ((EditText) editor.findViewById(R.id.tagNameEt)).setText("Work");
        editor.findViewById(R.id.saveBt).performClick();
        await(editor::isFinishing);

        // The server assigns the new label's groupId, so the test takes the only label instead of
        // looking up "g1".
        JSONObject label = server.state.labels.get("10100").values().iterator().next();
        assertEquals("Work", label.getString("groupName"));
        // The chosen member is stored as the JSON array ["10101"] on the server and in LabelDao
        // alike.
        assertEquals("[\"10101\"]", label.getString("userIdList"));
        assertEquals("[\"10101\"]", LabelDao.getInstance().getLabel("10100", label.getString("groupId")).getUserIdList());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void createRefusedForATakenName() {
        // Seeds an existing "Work" label so that creating another "Work" is refused with the
        // server's "label exists" toast. The editor stays open and the server still holds one
        // label.
        serverLabel("Work", "[]");
        EditLabelActivity editor = Robolectric.buildActivity(EditLabelActivity.class,
                EditLabelActivity.createIntent(app, new ArrayList<>(), "", true, "", false)).setup().get();
        ((EditText) editor.findViewById(R.id.tagNameEt)).setText("Work");
        editor.findViewById(R.id.saveBt).performClick();
        await(() -> "label exists".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        assertEquals(1, server.state.labels.get("10100").size());
    }

    @Test
    public void listShowsServerLabelsAndDeletesOne() {
        serverLabel("Work", "[\"10101\"]");
        NewLabelActivity list = Robolectric.buildActivity(NewLabelActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The list loads from the server and also stores the label in LabelDao, which the next
        // line reads.
        await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Work", LabelDao.getInstance().getAllLabels("10100").get(0).getGroupName());

        // Layout creates the row views. swipe_right is the row's swipe-menu container, and
        // clicking its first child deletes the label without any swipe gesture.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        ViewGroup item = (ViewGroup) rows.getChildAt(0);
        ViewGroup menu = item.findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_right);
        menu.getChildAt(0).performClick();
        // Deletion is awaited first on the server and then locally; with no labels left the empty
        // layout shows.
        await(() -> server.state.labels.get("10100").isEmpty());
        await(() -> LabelDao.getInstance().getAllLabels("10100").isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyDataLayout).getVisibility());
    }

    @Test
    public void tabbedScreenListsLabels() {
        serverLabel("Work", "[\"10101\"]");
        LabelActivityNewUI tabs = Robolectric.buildActivity(LabelActivityNewUI.class).setup().get();
        RecyclerView rows = tabs.findViewById(R.id.recyclerView);
        // The adapter can be null until loading ends, hence the null check before counting.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals("Work", LabelDao.getInstance().getAllLabels("10100").get(0).getGroupName());
    }

    @Test
    public void renameLabel() {
        serverLabel("Work", "[\"10101\"]");
        NewLabelActivity list = Robolectric.buildActivity(NewLabelActivity.class).setup().get();
        // Waits until the list screen has synced g1 into LabelDao before opening the editor on
        // that label.
        await(() -> LabelDao.getInstance().getLabel("10100", "g1") != null);

        EditLabelActivity editor = Robolectric.buildActivity(EditLabelActivity.class,
                EditLabelActivity.createIntent(list, new ArrayList<>(), "Work", false, "g1", true)).setup().get();
        EditText name = editor.findViewById(R.id.tagNameEt);
        // Clearing the name disables save again, and typing "Team" enables it.
        name.setText("");
        assertFalse(editor.findViewById(R.id.saveBt).isEnabled());
        name.setText("Team");
        editor.findViewById(R.id.saveBt).performClick();
        await(editor::isFinishing);
        // The local rename can land after the editor finishes, so it is awaited. The server keeps
        // the member list unchanged.
        await(() -> "Team".equals(LabelDao.getInstance().getLabel("10100", "g1").getGroupName()));
        assertEquals("Team", server.state.labels.get("10100").get("g1").getString("groupName"));
        assertEquals("[\"10101\"]", server.state.labels.get("10100").get("g1").getString("userIdList"));
    }

    @Test
    public void removeMemberFromLabel() {
        serverLabel("Work", "[\"10101\"]");
        NewLabelActivity list = Robolectric.buildActivity(NewLabelActivity.class).setup().get();
        await(() -> LabelDao.getInstance().getLabel("10100", "g1") != null);

        EditLabelActivity editor = Robolectric.buildActivity(EditLabelActivity.class,
                EditLabelActivity.createIntent(list, new ArrayList<>(), "Work", false, "g1", true)).setup().get();
        RecyclerView members = editor.findViewById(R.id.recyclerView);
        members.measure(0, 0);
        members.layout(0, 0, 1000, 1000);
        // deleteFriendIv shows a delete icon on each member row. Idling lets the next click
        // through, and removing the only member leaves "[]".
        editor.findViewById(R.id.deleteFriendIv).performClick();
        idle();
        members.getChildAt(0).findViewById(R.id.deleteSingleFriendIv).performClick();
        editor.findViewById(R.id.saveBt).performClick();
        await(editor::isFinishing);
        assertEquals("[]", server.state.labels.get("10100").get("g1").getString("userIdList"));
        assertEquals("[]", LabelDao.getInstance().getLabel("10100", "g1").getUserIdList());
    }
}
