/*
 * Only a holder for the nested RtcAuthInfo, which EnterInfoVoResponse's data carries; the outer
 * class adds no fields to the base result code and message.
 */
package com.live.bean;

public class AudioRoomUserInfoResponse extends BaseVoResponse {

    /**
     * What the RTC engine needs to join a room's channel.
     */
    public static class RtcAuthInfo {
        private String channelId;
        private String userId;
        /**
         * Kept as the server sent it; nothing here checks it.
         */
        private String token;

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
