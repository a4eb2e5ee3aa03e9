/*
 * Shows the signed-in user's profile page, with avatar, nickname, phone with area code and a
 * description, plus menu rows that each open another screen. Setup runs once, on the first lazy
 * load. It registers a broadcast receiver for self-data sync, chooses between a new-version banner
 * and the plain version label, and wires the withdraw row and the scroll bounce. refreshUserInfo
 * redraws the profile text from coreManager.getSelf() on every resume, on a successful result from
 * the edit screen and on each sync broadcast. The receiverRegistered flag links the registration
 * in initViews to the unregister in onDestroy.
 */
package com.lc.sky.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.User;
import com.lc.sky.call.CallState;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.ui.base.BaseFragment;
import com.lc.sky.ui.dialog.AppShareDialog;
import com.lc.sky.ui.me.AboutActivity;
import com.lc.sky.ui.me.MyCollectionActivity;
import com.lc.sky.ui.me.NewBasicInfoEditActivity;
import com.lc.sky.ui.me.NewQRcodeActivity;
import com.lc.sky.ui.me.NewSelectFriendsActivity;
import com.lc.sky.ui.me.PostBitWebActivity;
import com.lc.sky.ui.me.SelectFriendsActivity;
import com.lc.sky.ui.me.SettingActivity;
import com.lc.sky.ui.me.redpacket.QuXianActivityNew;
import com.lc.sky.ui.me.emot.AddSingleEmotPackageActivity;
import com.lc.sky.ui.message.ChatActivity;
import com.lc.sky.util.ClickUtil;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.GroupVideoChatToolDialog;
import com.lc.sky.view.MineMenuItemLayout;
import com.lc.sky.view.ShapeTextView;
import com.permissionx.guolindev.PermissionX;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NewMeFragment extends BaseFragment {
    @BindView(R.id.editIv)
    ImageView editIv;
    @BindView(R.id.headIv)
    ImageView headIv;
    @BindView(R.id.userNameTv)
    TextView userNameTv;
    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.phoneTv)
    TextView phoneTv;
    @BindView(R.id.dynamicTv)
    ShapeTextView dynamicTv;
    @BindView(R.id.tv_qrCodeItem)
    RelativeLayout tvQrCodeItem;
    @BindView(R.id.rl_collectionItem)
    RelativeLayout rlCollectionItem;
    @BindView(R.id.rl_expressionItem)
    RelativeLayout rlExpressionItem;
    @BindView(R.id.tv_massdistributionItem)
    TextView tvMassdistributionItem;
    @BindView(R.id.rl_setupItem)
    RelativeLayout rlSetupItem;
    @BindView(R.id.videoGroupChatItem)
    TextView videoGroupChatItem;
    @BindView(R.id.app_down)
    MineMenuItemLayout app_down;
    /**
     * Snapshot of the signed-in user taken in initViews. The QR-code case reads its id, nickname,
     * sex and account from here, while refreshUserInfo rereads coreManager.getSelf() each time
     * instead.
     */
    private User user;
    @BindView(R.id.ll_new_version)
    LinearLayout ll_new_version;
    @BindView(R.id.rl_aboutUsLayout)
    RelativeLayout rlAboutUsLayout;
    @BindView(R.id.srf_me)
    SmartRefreshLayout srf_me;

    /**
     * Kept so dismissVideoChatDialog can close the dialog that is showing. Each call to
     * showVideoChatDialog replaces it with a new instance.
     */
    GroupVideoChatToolDialog videoChatDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState, boolean mFirstLoad) {
        // Setup runs only when mFirstLoad is true, so later lazy loads do not register the
        // receiver or attach the listeners a second time.
        if (mFirstLoad) {
            initViews();
        }
    }

    private void initViews() {
        user = coreManager.getSelf();

        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach selfDataReceiver, which checks the action again
        // before refreshing.
        filter.addAction("com.lst.chat.postbitsync_self_data_notify");

        getActivity().registerReceiver(selfDataReceiver, filter);
        // Recorded so that onDestroy unregisters only what was registered. A fragment that never
        // reached its first lazy load skips the unregister.
        receiverRegistered = true;
        
        // latestVersionCode is parsed as an int and compared with the installed version code. With
        // an installed 41 and a latest 42, the update banner shows and the version label hides.
        // With an equal or newer build, the label shows "V" plus the version name.
        if (AppUtils.getAppVersionCode() < Integer.valueOf(coreManager.getConfig().latestVersionCode)) {
            ll_new_version.setVisibility(View.VISIBLE);
            tv_version.setVisibility(View.GONE);
        }else{
            ll_new_version.setVisibility(View.GONE);
            tv_version.setVisibility(View.VISIBLE);
            tv_version.setText("V"+AppUtils.getAppVersionName());
        }
        ll_new_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens downloadUrl in whatever app handles ACTION_VIEW. Any exception, such as no
                // app being able to handle the URI, is caught, and the tap does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(coreManager.getConfig().downloadUrl));
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        // The withdraw row is wired here and not through onViewClicked, so the ClickUtil check
        // does not apply to it.
        findViewById(R.id.rl_withdrawItem).setOnClickListener(v -> startActivity(new Intent(getActivity(), QuXianActivityNew.class)));
        // 刷新控件设置
        srf_me.setEnablePureScrollMode(true);
        // Pure scroll mode with over-scroll drag and bounce lets the page stretch and spring back
        // without starting a refresh or load.
        srf_me.setEnableOverScrollDrag(true);
        srf_me.setEnableOverScrollBounce(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newme;
    }

    /**
     * One handler serves all the ids listed here; the binding class forwards each of these views'
     * clicks to it.
     */
    @OnClick({R.id.rl_aboutUsLayout,R.id.app_down,R.id.tv_qrCodeItem, R.id.rl_collectionItem, R.id.rl_expressionItem, R.id.tv_massdistributionItem, R.id.rl_setupItem, R.id.videoGroupChatItem, R.id.editIv,R.id.rl_customerServiceItem,R.id.rl_webItem})
    public void onViewClicked(View view) {

        // The click is dropped whenever ClickUtil.isNormalClick returns false, before any screen
        // is opened.
        if (!ClickUtil.isNormalClick(view)) {
            return;
        }

        switch (view.getId()) {
            //二维码
            case R.id.tv_qrCodeItem:
                String userId = user.getUserId();
                String userNickName = user.getNickName();
                int sex = user.getSex();
                String uniqueAc;
                // The QR page shows the account name when one is set, and falls back to the user
                // id when the account is null or empty.
                if (!TextUtils.isEmpty(user.getAccount())) {
                    uniqueAc = user.getAccount();
                } else {
                    uniqueAc = user.getUserId();
                }

                startActivity(NewQRcodeActivity.newIntent(getContext(), false, uniqueAc, userId, userNickName, sex, ""));
                break;
            //收藏
            case R.id.rl_collectionItem:
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            //表情
            case R.id.rl_expressionItem:
                startActivity(new Intent(getActivity(), AddSingleEmotPackageActivity.class));
                break;
            //群发助手
            case R.id.tv_massdistributionItem:
                startActivity(new Intent(getContext(), SelectFriendsActivity.class));
                break;
            //设置
            case R.id.rl_setupItem:
                Intent setting = new Intent(getActivity(), SettingActivity.class);
                this.startActivity(setting);
                break;
            // 多人通话
            case R.id.videoGroupChatItem:
                // A logged-out user gets the login dialog instead of the call picker.
                if (coreManager.isLogin()) {
                    showVideoChatDialog();
                } else {
                    coreManager.showLoginDialog(getActivity());
                }
                break;
            case R.id.editIv:
                // onActivityResult matches request code 1 and refreshes the header only when the
                // edit screen returns RESULT_OK.
                startActivityForResult(new Intent(getActivity(), NewBasicInfoEditActivity.class), 1);
                break;
            case R.id.rl_customerServiceItem:
                // 联系客服
                Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), "10000");
                // ChatActivity receives, under the extra key "friend", the Friend record looked up
                // by the signed-in user's id and the fixed id "10000".
                Intent intent1 = new Intent(getActivity(), ChatActivity.class);
                intent1.putExtra("friend", friend);
                startActivity(intent1);
                break;
            case R.id.app_down:
                new AppShareDialog(getContext()).show();
                break;

            case R.id.rl_aboutUsLayout:
                Intent aboutUsIntent = new Intent(getContext(), AboutActivity.class);
                startActivity(aboutUsIntent);
                break;
            case R.id.rl_webItem:
                PostBitWebActivity.start(getContext());             
                break;
        }
    }

    /**
     * Opening the dialog is refused while CallState.isCalling is set, and a toast is shown
     * instead. Otherwise a fresh dialog is built whose first two items request permissions and
     * then open the friend picker.
     */
    public void showVideoChatDialog() {
        if (CallState.isCalling) {
            ToastUtil.showToast(getContext(), R.string.calling_and_not_invite_again);
            return;
        }

        videoChatDialog = new GroupVideoChatToolDialog(getContext(), new GroupVideoChatToolDialog.ToolItemClickListener() {
            @Override
            public void onFirstItemClick() {//视频
                // A video call needs both the camera and the microphone. The picker opens only
                // when every requested permission is granted, and a denial ends silently.
                PermissionX.init(NewMeFragment.this).permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        NewSelectFriendsActivity.start(getContext(), 13020, -1);
                    }
                });
            }

            @Override
            public void onSecondItemClick() {//语音
                // A voice call asks only for the microphone. Otherwise it follows the same
                // grant-then-open pattern as video, with a different request value.
                PermissionX.init(NewMeFragment.this).permissions(Manifest.permission.RECORD_AUDIO).request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        NewSelectFriendsActivity.start(getContext(), 13019, -1);
                    }
                });
            }

            @Override
            public void onThirdItemClick() {
                //暂时未用到
            }

            @Override
            public void onFourthItemClick() {
                // The fourth item closes the dialog through the stored videoChatDialog reference.
                dismissVideoChatDialog();
            }
        });
        videoChatDialog.show();
    }

    public void dismissVideoChatDialog() {
        // The null check covers a call made before showVideoChatDialog has ever built a dialog.
        if (videoChatDialog != null) {
            videoChatDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            refreshUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume makes profile changes saved while this page was hidden appear
        // when the user returns.
        refreshUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only if initViews registered it. The flag is then cleared
        // so it keeps matching the registration state.
        if (receiverRegistered) {
            getActivity().unregisterReceiver(selfDataReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * True from registerReceiver in initViews until unregisterReceiver in onDestroy.
     */
    private boolean receiverRegistered;

    /**
     * Refreshes the header each time the self-data sync action arrives while the receiver is
     * registered.
     */
    private BroadcastReceiver selfDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.lst.chat.postbitsync_self_data_notify")) {
                refreshUserInfo();
            }
        }
    };

    /**
     * Every value is read from coreManager.getSelf() at call time, not from the user field, so the
     * header shows the latest saved profile.
     */
    private void refreshUserInfo() {
        AvatarLoader.getInstance().displayAvatar(coreManager.getSelf().getUserId(), headIv, true);
        userNameTv.setText(coreManager.getSelf().getNickName());
        // The area code comes from the shared-preferences key areCode and defaults to 86. A stored
        // 44 with the number 7700 shows as "+44 7700".
        String areCode = String.valueOf(SpUtils.getInt(MyApplication.getInstance(), "areCode", 86));
        String tp = coreManager.getSelf().getTelephoneNoAreaCode();
        phoneTv.setText("+" + areCode + " " + tp);
        // An empty description shows the me_des placeholder. Both branches leave dynamicTv
        // visible.
        if (StringUtils.isEmpty(coreManager.getSelf().getDescription())) {
            dynamicTv.setText(getString(R.string.me_des));
            dynamicTv.setVisibility(View.VISIBLE);
        } else {
            dynamicTv.setText(coreManager.getSelf().getDescription());
            dynamicTv.setVisibility(View.VISIBLE);
        }
    }
}
