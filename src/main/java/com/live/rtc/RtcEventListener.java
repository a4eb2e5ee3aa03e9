/*
 * Callback interface through which an RTC session reports connection, errors, role and network
 * quality changes, remote user joins and mute changes, audio playback state, and room messages
 * sent or received as RoomUser objects.
 */
package com.live.rtc;

import com.alivc.rtc.AliRtcEngine;
import com.live.bean.RoomUser;

/**
 * Implementations are registered with RtcController.setEventListener.
 */
public interface RtcEventListener {

    void onConnected();

    void onError(int errCode);

    void onErrorWithMessage(int errCode, String errMessage);

    void onUserStateChanged(int userId, boolean state);

    void onRoleChanged(AliRtcEngine.AliRTCSDK_Client_Role oldRole, AliRtcEngine.AliRTCSDK_Client_Role newRole);

    void onAudioPlayingStateChanged(AliRtcEngine.AliRtcAudioPlayingStateCode state);

    void onMessageReceived(RoomUser message);

    void onNetworkQualityChanged(String peerId, AliRtcEngine.AliRtcNetworkQuality upNetQuality, AliRtcEngine.AliRtcNetworkQuality downNetQuality);

    void onUserJoined(int userId);

    void onUserAudioMuted(int userId, boolean muted);

    void onMessageSent(RoomUser message);

    void onUserVideoMuted(int userId, boolean muted);

}
