/*
 * Tests the Me tab of the main activity. meTab signs in 10100, builds the activity, switches to
 * the Me tab and runs pending main-looper work before returning. One test taps each row and checks
 * the screen it starts. The other follows a group video call from the first friend choice to the
 * call screen, then invites a locally stored friend found by search into the same call, checked
 * through the server's videoGroups state.
 */
package com.lc.sky.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.call.Jitsi_connecting_second;
import com.lc.sky.call.SeacherMoreInviteActivity;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.ui.MainActivity;
import com.lc.sky.ui.dialog.AppShareDialog;
import com.lc.sky.ui.me.AboutActivity;
import com.lc.sky.ui.me.MyCollectionActivity;
import com.lc.sky.ui.me.NewBasicInfoEditActivity;
import com.lc.sky.ui.me.NewQRcodeActivity;
import com.lc.sky.ui.me.NewSelectFriendsActivity;
import com.lc.sky.ui.me.PostBitWebActivity;
import com.lc.sky.ui.me.SelectFriendsActivity;
import com.lc.sky.ui.me.SettingActivity;
import com.lc.sky.ui.me.emot.AddSingleEmotPackageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewMeFragmentTest extends AppTestSupport {
    private MainActivity meTab() {
        signIn("10100");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        // Running the looper lets the tab switch finish before views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void meTabShowsMyProfile() {
        MainActivity main = meTab();
        assertEquals("Alice", ((TextView) main.findViewById(R.id.userNameTv)).getText().toString());
    }

    /** Bob comes from the server by a pull on the picker; Carol, found by search, joins the running call. */
    @Test
    public void meTabRowsOpenTheirScreens() {
        MainActivity main = meTab();
        // rows and screens are parallel arrays: rows[i] must start screens[i], so both keep the
        // same length and order.
        int[] rows = {R.id.tv_qrCodeItem, R.id.rl_collectionItem, R.id.rl_expressionItem, R.id.tv_massdistributionItem,
                R.id.rl_setupItem, R.id.editIv, R.id.rl_aboutUsLayout, R.id.rl_webItem};
        Class<?>[] screens = {NewQRcodeActivity.class, MyCollectionActivity.class, AddSingleEmotPackageActivity.class,
                SelectFriendsActivity.class, SettingActivity.class, NewBasicInfoEditActivity.class, AboutActivity.class,
                PostBitWebActivity.class};
        // Each getNextStartedActivity takes that click's intent off the queue, so later rows are
        // not matched against earlier starts.
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The download row shows an AppShareDialog instead of starting a screen.
        main.findViewById(R.id.app_down).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppShareDialog);
    }

    @Test
    public void groupVideoCallWithChosenFriendReachesTheCallScreen() {
        MainActivity main = meTab();
        // Both permissions are granted before the tap, so the call flow goes on to the dialog.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.videoGroupChatItem).performClick();
        // The dialog's tv1 option leads to the friend picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(NewSelectFriendsActivity.class.getName(), pick.getComponent().getClassName());

        NewSelectFriendsActivity select = Robolectric.buildActivity(NewSelectFriendsActivity.class, pick).setup().get();
        PullToRefreshListView pull = select.findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        // Friend 10101 is not stored locally yet. Only the picker's pull brings it from the
        // server.
        assertNull(FriendDao.getInstance().getFriend("10100", "10101"));
        // The refresh fills the adapter. Row 0's view is then built and clicked to select that
        // friend before confirming.
        pull.setRefreshing();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).performClick();
        select.findViewById(R.id.confirmTv).performClick();
        // peek leaves the intent in the queue, so the next line can take it.
        await(() -> shadowOf(select).peekNextStartedActivity() != null);

        Intent call = shadowOf(select).getNextStartedActivity();
        assertEquals(Jitsi_connecting_second.class.getName(), call.getComponent().getClassName());
        assertEquals(13020, call.getIntExtra("type", 0));
        // The server's video group is found by the groupKeyJid extra. Its creator and members show
        // that the call was set up on the server.
        JSONObject group = server.state.videoGroups.get(call.getStringExtra("groupKeyJid"));
        assertEquals("10100", group.getString("createUserId"));
        assertTrue(group.getJSONArray("members").contains("10101"));

        // A third user, 10102, is saved only locally, before the call screen opens, so the invite
        // picker and its search can list it.
        Friend carol = new Friend();
        carol.setOwnerId("10100");
        carol.setUserId("10102");
        carol.setNickName("Carol");
        FriendDao.getInstance().saveFriend(carol);
        // The invite control is the second child of the content root's first child. This depends
        // on that layout order.
        Jitsi_connecting_second screen = Robolectric.buildActivity(Jitsi_connecting_second.class, call).setup().get();
        ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // The click starts another NewSelectFriendsActivity. More than one row is expected, since
        // it lists friend 10101 and the local user 10102.
        NewSelectFriendsActivity more = Robolectric.buildActivity(NewSelectFriendsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView friends = ((PullToRefreshListView) more.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        await(() -> friends.getAdapter() != null && friends.getAdapter().getCount() > 1);
        // rl_friend starts the search for a result. Its intent is kept so the result can be sent
        // back.
        more.findViewById(R.id.rl_friend).performClick();
        Intent search = shadowOf(more).getNextStartedActivityForResult().intent;
        SeacherMoreInviteActivity finder = Robolectric.buildActivity(SeacherMoreInviteActivity.class, search).setup().get();
        // The search screen's layout is read by position: first child EditText, second child
        // ListView. Typing "Car" and clicking item 0 picks user 10102.
        ViewGroup found = (ViewGroup) ((ViewGroup) finder.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) found.getChildAt(0)).setText("Car");
        ((ListView) found.getChildAt(1)).performItemClick(null, 0, 0);
        // Activities built separately here do not pass results to each other, so the finder's
        // result code and intent are handed to the picker by hand.
        shadowOf(more).receiveResult(search, shadowOf(finder).getResultCode(), shadowOf(finder).getResultIntent());
        more.findViewById(R.id.confirmTv).performClick();
        // User 10102 joins the same group, and the server still holds one group, so the invite
        // reused the running call instead of creating a new one.
        await(() -> group.getJSONArray("members").contains("10102"));
        assertEquals(1, server.state.videoGroups.size());
    }
}
