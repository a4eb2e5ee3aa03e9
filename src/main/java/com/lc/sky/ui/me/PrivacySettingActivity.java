package com.lc.sky.ui.me;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lc.sky.R;
import com.lc.sky.bean.PrivacySetting;
import com.lc.sky.helper.PrivacySettingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.ToastUtil;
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
 * Privacy options of the account: the ways others may add me as a friend, saved on the server and
 * then kept in the app's settings for FriendFormDialog to preselect.
 */
public class PrivacySettingActivity extends BaseActivity {
    private FriendFormDialog friendFormDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);
        setTitle(R.string.privacy_setting);
        findViewById(R.id.friend_from_rl).setOnClickListener(v -> {
            friendFormDialog = new FriendFormDialog(this);
            friendFormDialog.setOnSelectedListener(this::saveFriendFrom);
            friendFormDialog.show();
        });
    }

    private void saveFriendFrom(List<Integer> selected) {
        List<Integer> ways = new ArrayList<>(selected);
        Collections.sort(ways);
        String friendFromList = TextUtils.join(",", ways);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("friendFromList", friendFromList);
        HttpClient.get().url(coreManager.getConfig().privacySettingUrl).params(params).build().execute(new JsonCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                if (Result.checkSuccess(mContext, result)) {
                    PrivacySetting settings = PrivacySettingHelper.getPrivacySettings(mContext);
                    settings.setFriendFromList(friendFromList);
                    SpUtils.putString(mContext, "privacy_settings", JSON.toJSONString(settings));
                    friendFormDialog.dismiss();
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
