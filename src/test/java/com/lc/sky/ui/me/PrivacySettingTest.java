package com.lc.sky.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lc.sky.AppTestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.helper.PrivacySettingHelper;
import com.lc.sky.ui.contacts.label.ChoiceLabelFriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Exercises the privacy settings screen through its dialogs: the ways-to-add-me tags, who sees the
 * last login time, and the phone allow list chosen in a friend picker. Each change is checked on
 * the user record in the test server state and in the local settings from PrivacySettingHelper.
 * Where a dialog is reopened, its preselected state is checked too. `openWays` opens the ways
 * dialog and returns its tag container, whose five children toggle on click.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingTest extends AppTestSupport {
    private ViewGroup openWays(PrivacySettingActivity screen) {
        screen.findViewById(R.id.friend_from_rl).performClick();
        // The container belongs to the dialog just shown, so each call returns a fresh set of tag
        // views.
        return ShadowDialog.getLatestDialog().findViewById(R.id.tag_friend);
    }

    @Test
    public void waysToAddMeAreSavedOnTheServerAndPreselectedNextTime() {
        signIn("10100");
        PrivacySettingActivity screen = Robolectric.buildActivity(PrivacySettingActivity.class,
                new Intent(app, PrivacySettingActivity.class)).setup().get();
        ViewGroup tags = openWays(screen);
        assertEquals(5, tags.getChildCount());
        assertTrue(tags.getChildAt(0).isSelected());
        // Clicks the first and fourth tags; the first starts out selected.
        tags.getChildAt(0).performClick();
        tags.getChildAt(3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closing through tv_cancel is what sends the selection.
        dialog.findViewById(R.id.tv_cancel).performClick();
        await(() -> !dialog.isShowing());
        // The server stores the ways as a comma-separated string; the local settings hold a list
        // of the same numbers.
        assertEquals("2,3,5", server.state.users.get("10100").getString("friendFromList"));
        assertEquals("[2, 3, 5]", PrivacySettingHelper.getPrivacySettings(app).getFriendFromListArray().toString());

        // Reopening builds the tags from the saved settings: the first is no longer preselected
        // and the second now is.
        ViewGroup again = openWays(screen);
        assertFalse(again.getChildAt(0).isSelected());
        assertTrue(again.getChildAt(1).isSelected());
    }

    @Test
    public void whoSeesMyLastLoginIsSavedAndMarkedNextTime() {
        signIn("10100");
        PrivacySettingActivity screen = Robolectric.buildActivity(PrivacySettingActivity.class,
                new Intent(app, PrivacySettingActivity.class)).setup().get();
        screen.findViewById(R.id.last_login_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv3).performClick();
        // Waiting on the local value makes sure the save round trip finished before the server
        // record is read.
        await(() -> PrivacySettingHelper.getPrivacySettings(app).getShowLastLoginTime() == 2);
        assertEquals(2, server.state.users.get("10100").getIntValue("showLastLoginTime"));
        screen.findViewById(R.id.last_login_rl).performClick();
        android.widget.TextView marked = ShadowDialog.getLatestDialog().findViewById(R.id.tv3);
        // When the dialog opens again, the saved choice is marked by its text colour.
        assertEquals(screen.getColor(R.color.color_2ca5e0), marked.getCurrentTextColor());
    }

    @Test
    public void myPhoneIsAllowedToPickedFriends() {
        signIn("10100");
        Friend bob = new Friend();
        bob.setOwnerId("10100");
        bob.setUserId("10101");
        bob.setNickName("Bob");
        FriendDao.getInstance().saveFriend(bob);
        PrivacySettingActivity screen = Robolectric.buildActivity(PrivacySettingActivity.class,
                new Intent(app, PrivacySettingActivity.class)).setup().get();
        screen.findViewById(R.id.show_phone_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAllow).performClick();
        // Allowing the phone starts ChoiceLabelFriendsActivity for a result; the test builds that
        // activity from this intent and pipes its result back by hand.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        ChoiceLabelFriendsActivity chooser = Robolectric.buildActivity(ChoiceLabelFriendsActivity.class, pick).setup().get();
        // Setting the calling activity lets the chooser's result be read from its shadow.
        shadowOf(chooser).setCallingActivity(screen.getComponentName());
        ListView rows = ((PullToRefreshListView) chooser.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // The row view comes from the adapter itself, so its click listener is the one a real row
        // has.
        rows.getAdapter().getView(0, null, rows).performClick();
        // Runs the work the click posted to the main looper before the add button reads the
        // selection.
        shadowOf(Looper.getMainLooper()).idle();
        chooser.findViewById(R.id.addTv).performClick();
        shadowOf(screen).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        await(() -> server.state.users.get("10100").get("showTelephoneAllow") != null);
        // Only Bob's user id is saved, as a JSON array.
        assertEquals("[\"10101\"]", server.state.users.get("10100").getJSONArray("showTelephoneAllow").toJSONString());
    }

    @Test
    public void noWayLeftIsRefusedAndNothingChanges() {
        signIn("10100");
        PrivacySettingActivity screen = Robolectric.buildActivity(PrivacySettingActivity.class,
                new Intent(app, PrivacySettingActivity.class)).setup().get();
        ViewGroup tags = openWays(screen);
        // Clicks each of the five tags once.
        for (int i = 0; i < tags.getChildCount(); i++) {
            tags.getChildAt(i).performClick();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        // Any toast marks the refusal; its text is not checked.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(dialog.isShowing());
        assertEquals(null, server.state.users.get("10100").getString("friendFromList"));
        assertEquals(5, PrivacySettingHelper.getPrivacySettings(app).getFriendFromListArray().size());
    }
}
