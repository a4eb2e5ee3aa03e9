/*
 * Implements UserApi by sending one GET per call through the HttpManager2 singleton, each with a
 * freshly built map. getChannelUsers sends only channelId to an ApiUrls address. getUserPage adds
 * access_token, userId and pageIndex, then runs addSecureParams before sending.
 */
package com.live.api.impl;

import android.content.Context;

import com.lc.sky.ApiEndpoints;
import com.lc.sky.helper.LoginSecureHelper;
import com.live.api.UserApi;
import com.live.config.ApiUrls;
import com.live.network.HttpClient;
import com.live.network.HttpManager2;

import java.util.HashMap;
import java.util.Map;

public class UserApiImpl extends UserApi {

    /**
     * 获取频道用户
     *
     */
    @Override
    public <T> void getChannelUsers(String channelId, HttpClient.ResponseCallback<T> callback) {
        String url = ApiUrls.channelUsersUrl();
        Map<String, String> params = new HashMap<>();
        params.put("channelId", channelId);

        HttpManager2.getInstance().get(url, params, callback);
    }

    @Override
    public <T> void getUserPage(Context context, String accessToken, String userId, String pageIndex, HttpClient.ResponseCallback<T> callback) {
        String getUserInfo = ApiEndpoints.USER_PAGE;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("userId", userId);
        // pageIndex passes through unchecked, so callers must turn any number into text first.
        params.put("pageIndex", pageIndex);
        LoginSecureHelper.addSecureParams(context, params, false);
        HttpManager2.getInstance().get(getUserInfo, params, callback);
    }
}
