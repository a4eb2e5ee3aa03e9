/*
 * Declares the operations a caller uses to run a real-time audio and video session on top of
 * AliRtcEngine, covering joining and leaving channels, publishing, preview, local audio controls,
 * accompaniment and sound effects. Callers never create a subclass themselves: getInstance hands
 * back whatever RtcControllerImpl.getInstance supplies, and events come back through the
 * RtcEventListener passed to setEventListener.
 */
package com.live.rtc;

import com.alivc.rtc.AliRtcEngine;
import com.live.bean.EnterInfoVoResponse;

public abstract class RtcController {

    /**
     * Every caller reaches the concrete implementation through this static method, so code written
     * against RtcController does not depend on the implementation class.
     */
    public static RtcController getInstance() {
        return RtcControllerImpl.getInstance();
    }

    public abstract int setVoiceChangerMode(AliRtcEngine.AliRtcAudioEffectVoiceChangerMode aliRtcAudioEffectVoiceChangerMode);

    public abstract int setLocalAudioEnabled(boolean enabled);

    public abstract void setVolume(int level);

    public abstract void setVolumes(int v1, int v2);

    public abstract void joinChannel(int i, String channelId, int i2, boolean isPublisher);

    public abstract void setReverbMode(AliRtcEngine.AliRtcAudioEffectReverbMode aliRtcAudioEffectReverbMode);

    public abstract void startSession(EnterInfoVoResponse enterInfoVoResponse, AliRtcEngine.AliRTCSDK_Client_Role aliRTCSDK_Client_Role);

    /**
     * Events such as connection, errors, user joins and mute changes are delivered through the
     * listener registered here.
     */
    public abstract void setEventListener(RtcEventListener listener);

    public abstract void publishStream(String str, boolean audio, boolean video, int i);

    public abstract int setSpeakerEnabled(boolean enabled);

    public abstract void leaveChannel();

    public abstract void setAudioEffect(int effectId);

    public abstract int setEarReturnEnabled(boolean enabled);

    public abstract void release();

    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract void destroy();

    public abstract void startAudioAccompany(String path, boolean onlyLocalPlay, boolean replaceMic, int loopCycles);

    public abstract void stopAudioAccompany();

    public abstract void playAudioEffect(int soundId, String path, int cycles, boolean publish);

    public abstract void stopAudioEffect(int soundId);

    public abstract void setAudioEffectVolume(int soundId, int volume);

    public abstract void enableAudioMix(boolean enable);

}
