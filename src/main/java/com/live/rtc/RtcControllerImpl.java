/*
 * Keeps the app's RTC session state in one process-wide object that getInstance creates on first
 * use. startSession checks the room's auth info, joins through joinChannel and reports the outcome
 * to the listener through onErrorWithMessage. The audio setters record their values, and those
 * that return an int all return 0. leaveChannel clears the channel, the publishing flag, the
 * accompaniment and the playing effects but keeps the local audio settings. release does the same,
 * while destroy also drops the instance so the next getInstance starts over from the defaults.
 */
package com.live.rtc;

import android.text.TextUtils;

import com.alivc.rtc.AliRtcEngine;
import com.live.bean.AudioRoomUserInfoResponse;
import com.live.bean.EnterInfoVoResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's RTC session on the engine: which channel it is in, in which role, and the local audio
 * settings. The engine (a host SDK) is not part of this build, so the settings are kept here and
 * every call succeeds (0) once a channel is given.
 */
public class RtcControllerImpl extends RtcController {
    /**
     * Null until the first getInstance call, and null again after destroy.
     */
    private static RtcControllerImpl instance;

    /**
     * Starts as a no-op adapter, so events can be reported before any listener is set.
     */
    private RtcEventListener listener = new RtcEventAdapter();
    private String channelId;
    private AliRtcEngine.AliRTCSDK_Client_Role role;
    private boolean publishing;
    private boolean localAudioEnabled = true;
    private boolean speakerEnabled;
    private boolean earReturnEnabled;
    private boolean audioMix;
    private boolean previewing;
    private int volume = 100;
    private int effectId;
    private AliRtcEngine.AliRtcAudioEffectReverbMode reverbMode;
    private AliRtcEngine.AliRtcAudioEffectVoiceChangerMode voiceChangerMode;
    private String accompanyPath;
    /**
     * Effects that have been started, keyed by sound id. Playing a sound id again replaces its
     * path, stopping an unknown id changes nothing, and leaveChannel empties the map.
     */
    private final Map<Integer, String> playingEffects = new HashMap<>();

    /**
     * Synchronized so that two threads asking for the first time both receive the same object.
     */
    public static synchronized RtcControllerImpl getInstance() {
        if (instance == null) {
            instance = new RtcControllerImpl();
        }
        return instance;
    }

    /**
     * Joins the channel the server handed out with the room and reports the result as
     * onErrorWithMessage: 0 joined, -1 no channel to join.
     */
    @Override
    public void startSession(EnterInfoVoResponse enterInfoVoResponse, AliRtcEngine.AliRTCSDK_Client_Role aliRTCSDK_Client_Role) {
        // A null response or null data leads to a null auth, which the check below turns into the
        // -1 report.
        AudioRoomUserInfoResponse.RtcAuthInfo auth = enterInfoVoResponse == null || enterInfoVoResponse.getData() == null
                ? null : enterInfoVoResponse.getData().getRtcAuthInfo();
        // The token must be present as well, though only the channel id is passed on to
        // joinChannel.
        if (auth == null || TextUtils.isEmpty(auth.getChannelId()) || TextUtils.isEmpty(auth.getToken())) {
            listener.onErrorWithMessage(-1, "no channel to join");
            return;
        }
        // Publishes only in the interactive role; any other role joins without publishing.
        joinChannel(0, auth.getChannelId(), 0, aliRTCSDK_Client_Role == AliRtcEngine.AliRTCSDK_Client_Role.AliRTCSDK_Interactive);
        // The role is recorded only after a successful join, so a failed start leaves the previous
        // role in place.
        role = aliRTCSDK_Client_Role;
        listener.onErrorWithMessage(0, "");
    }

    @Override
    public void joinChannel(int i, String channelId, int i2, boolean isPublisher) {
        this.channelId = channelId;
        publishing = isPublisher;
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean isLocalAudioEnabled() {
        return localAudioEnabled;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    @Override
    public void leaveChannel() {
        channelId = null;
        publishing = false;
        accompanyPath = null;
        playingEffects.clear();
    }

    @Override
    public void setEventListener(RtcEventListener listener) {
        // A null listener is replaced by a no-op adapter, so calls on listener in this class need
        // no null check.
        this.listener = listener == null ? new RtcEventAdapter() : listener;
    }

    @Override
    public int setVoiceChangerMode(AliRtcEngine.AliRtcAudioEffectVoiceChangerMode aliRtcAudioEffectVoiceChangerMode) {
        voiceChangerMode = aliRtcAudioEffectVoiceChangerMode;
        return 0;
    }

    @Override
    public void setReverbMode(AliRtcEngine.AliRtcAudioEffectReverbMode aliRtcAudioEffectReverbMode) {
        reverbMode = aliRtcAudioEffectReverbMode;
    }

    @Override
    public int setLocalAudioEnabled(boolean enabled) {
        localAudioEnabled = enabled;
        return 0;
    }

    @Override
    public int setSpeakerEnabled(boolean enabled) {
        speakerEnabled = enabled;
        return 0;
    }

    @Override
    public int setEarReturnEnabled(boolean enabled) {
        earReturnEnabled = enabled;
        return 0;
    }

    @Override
    public void setVolume(int level) {
        volume = level;
    }

    @Override
    public void setVolumes(int v1, int v2) {
        volume = v1;
    }

    @Override
    public void publishStream(String str, boolean audio, boolean video, int i) {
        // Publishing stays on if either audio or video is requested; with both false it stops.
        publishing = audio || video;
    }

    @Override
    public void setAudioEffect(int effectId) {
        this.effectId = effectId;
    }

    @Override
    public void startAudioAccompany(String path, boolean onlyLocalPlay, boolean replaceMic, int loopCycles) {
        accompanyPath = path;
    }

    @Override
    public void stopAudioAccompany() {
        accompanyPath = null;
    }

    @Override
    public void playAudioEffect(int soundId, String path, int cycles, boolean publish) {
        playingEffects.put(soundId, path);
    }

    @Override
    public void stopAudioEffect(int soundId) {
        playingEffects.remove(soundId);
    }

    @Override
    public void setAudioEffectVolume(int soundId, int volume) {
    }

    @Override
    public void enableAudioMix(boolean enable) {
        audioMix = enable;
    }

    @Override
    public void startPreview() {
        previewing = true;
    }

    @Override
    public void stopPreview() {
        previewing = false;
    }

    @Override
    public void release() {
        leaveChannel();
    }

    @Override
    public void destroy() {
        leaveChannel();
        // The next getInstance then builds a fresh object with the default settings, such as
        // volume 100 and local audio on.
        instance = null;
    }
}
