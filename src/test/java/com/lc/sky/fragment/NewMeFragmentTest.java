package com.lc.sky.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.call.Jitsi_connecting_second;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.ui.MainActivity;
import com.lc.sky.ui.me.NewSelectFriendsActivity;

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
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void meTabShowsMyProfile() {
        MainActivity main = meTab();
        assertEquals("Alice", ((TextView) main.findViewById(R.id.userNameTv)).getText().toString());
    }

    @Test
    public void groupVideoCallWithChosenFriendReachesTheCallScreen() {
        MainActivity main = meTab();
        for (String[] user : new String[][]{{"10101", "Bob"}, {"10102", "Carol"}}) {
            Friend friend = new Friend();
            friend.setOwnerId("10100");
            friend.setUserId(user[0]);
            friend.setNickName(user[1]);
            FriendDao.getInstance().saveFriend(friend);
        }
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.videoGroupChatItem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(NewSelectFriendsActivity.class.getName(), pick.getComponent().getClassName());

        NewSelectFriendsActivity select = Robolectric.buildActivity(NewSelectFriendsActivity.class, pick).setup().get();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) select.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).performClick();
        select.findViewById(R.id.confirmTv).performClick();
        await(() -> shadowOf(select).peekNextStartedActivity() != null);

        Intent call = shadowOf(select).getNextStartedActivity();
        assertEquals(Jitsi_connecting_second.class.getName(), call.getComponent().getClassName());
        assertEquals(13020, call.getIntExtra("type", 0));
        JSONObject group = server.state.videoGroups.get(call.getStringExtra("groupKeyJid"));
        assertEquals("10100", group.getString("createUserId"));
        assertTrue(group.getJSONArray("members").contains("10101"));

        // from the call screen, Carol is invited into the running call
        Jitsi_connecting_second screen = Robolectric.buildActivity(Jitsi_connecting_second.class, call).setup().get();
        ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        NewSelectFriendsActivity more = Robolectric.buildActivity(NewSelectFriendsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView friends = ((com.handmark.pulltorefresh.library.PullToRefreshListView) more.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        await(() -> friends.getAdapter() != null && friends.getAdapter().getCount() > 1);
        friends.getAdapter().getView(1, null, friends).performClick();
        more.findViewById(R.id.confirmTv).performClick();
        await(() -> group.getJSONArray("members").contains("10102"));
        assertEquals(1, server.state.videoGroups.size());
    }
}
