/*
 * Implements LiveApi by turning each call into one GET through the HttpManager2 singleton and
 * passing the caller's callback straight through. Each method builds a fresh HashMap, so calls
 * share no state. joinChannel and getChannelInfo take their URLs from ApiUrls and send only the
 * ids they are given. The other twelve methods use ApiEndpoints constants, always put
 * access_token, and run LoginSecureHelper.addSecureParams on the map before sending. getAdminList
 * and getBannedList go through roomCall, which builds the same token-and-room map that the inline
 * room-only methods build.
 */
package com.live.api.impl;

import android.content.Context;

import com.lc.sky.ApiEndpoints;
import com.lc.sky.helper.LoginSecureHelper;
import com.live.api.LiveApi;
import com.live.config.ApiUrls;
import com.live.network.HttpClient;
import com.live.network.HttpManager2;

import java.util.HashMap;
import java.util.Map;

public class LiveApiImpl extends LiveApi {
    /**
     * 加入房间
     *
     * @param channelId 房间id
     * @param userName  用户昵称
     * @param callback  callback
     * @param <T>       T
     */
    @Override
    public <T> void joinChannel(String channelId, String userId, String userName, HttpClient.ResponseCallback<T> callback) {
        // No Context or token is taken here, so this map skips addSecureParams and carries only
        // these three keys. The user key is sent exactly as spelled, userid, while the token-based
        // calls use userId.
        String url = ApiUrls.joinChannelUrl();
        Map<String, String> params = new HashMap<>();

        params.put("channelId", channelId);
        params.put("userid", userId);
        params.put("userName", userName);

        HttpManager2.getInstance().get(url, params, callback);
    }

    /**
     * 获取房间信息
     *
     * @param channelId 房间id
     * @param callback  callback
     * @param <T>       T
     */
    @Override
    public <T> void getChannelInfo(String channelId, HttpClient.ResponseCallback<T> callback) {
        // channelId is the only parameter, and no token is sent.
        String url = ApiUrls.channelInfoUrl();
        Map<String, String> params = new HashMap<>();
        params.put("channelId", channelId);

        HttpManager2.getInstance().get(url, params, callback);
    }

    @Override
    public <T> void getUserInfo(Context context, String accessToken, String userId, HttpClient.ResponseCallback<T> callback) {
        // getUserInfo is the only token-based call in this class that is keyed by userId with no
        // roomId.
        String getUserInfo = ApiEndpoints.USER_INFO;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("userId", userId);
        // addSecureParams runs only after every request key is put, so it receives the complete
        // map; a key put after this call would go out without having passed through it. Every
        // method here passes false.
        LoginSecureHelper.addSecureParams(context, params, false);
        HttpManager2.getInstance().get(getUserInfo, params, callback);
    }

    @Override
    public <T> void getRoomInfo(Context context, String accessToken, String roomId, HttpClient.ResponseCallback<T> callback) {
        String getUserInfo = ApiEndpoints.ROOM_INFO;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("roomId", roomId);
        LoginSecureHelper.addSecureParams(context, params, false);
        HttpManager2.getInstance().get(getUserInfo, params, callback);
    }

    @Override
    public <T> void getRoomMember(Context context, String accessToken, String roomId, String userId, HttpClient.ResponseCallback<T> callback) {
        // Unlike getUserInfo, this call also sends roomId, so the userId is paired with a room.
        String getUserInfo = ApiEndpoints.ROOM_MEMBER;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("roomId", roomId);
        params.put("userId", userId);
        LoginSecureHelper.addSecureParams(context, params, false);
        HttpManager2.getInstance().get(getUserInfo, params, callback);
    }

    @Override
    public <T> void updateRoomStatus(Context context, String accessToken, String roomId, String status, HttpClient.ResponseCallback<T> callback) {
        String getUserInfo = ApiEndpoints.ROOM_STATUS;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("roomId", roomId);
        // status is not checked here, so any string reaches the map, and so does null, since
        // HashMap accepts null values.
        params.put("status", status);
        LoginSecureHelper.addSecureParams(context, params, false);
        HttpManager2.getInstance().get(getUserInfo, params, callback);
    }

    @Override
    public <T> void closeRoom(Context context, String accessToken, String roomId, HttpClient.ResponseCallback<T> callback) {
        String getUserInfo = ApiEndpoints.CLOSE_ROOM;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("roomId", roomId);
        LoginSecureHelper.addSecureParams(context, params, false);
        HttpManager2.getInstance().get(getUserInfo, params, callback);
    }

    @Override
    public <T> void updateUserState(Context context, String accessToken, String state, String userId, String roomId, HttpClient.ResponseCallback<T> callback) {
        String getUserInfo = ApiEndpoints.USER_STATE;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        // If userId and roomId are passed swapped, each value is sent under the other's key with
        // no error.
        params.put("state", state);
        params.put("userId", userId);
        params.put("roomId", roomId);
        LoginSecureHelper.addSecureParams(context, params, false);
        HttpManager2.getInstance().get(getUserInfo, params, callback);
    }

    @Override
    public <T> void setUserRole(Context context, String accessToken, String userId, String type, String roomId, HttpClient.ResponseCallback<T> callback) {
        String getUserInfo = ApiEndpoints.USER_ROLE;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        // type is put before userId although the signature lists userId first; a HashMap keeps no
        // insertion order, so this order changes nothing.
        params.put("type", type);
        params.put("userId", userId);
        params.put("roomId", roomId);
        LoginSecureHelper.addSecureParams(context, params, false);
        HttpManager2.getInstance().get(getUserInfo, params, callback);
    }

    @Override
    public <T> void startRoom(Context context, String accessToken, String roomId, HttpClient.ResponseCallback<T> callback) {
        // startRoom, stopRoom and closeRoom build identical maps, so the endpoint constant is the
        // only difference between them.
        String getUserInfo = ApiEndpoints.START_ROOM;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("roomId", roomId);
        LoginSecureHelper.addSecureParams(context, params, false);
        HttpManager2.getInstance().get(getUserInfo, params, callback);
    }

    @Override
    public <T> void stopRoom(Context context, String accessToken, String roomId, HttpClient.ResponseCallback<T> callback) {
        String getUserInfo = ApiEndpoints.STOP_ROOM;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("roomId", roomId);
        LoginSecureHelper.addSecureParams(context, params, false);
        HttpManager2.getInstance().get(getUserInfo, params, callback);
    }

    @Override
    public <T> void getAdminList(Context context, String accessToken, String roomId, HttpClient.ResponseCallback<T> callback) {
        // getAdminList and getBannedList differ only in the endpoint they hand to roomCall.
        roomCall(context, ApiEndpoints.ADMIN_LIST, accessToken, roomId, callback);
    }

    @Override
    public <T> void getBannedList(Context context, String accessToken, String roomId, HttpClient.ResponseCallback<T> callback) {
        roomCall(context, ApiEndpoints.BANNED_LIST, accessToken, roomId, callback);
    }

    @Override
    public <T> void leaveRoom(Context context, String accessToken, String roomId, String userId, HttpClient.ResponseCallback<T> callback) {
        // leaveRoom sends the same keys as getRoomMember, but to LEAVE_ROOM.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("roomId", roomId);
        params.put("userId", userId);
        LoginSecureHelper.addSecureParams(context, params, false);
        HttpManager2.getInstance().get(ApiEndpoints.LEAVE_ROOM, params, callback);
    }

    /**
     * Builds the access_token and roomId map, runs addSecureParams on it, and sends it to url. A
     * room call that needs extra keys cannot use this helper, because the map is built inside it.
     */
    private <T> void roomCall(Context context, String url, String accessToken, String roomId, HttpClient.ResponseCallback<T> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("roomId", roomId);
        LoginSecureHelper.addSecureParams(context, params, false);
        HttpManager2.getInstance().get(url, params, callback);
    }
}
