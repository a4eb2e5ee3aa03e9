/*
 * Edits the account's privacy options: how others may add me, and who may see my last login time
 * and phone number. Each change goes to the server as one key and value through save, and only
 * after the server accepts it is the same pair merged into the locally stored privacy JSON. Friend
 * lists for the allow or block variants come from a friend picker started for a result, so the
 * settings key is kept in a field across that round trip.
 */
package com.lc.sky.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lc.sky.R;
import com.lc.sky.helper.PrivacySettingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.contacts.label.ChoiceLabelFriendsActivity;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.AllowTypeDialog;
import com.lc.sky.view.FriendFormDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Privacy options of the account: the ways others may add me as a friend, and who may see my last
 * login time and my phone number (and the friends let see or kept from each), saved on the server and then kept in the app's settings for
 * FriendFormDialog and AllowTypeDialog to preselect.
 */
public class PrivacySettingActivity extends BaseActivity {
    /**
     * Request code that routes the friend picker's answer back to onActivityResult.
     */
    private static final int REQUEST_PICK_FRIENDS = 1;
    private FriendFormDialog friendFormDialog;
    /**
     * The settings key the next picked friend list belongs to, e.g. "showTelephoneBlock"; it must
     * be set before the picker starts.
     */
    private String pickedKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);
        setTitle(R.string.privacy_setting);
        findViewById(R.id.friend_from_rl).setOnClickListener(v -> {
            // A new dialog is made on each tap and kept in the field, so save can close it once
            // the server accepts the choice.
            friendFormDialog = new FriendFormDialog(this);
            friendFormDialog.setOnSelectedListener(this::saveFriendFrom);
            friendFormDialog.show();
        });
        // The type string becomes the settings key itself and the prefix of its Allow and Block
        // keys.
        findViewById(R.id.last_login_rl).setOnClickListener(v -> allowType("showLastLoginTime"));
        findViewById(R.id.show_phone_rl).setOnClickListener(v -> allowType("showTelephone"));
    }

    private void allowType(String type) {
        new AllowTypeDialog(this, new AllowTypeDialog.AllowTypeCallback() {
            public void onAllow() {
                pickFriends(type + "Allow");
            }

            // A plain option saves its number as text under the type key, e.g. showLastLoginTime =
            // "1".
            public void onOption(int privacy) {
                save(type, String.valueOf(privacy));
            }

            public void onBlock() {
                pickFriends(type + "Block");
            }
        }, type).show();
    }

    /**
     * The friends let see (key ...Allow) or kept from (...Block) the setting, saved as a JSON array of ids.
     */
    private void pickFriends(String key) {
        pickedKey = key;
        startActivityForResult(ChoiceLabelFriendsActivity.newIntent(this, false, "", "", ""), REQUEST_PICK_FRIENDS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_FRIENDS && resultCode == RESULT_OK) {
            // The picker returns the chosen ids, stored as sent under the key set in pickFriends.
            save(pickedKey, data.getStringExtra(ChoiceLabelFriendsActivity.EXTRA_EXIST_IDS));
        }
    }

    private void saveFriendFrom(List<Integer> selected) {
        List<Integer> ways = new ArrayList<>(selected);
        // Sorts a copy so the saved string does not depend on tap order: a pick of [3, 1, 2] is
        // saved as "1,2,3".
        Collections.sort(ways);
        save("friendFromList", TextUtils.join(",", ways));
    }

    /**
     * Sends one setting with the access token as a GET request; nothing is stored locally until
     * the server reports success.
     */
    private void save(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put(key, value);
        HttpClient.get().url(coreManager.getConfig().privacySettingUrl).params(params).build().execute(new JsonCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                if (Result.checkSuccess(mContext, result)) {
                    // Reads the current settings, overwrites just this key, and writes the whole
                    // JSON back, so other keys are kept.
                    JSONObject settings = (JSONObject) JSON.toJSON(PrivacySettingHelper.getPrivacySettings(mContext));
                    settings.put(key, value);
                    SpUtils.putString(mContext, "privacy_settings", settings.toJSONString());
                    // The friend-source dialog is closed only after a success, so after a failure
                    // it stays open for another try.
                    if (friendFormDialog != null) {
                        friendFormDialog.dismiss();
                    }
                    ToastUtil.showToast(mContext, R.string.update_success);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(mContext);
            }
        });
    }
}
