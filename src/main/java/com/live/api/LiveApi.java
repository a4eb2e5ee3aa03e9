/*
 * Declares the room and channel operations as abstract generic methods that return nothing and
 * deliver their outcome through an HttpClient.ResponseCallback<T>. joinChannel and getChannelInfo
 * take only ids. Every other method also takes an Android Context and an access token, so callers
 * must have both before calling them.
 */
package com.live.api;

import android.content.Context;

import com.live.network.HttpClient;

/**
 * LiveApi是提供房间操作的能力
 */
public abstract class LiveApi {
    /**
     * T appears only in the callback type, so the caller chooses it through the callback it
     * passes.
     */
    public abstract <T> void joinChannel(String channelId, String userId, String userName, HttpClient.ResponseCallback<T> callback);

    public abstract <T> void getChannelInfo(String channelId, HttpClient.ResponseCallback<T> callback);

    public abstract <T> void getUserInfo(Context context, String accessToken, String userId, HttpClient.ResponseCallback<T> callback);

    public abstract <T> void getRoomInfo(Context context, String accessToken, String roomId, HttpClient.ResponseCallback<T> callback);

    public abstract <T> void getRoomMember(Context context, String accessToken, String roomId, String userId, HttpClient.ResponseCallback<T> callback);

    public abstract <T> void updateRoomStatus(Context context, String accessToken, String roomId, String status, HttpClient.ResponseCallback<T> callback);

    public abstract <T> void closeRoom(Context context, String accessToken, String roomId, HttpClient.ResponseCallback<T> callback);

    /**
     * updateUserState puts userId before roomId after state, while setUserRole puts userId first
     * and type second. All of these are Strings, so the compiler cannot catch a swapped argument.
     */
    public abstract <T> void updateUserState(Context context, String accessToken, String state, String userId, String roomId, HttpClient.ResponseCallback<T> callback);

    public abstract <T> void setUserRole(Context context, String accessToken, String userId, String type, String roomId, HttpClient.ResponseCallback<T> callback);

    public abstract <T> void startRoom(Context context, String accessToken, String roomId, HttpClient.ResponseCallback<T> callback);

    public abstract <T> void stopRoom(Context context, String accessToken, String roomId, HttpClient.ResponseCallback<T> callback);

    public abstract <T> void getAdminList(Context context, String accessToken, String roomId, HttpClient.ResponseCallback<T> callback);

    public abstract <T> void getBannedList(Context context, String accessToken, String roomId, HttpClient.ResponseCallback<T> callback);

    public abstract <T> void leaveRoom(Context context, String accessToken, String roomId, String userId, HttpClient.ResponseCallback<T> callback);
}
