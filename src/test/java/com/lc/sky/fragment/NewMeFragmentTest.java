package com.lc.sky.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.call.Jitsi_connecting_second;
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
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void meTabShowsMyProfile() {
        MainActivity main = meTab();
        assertEquals("Alice", ((TextView) main.findViewById(R.id.userNameTv)).getText().toString());
    }

    @Test
    public void meTabRowsOpenTheirScreens() {
        MainActivity main = meTab();
        int[] rows = {R.id.tv_qrCodeItem, R.id.rl_collectionItem, R.id.rl_expressionItem, R.id.tv_massdistributionItem,
                R.id.rl_setupItem, R.id.editIv, R.id.rl_aboutUsLayout, R.id.rl_webItem};
        Class<?>[] screens = {NewQRcodeActivity.class, MyCollectionActivity.class, AddSingleEmotPackageActivity.class,
                SelectFriendsActivity.class, SettingActivity.class, NewBasicInfoEditActivity.class, AboutActivity.class,
                PostBitWebActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.app_down).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppShareDialog);
    }

    @Test
    public void groupVideoCallWithChosenFriendReachesTheCallScreen() {
        MainActivity main = meTab();
        Friend bob = new Friend();
        bob.setOwnerId("10100");
        bob.setUserId("10101");
        bob.setNickName("Bob");
        FriendDao.getInstance().saveFriend(bob);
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
    }
}
