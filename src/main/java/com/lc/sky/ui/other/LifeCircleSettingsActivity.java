/*
 * Shows and edits two post-visibility shield settings between the signed-in user and one friend.
 * onCreate resolves the friend from the local database by the id passed in the intent, then
 * loadPrivacySettings fetches the friend's user record to set the two switches. Only after that
 * response, and a short delay, are the switch listeners attached. Each toggle then posts one
 * shield update through submitShieldSetting. The friend field set in onCreate is shared by every
 * request and must be non-null before loadPrivacySettings runs.
 */
package com.lc.sky.ui.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.User;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.SwitchButton;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Screen for two per-friend privacy switches, with a loading dialog around every network call.
 */
public class LifeCircleSettingsActivity extends BaseActivity {

    /**
     * Looked up from FriendDao in onCreate, and read for its user id by both request methods.
     */
    private Friend friend;

    private SwitchButton banToFriendSwitch;
    private SwitchButton banFromFriendSwitch;

    private TextView banToFriendText;
    private TextView banFromFriendText;

    /**
     * Passes only the user id; the activity reloads the full Friend from the local database, so
     * the friend must already be stored there for the current user.
     */
    public static void start(Context context, Friend friend) {
        Intent intent = new Intent(context, LifeCircleSettingsActivity.class);
        intent.putExtra("userId", friend.getUserId());
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_circle_settings);

        // The layout supplies its own title bar, with a back button and a center title, in place
        // of the action bar.
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.live_circle_privacy_settings));

        String id = getIntent().getStringExtra("userId");
        String userId = coreManager.getSelf().getUserId();
        // The local friend record is keyed by owner id and friend id together. If no record
        // exists, friend stays null and the request below fails on friend.getUserId().
        friend = FriendDao.getInstance().getFriend(userId, id);


        banToFriendSwitch = findViewById(R.id.sbBanToFriend);
        banFromFriendSwitch = findViewById(R.id.sbBanFromFriend);

        banToFriendText = findViewById(R.id.tvBanToFriend);
        banFromFriendText = findViewById(R.id.tvBanFromFriend);


        loadPrivacySettings();
    }

    /**
     * Fetches the friend's current shield flags from the user-info endpoint. Listeners are
     * attached only inside the success path, so on a failed or error response the switches stay
     * inert.
     */
    private void loadPrivacySettings() {
        LoadingHelper.showLoading(this);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", friend.getUserId());

        // The callback parses the response body as a User and runs the overridden methods below.
        HttpClient.request()
                .url(coreManager.getConfig().userInfoUrl)
                .params(params)
                .build()
                .execute(new JsonCallback<User>(User.class) {

                    @Override
                    public void onResponse(final ObjectResult<User> result) {
                        // The loading dialog is dismissed before the success check, so it closes
                        // on failed results as well.
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {

                            // When the returned sex value is 0, both captions switch to the
                            // female-worded strings. Any other value keeps the layout's defaults.
                            if (result.getData().getSex() == 0) {
                                banToFriendText.setText(R.string.ban_to_female);
                                banFromFriendText.setText(R.string.ban_from_female);
                            }

                            // A flag value of exactly 1 means checked. Any other value, such as 0
                            // or -1, leaves the switch off.
                            banFromFriendSwitch.setChecked(result.getData().getNotSeeHim() == 1);
                            banToFriendSwitch.setChecked(result.getData().getNotLetSeeHim() == 1);

                            // 延迟200ms 后 绑定switch 事件，否则板顶的时候 就会自动触发事件
                            banToFriendSwitch.postDelayed(() -> {
                                bindSwitchListeners();
                            }, 200);
                        }
                    }

                    // Declared inside the anonymous callback, so these handlers are private
                    // methods of that callback object, not of the activity.
                    private void bindSwitchListeners() {
                        banFromFriendSwitch.setOnCheckedChangeListener(this::onBanFromFriendToggled);
                        banToFriendSwitch.setOnCheckedChangeListener(this::onBanToFriendToggled);
                    }

                    // Toggling the ban-from switch sends shieldType -1 through submitBanToFriend.
                    private void onBanFromFriendToggled(SwitchButton view, boolean isChecked) {
                        submitBanToFriend(isChecked);
                    }

                    // Toggling the ban-to switch sends shieldType 1 through submitBanFromFriend.
                    private void onBanToFriendToggled(SwitchButton view, boolean isChecked) {
                        submitBanFromFriend(isChecked);
                    }


                    @Override
                    public void onError(Call call, Exception e) {
                        // A transport failure shows the generic network toast and leaves the
                        // switches without listeners.
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }
                });

    }

    /**
     * Maps a switch state to the wire value: checked becomes type 1, unchecked becomes -1, here
     * with shieldType -1.
     */
    private void submitBanToFriend(boolean checked) {
        submitShieldSetting(checked ? 1 : -1, -1);
    }

    /**
     * Same mapping as above, with shieldType 1. For example, unchecking sends type -1, shieldType
     * 1.
     */
    private void submitBanFromFriend(boolean checked) {
        submitShieldSetting(checked ? 1 : -1, 1);
    }

    /**
     * Posts one shield change for the current friend. The switch is not rolled back on failure, so
     * the UI may disagree with the server until the screen is reloaded.
     */
    private void submitShieldSetting(int type, int shieldType) {
        LoadingHelper.showLoading(this);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // type and shieldType are sent as decimal strings, for example "1" and "-1".
        params.put("type", String.valueOf(type));
        params.put("shieldType", String.valueOf(shieldType));
        params.put("toUserId", friend.getUserId());

        HttpClient.request()
                .url(coreManager.getConfig().shieldSettingUrl)
                .params(params)
                .build()
                .execute(new JsonCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();

                        // Success is signalled only by a toast. No local state is updated.
                        if (Result.checkSuccess(mContext, result)) {
                            ToastUtil.showToast(mContext, R.string.update_success);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

}
