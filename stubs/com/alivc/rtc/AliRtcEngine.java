// Stand-in for the Alibaba RTC SDK (com.alivc.rtc, a host SDK, not served): only the nested types this app names.
package com.alivc.rtc;

/**
 * Only the engine's nested enums; the app reaches the engine through its own RtcController.
 */
public class AliRtcEngine {

    public enum AliRTCSDK_Client_Role {
        AliRTCSDK_Interactive, AliRTCSDK_live
    }

    public enum AliRtcAudioEffectReverbMode {
        AliRtcSdk_AudioEffect_Reverb_Off
    }

    public enum AliRtcAudioEffectVoiceChangerMode {
        AliRtcSdk_AudioEffect_Voice_Changer_OFF
    }

    public enum AliRtcAudioPlayingStateCode {
    }

    public enum AliRtcNetworkQuality {
    }
}
