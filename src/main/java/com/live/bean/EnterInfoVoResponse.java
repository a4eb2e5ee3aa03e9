/*
 * The parsed answer to entering a live room: the base result code and message, plus data, which
 * pairs the room's RoomInfoVo with the RtcAuthInfo for joining its channel.
 */
package com.live.bean;

/**
 * The answer to entering a room: the room and the RTC channel to join.
 */
public class EnterInfoVoResponse extends BaseVoResponse {
    /**
     * Stays null when the parsed answer has no data field.
     */
    private EnterInfoVo data;

    public EnterInfoVo getData() {
        return data;
    }

    public void setData(EnterInfoVo data) {
        this.data = data;
    }

    public static class EnterInfoVo {
        private LiveInfoVoResponse.RoomInfoVo roomInfo;
        /**
         * Either of the two may be null when the answer lacks it.
         */
        private AudioRoomUserInfoResponse.RtcAuthInfo rtcAuthInfo;

        public LiveInfoVoResponse.RoomInfoVo getRoomInfo() {
            return roomInfo;
        }

        public void setRoomInfo(LiveInfoVoResponse.RoomInfoVo roomInfo) {
            this.roomInfo = roomInfo;
        }

        public AudioRoomUserInfoResponse.RtcAuthInfo getRtcAuthInfo() {
            return rtcAuthInfo;
        }

        public void setRtcAuthInfo(AudioRoomUserInfoResponse.RtcAuthInfo rtcAuthInfo) {
            this.rtcAuthInfo = rtcAuthInfo;
        }
    }
}
