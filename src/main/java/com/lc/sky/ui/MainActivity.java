/*
 * Hosts four tab fragments under a radio group. Each is created on first selection and afterwards
 * only hidden and shown, so a tab keeps its state while another is up. On start the screen fetches
 * the server settings to record the newest version code. Scan results come back to
 * onActivityResult, which opens a user, a group or a web page, or else shows the text. A group is
 * looked up on the server first to choose between its chat and a join request.
 */
package com.lc.sky.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lc.sky.R;
import com.lc.sky.bean.ConfigBean;
import com.lc.sky.bean.message.MucRoom;
import com.lc.sky.fragment.DiscoverFragment;
import com.lc.sky.fragment.NewFriendFragment;
import com.lc.sky.fragment.LiveRoomListFragment;
import com.lc.sky.fragment.NewMeFragment;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.DisplayUtil;
import com.lc.sky.ui.lock.DeviceLockHelper;
import com.lc.sky.ui.lock.DeviceLockNewActivity;
import com.lc.sky.ui.message.MucChatActivity;
import com.lc.sky.ui.message.multi.JoinGroupVerificationActivity;
import com.lc.sky.ui.other.BasicInfoActivity;
import com.lc.sky.ui.tool.WebViewActivity;
import com.lc.sky.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The signed-in home: the tabs at the bottom, each a fragment made when first shown.
 */
public class MainActivity extends BaseActivity {
    /**
     * Set when the skin changed before this screen is started again.
     */
    public static boolean needRecreate;

    /**
     * Indexed by the checked button's position in the tab bar, which must match the cases of
     * createTab.
     */
    private final Fragment[] tabs = new Fragment[4];
    private Fragment current;
    private TextView newFriendBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base setup has already finished this screen, no layout or request is started.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_main);
        newFriendBadge = findViewById(R.id.main_tab_friend_badge);
        RadioGroup tabBar = findViewById(R.id.main_tabs);
        tabBar.setOnCheckedChangeListener((group, checkedId) -> showTab(group.indexOfChild(group.findViewById(checkedId))));
        // Checking fires the listener above, which shows that button's tab. The listener must be
        // set first, or the first tab would never appear.
        tabBar.check(R.id.main_tab_friend);
        loadConfig();
    }

    /**
     * The server's settings: the newest version it offers feeds the Me tab's new-version banner.
     */
    private void loadConfig() {
        HttpClient.get().url(coreManager.getConfig().configUrl).build().execute(new JsonCallback<ConfigBean>(ConfigBean.class) {
            @Override
            public void onResponse(ObjectResult<ConfigBean> result) {
                // Only a successful reply carrying a version code replaces the stored one. Errors
                // are ignored and leave it as it was.
                if (result.getResultCode() == 1 && result.getData() != null && result.getData().getLatestVersionCode() != null) {
                    coreManager.getConfig().latestVersionCode = result.getData().getLatestVersionCode();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRecreate) {
            // Cleared before recreate, so the new instance does not recreate again.
            needRecreate = false;
            recreate();
        }
        // Checked on every resume, so coming back while locked opens the lock screen.
        if (DeviceLockHelper.isLocked()) {
            DeviceLockNewActivity.start(this);
        }
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new NewFriendFragment();
            case 1:
                return new DiscoverFragment();
            case 2:
                return new LiveRoomListFragment();
            case 3:
                return new NewMeFragment();
            default:
                return null;
        }
    }

    private void showTab(int index) {
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            if (tabs[index] == null) {
                return;
            }
            // commitNow adds the fragment synchronously, so the hide-and-show transaction below
            // already finds it.
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, tabs[index]).commitNow();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            // Only the previous tab is hidden. Choosing the tab that is already current just shows
            // it again.
            transaction.hide(current);
        }
        transaction.show(tabs[index]).commitNow();
        current = tabs[index];
    }

    /**
     * Opens the QR scanner; its result comes back to onActivityResult under 888.
     */
    public static void startScan(Activity activity) {
        DiscoverFragment.startScanner(activity);
    }

    /**
     * A scanned code: a user's card (as NewQRcodeActivity draws it: ...?action=user&shikuId=id) opens
     * that user, a group's card (...?action=group&shikuId=roomId) that group; a web address opens in
     * the browser screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner's request code 888 with an OK result and non-empty text goes on.
        if (requestCode != 888 || resultCode != RESULT_OK || data == null || TextUtils.isEmpty(data.getStringExtra("result"))) {
            return;
        }
        String text = data.getStringExtra("result");
        Uri uri = Uri.parse(text);
        // The checks run in this order. Text with action=user and a shikuId parameter, such as
        // ...?action=user&shikuId=42, opens user 42 even when it is also a web address. Group
        // cards come next, then anything starting with http. Any other text is only shown in a
        // toast.
        if (text.contains("action=user") && uri.getQueryParameter("shikuId") != null) {
            startActivity(new Intent(this, BasicInfoActivity.class).putExtra("userId", uri.getQueryParameter("shikuId")));
        } else if (text.contains("action=group") && uri.getQueryParameter("shikuId") != null) {
            openGroup(uri.getQueryParameter("shikuId"));
        } else if (text.startsWith("http")) {
            WebViewActivity.start(this, text);
        } else {
            ToastUtil.showToast(this, text);
        }
    }

    /**
     * A group's card: its chat when I am a member, else a request to its owner to let me in.
     */
    private void openGroup(String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        HttpClient.post().url(coreManager.getConfig().ROOM_GET).params(params).build().execute(new JsonCallback<MucRoom>(MucRoom.class) {
            @Override
            public void onResponse(ObjectResult<MucRoom> result) {
                // When Result.checkSuccess does not accept the reply, nothing opens.
                if (!Result.checkSuccess(mContext, result)) {
                    return;
                }
                MucRoom room = result.getData();
                // A room that comes back with a member record opens as a group chat keyed by its
                // jid. Without one, a join request goes to the room's userId.
                if (room.getMember() != null) {
                    startActivity(new Intent(mContext, MucChatActivity.class).putExtra("userId", room.getJid())
                            .putExtra("nickName", room.getName()).putExtra("isGroupChat", true));
                } else {
                    JoinGroupVerificationActivity.startForInvite(MainActivity.this, coreManager.getSelf().getUserId(), room.getUserId(), room.getJid(), "1");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // A network failure only shows a toast, and nothing opens.
                ToastUtil.showNetError(mContext);
            }
        });
    }

    public void updateNewFriendMsgNum(int n) {
        newFriendBadge.setText(String.valueOf(n));
        // A count of zero or less hides the badge, and 3 shows it as "3".
        newFriendBadge.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
    }
}
