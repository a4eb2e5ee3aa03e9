/*
 * Declares user queries that report through a callback. Only getUserPage needs a Context and
 * token, and it takes its page index as a String.
 */
package com.live.api;

import android.content.Context;

import com.live.network.HttpClient;

/**
 * UserApi 是用来提供用户操作能力的
 */
public abstract class UserApi {
    public abstract <T> void getChannelUsers(String channelId, HttpClient.ResponseCallback<T> callback);

    public abstract <T> void getUserPage(Context context, String accessToken, String userId, String pageIndex, HttpClient.ResponseCallback<T> callback);
}
