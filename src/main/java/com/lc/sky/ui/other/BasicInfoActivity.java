/*
 * Loads one user from userInfoUrl by the "userId" extra and lays out the profile. Which rows show
 * depends on the user record and on my local friends table. showUser is the single layout step: it
 * runs after each successful load and again in every onResume once a user is known, so remark and
 * label changes made on other screens show on return. The bottom button opens a chat with a
 * friend, starts the add-friend flow for anyone else, and is hidden on my own profile.
 * onViewClicked does nothing until a user has loaded.
 */
package com.lc.sky.ui.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.Label;
import com.lc.sky.bean.User;
import com.lc.sky.broadcast.BroadcastHelper;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.LabelDao;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.ui.contacts.label.LabelActivity;
import com.lc.sky.ui.map.MapActivity;
import com.lc.sky.ui.me.NewQRcodeActivity;
import com.lc.sky.ui.message.ChatActivity;
import com.lc.sky.ui.message.multi.AddFriendVerificationActivity;
import com.lc.sky.ui.tool.SingleImagePreviewActivity;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.FoldTextView;
import com.lc.sky.view.TitleBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.valbevan.LabelsView;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * A user's profile, loaded from userInfoUrl: name, account, labels, birthday, phone, last online
 * time, signature. A friend gets "send message" and the rows that need one (remark name, moments
 * permissions, labels); anyone else gets "add to contacts". Sending a greeting from AddFriendVerificationActivity
 * closes the open instance.
 */
public class BasicInfoActivity extends BaseActivity {
    /**
     * The live screen, set in onCreate so another screen can reach and close it; cleared in
     * onDestroy.
     */
    public static BasicInfoActivity instance;

    TitleBarLayout mTitleBarLayout;
    RoundedImageView mAvatarImg;
    View view;
    TextView tvRemarks;
    ImageView ivRemarks;
    TextView tvNameBasic;
    LinearLayout llNickName;
    LinearLayout llCommunicationNumber;
    TextView tvCommunicationNumber;
    LinearLayout llPlace;
    TextView tvPlace;
    RelativeLayout rlRemarkName;
    TextView tvRemarkDescription;
    View viewBgLabel;
    LinearLayout rlLabel;
    LabelsView lvLabelView;
    View viewSetMomentsPermissionsLine;
    RelativeLayout rlSetMomentsPermissions;
    View viewCircleLine;
    RelativeLayout rlSocialCircle;
    TextView tvBirthday;
    View viewBgBirthday;
    View viewPhoneLine;
    RelativeLayout rlPhoneNumber;
    TextView phoneText;
    TextView tvPhoneNumber;
    View viewBgFriendOnline;
    RelativeLayout rlOnline;
    TextView tvOnlineTime;
    View viewSignatureLine;
    RelativeLayout rlSignature;
    TextView tvSignature;
    View viewLocationLine;
    RelativeLayout rlLocation;
    Button btnNextStep;
    TextView tvGoPublish;
    TextView tvDeletePublish;
    FoldTextView tvPublicDe;

    /**
     * The user shown, from the "userId" extra.
     */
    private String userId;
    private String myUserId;
    /**
     * Passed on to AddFriendVerificationActivity when adding this user.
     */
    private int fromAddType;
    /**
     * Null until loadUser succeeds; onResume and onViewClicked test it before use.
     */
    private User user;
    /**
     * My friends-table row for this user, read again on each showUser; null for someone not in the
     * table.
     */
    private Friend friend;

    public static void start(Context context, String userId) {
        context.startActivity(new Intent(context, BasicInfoActivity.class).putExtra("userId", userId));
    }

    /**
     * fromAddType tells AddFriendVerificationActivity how the user was reached.
     */
    public static void start(Context context, String userId, int fromAddType) {
        context.startActivity(new Intent(context, BasicInfoActivity.class).putExtra("userId", userId).putExtra("fromAddType", fromAddType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set at once, so a newer screen replaces an older one in the static field.
        instance = this;
        setContentView(R.layout.activity_basic_info);
        getSupportActionBar().hide();
        mTitleBarLayout.setTitle(getString(R.string.basic_info_title));
        userId = getIntent().getStringExtra("userId");
        // as AddFriendVerificationActivity, 6 when the opener gave no way
        fromAddType = getIntent().getIntExtra("fromAddType", 6);
        // My own id, compared with userId to tell whether this is my own profile.
        myUserId = coreManager.getSelf().getUserId();
        tvGoPublish.setOnClickListener(v -> openChat());
        loadUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped before the first load finishes; afterwards it redraws from the cached user and a
        // fresh friend row.
        if (user != null) {
            showUser();
        }
    }

    @Override
    protected void onDestroy() {
        // An older screen destroyed after a newer one opened must not clear the newer one's
        // reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void loadUser() {
        // The loading dialog is dismissed in both the success and the error callback.
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", userId);
        HttpClient.get().url(coreManager.getConfig().userInfoUrl).params(params).build().execute(new JsonCallback<User>(User.class) {
            @Override
            public void onResponse(ObjectResult<User> result) {
                LoadingHelper.dismissLoading();
                // A failed check or empty data leaves the screen as it is, with user still null.
                if (Result.checkSuccess(mContext, result) && result.getData() != null) {
                    user = result.getData();
                    showUser();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    private void showUser() {
        friend = FriendDao.getInstance().getFriend(myUserId, userId);
        // Only a row with status 2 counts as a friend; any other status gets the stranger layout.
        boolean isFriend = friend != null && friend.getStatus() == 2;
        boolean isMe = myUserId.equals(userId);
        AvatarLoader.getInstance().displayAvatar(userId, mAvatarImg);
        String remark = isFriend ? friend.getRemarkName() : null;
        // A set remark becomes the big name. For example, remark "Boss" shows "Boss" here and the
        // nickname row below it; an empty remark shows the nickname here and hides that row.
        tvRemarks.setText(TextUtils.isEmpty(remark) ? user.getNickName() : remark);
        ivRemarks.setImageResource(user.getSex() == 1 ? R.drawable.basic_info_male : R.drawable.basic_info_female);
        tvNameBasic.setText(user.getNickName());
        llNickName.setVisibility(TextUtils.isEmpty(remark) ? View.GONE : View.VISIBLE);
        tvCommunicationNumber.setText(user.getAccount());
        llCommunicationNumber.setVisibility(TextUtils.isEmpty(user.getAccount()) ? View.GONE : View.VISIBLE);
        llPlace.setVisibility(View.GONE);

        tvRemarkDescription.setText(remark);
        rlRemarkName.setVisibility(isFriend ? View.VISIBLE : View.GONE);
        // Labels are read for everyone but shown only for a friend who is in at least one label.
        List<String> labels = labelsOf(userId);
        lvLabelView.setLabels(labels);
        show(isFriend && !labels.isEmpty(), viewBgLabel, rlLabel);
        show(isFriend, viewSetMomentsPermissionsLine, rlSetMomentsPermissions);
        show(false, viewCircleLine, rlSocialCircle);

        tvBirthday.setText(TimeUtil.formatDate(user.getBirthday()));
        // A birthday of zero or less counts as unset and hides the row.
        show(user.getBirthday() > 0, viewBgBirthday, tvBirthday);
        tvPhoneNumber.setText(user.getTelephoneNoAreaCode());
        // Visibility follows the full telephone, while the text shows the number without the area
        // code.
        show(!TextUtils.isEmpty(user.getTelephone()), viewPhoneLine, rlPhoneNumber);
        if (user.getShowLastLoginTime() > 0) {
            tvOnlineTime.setText(TimeUtil.formatRelativeTime(this, user.getShowLastLoginTime()));
        }
        show(user.getShowLastLoginTime() > 0, viewBgFriendOnline, rlOnline);
        tvSignature.setText(user.getDescription());
        show(!TextUtils.isEmpty(user.getDescription()), viewSignatureLine, rlSignature);
        // A location with lat or lng at exactly 0 hides the row, as does a missing location.
        show(user.getLoc() != null && user.getLoc().getLat() != 0 && user.getLoc().getLng() != 0, viewLocationLine, rlLocation);

        // a public account (user type 2) shows its introduction and how to reach it
        tvPublicDe.setText(user.getDescription());
        view.setVisibility(user.getUserType() == 2 && isFriend ? View.VISIBLE : View.GONE);
        tvDeletePublish.setVisibility(View.GONE);

        btnNextStep.setVisibility(isMe ? View.GONE : View.VISIBLE);
        btnNextStep.setText(isFriend ? R.string.basic_info_send_message : R.string.basic_info_add_friend);
        // The listener keeps the isFriend of this pass; a later showUser sets a new listener.
        btnNextStep.setOnClickListener(v -> {
            if (isFriend) {
                openChat();
            } else {
                AddFriendVerificationActivity.start(this, user, fromAddType, false);
            }
        });
    }

    /**
     * Sets every given view visible or gone together, usually a divider and its row.
     */
    private static void show(boolean visible, View... views) {
        for (View v : views) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * My labels that hold this user.
     */
    private List<String> labelsOf(String userId) {
        List<String> names = new ArrayList<>();
        for (Label label : LabelDao.getInstance().getAllLabels(myUserId)) {
            // Each label stores its members as a JSON array of user id strings, and a label whose
            // list is null is skipped. For example, a list ["a","b"] and userId "b" add that
            // label's name.
            if (label.getUserIdList() != null && JSON.parseArray(label.getUserIdList(), String.class).contains(userId)) {
                names.add(label.getGroupName());
            }
        }
        return names;
    }

    private void saveRemark(String remarkName) {
        // Passes showUser as the follow-up, so the new remark is drawn once it is saved.
        saveRemark(this, userId, remarkName, this::showUser);
    }

    /**
     * Saves my remark for the friend on the server, then in the friends table; the contacts reload
     * and onSaved runs.
     */
    public static void saveRemark(BaseActivity activity, String userId, String remarkName, Runnable onSaved) {
        CoreManager coreManager = CoreManager.getInstance(activity);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", userId);
        params.put("remarkName", remarkName);
        HttpClient.get().url(coreManager.getConfig().friendsRemarkUrl).params(params).build().execute(new JsonCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                // The local table changes only after the server accepts, so the two agree. On
                // failure nothing local changes and onSaved does not run.
                if (Result.checkSuccess(activity, result)) {
                    FriendDao.getInstance().updateRemark(coreManager.getSelf().getUserId(), userId, remarkName);
                    // Tells other screens the contacts changed, so they reload.
                    BroadcastHelper.sendRefresh(activity);
                    onSaved.run();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(activity);
            }
        });
    }

    private void openChat() {
        startActivity(new Intent(this, ChatActivity.class).putExtra("friend", friend));
    }

    public void onViewClicked(View view) {
        // Clicks before the profile loads are ignored.
        if (user == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.avatar_img:
                startActivity(new Intent(this, SingleImagePreviewActivity.class)
                        .putExtra("image_uri", AvatarLoader.getAvatarUrl(userId, false)));
                break;
            case R.id.rl_qr_code:
                // The QR code carries the account, or the user id when no account is set.
                startActivity(NewQRcodeActivity.newIntent(this, false,
                        TextUtils.isEmpty(user.getAccount()) ? user.getUserId() : user.getAccount(),
                        user.getUserId(), user.getNickName(), user.getSex(), ""));
                break;
            case R.id.rl_remark_name:
                LoadingHelper.showEditDialog(this, getString(R.string.basic_info_remark), friend.getRemarkName(), 1, 1, 20,
                        v -> saveRemark(((EditText) v).getText().toString().trim()));
                break;
            case R.id.rl_label:
                LabelActivity.start(this);
                break;
            case R.id.rl_set_moments_permissions:
                LifeCircleSettingsActivity.start(this, friend);
                break;
            case R.id.tv_phone_number:
                // Dials the number without the area code, the same text the row shows.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.getTelephoneNoAreaCode())));
                break;
            case R.id.rl_location:
                Intent map = new Intent(this, MapActivity.class);
                map.putExtra("latitude", user.getLoc().getLat());
                map.putExtra("longitude", user.getLoc().getLng());
                // The nickname goes to the map as its address text.
                map.putExtra("address", user.getNickName());
                startActivity(map);
                break;
        }
    }
}
