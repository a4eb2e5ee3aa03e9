/*
 * Implements every RtcEventListener callback as an empty method, so a listener can extend it and
 * override only the events it handles. RtcControllerImpl uses it as its starting listener, and
 * again whenever it is given a null one, so that it can raise events at any time without checking
 * for a missing listener.
 */
package com.live.rtc;

import com.alivc.rtc.AliRtcEngine;
import com.live.bean.RoomUser;

/**
 * RtcEventListener with every event ignored; listeners override the ones they need.
 */
public class RtcEventAdapter implements RtcEventListener {
    @Override
    public void onConnected() {
    }

    @Override
    public void onError(int errCode) {
    }

    @Override
    public void onErrorWithMessage(int errCode, String errMessage) {
    }

    @Override
    public void onUserStateChanged(int userId, boolean state) {
    }

    @Override
    public void onRoleChanged(AliRtcEngine.AliRTCSDK_Client_Role oldRole, AliRtcEngine.AliRTCSDK_Client_Role newRole) {
    }

    @Override
    public void onAudioPlayingStateChanged(AliRtcEngine.AliRtcAudioPlayingStateCode state) {
    }

    @Override
    public void onMessageReceived(RoomUser message) {
    }

    @Override
    public void onNetworkQualityChanged(String peerId, AliRtcEngine.AliRtcNetworkQuality upNetQuality, AliRtcEngine.AliRtcNetworkQuality downNetQuality) {
    }

    @Override
    public void onUserJoined(int userId) {
    }

    @Override
    public void onUserAudioMuted(int userId, boolean muted) {
    }

    @Override
    public void onMessageSent(RoomUser message) {
    }

    @Override
    public void onUserVideoMuted(int userId, boolean muted) {
    }
}
