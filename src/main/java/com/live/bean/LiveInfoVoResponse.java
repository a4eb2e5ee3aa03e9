/*
 * Only a wrapper for the nested RoomInfoVo, the live room record that LiveListVoResponse's list
 * and EnterInfoVoResponse's data both reuse; the outer class adds nothing to the base result code
 * and message. RoomInfoVo implements Serializable, which lets a whole room be put into an Intent
 * extra or a Bundle as one object.
 */
package com.live.bean;

import java.io.Serializable;

public class LiveInfoVoResponse extends BaseVoResponse {

    /**
     * A live room. status and liveState are both 1 while the anchor is live.
     */
    public static class RoomInfoVo implements Serializable {
        /**
         * roomId and jid are two separate keys of the same room; MemberListResponse.MemberVo
         * carries the same pair, which lets a member list be matched to its room.
         */
        private String roomId;
        private String roomKey;
        private String jid;
        private String name;
        private String tips;
        private String topic;
        private String avatar;
        private String anchorId;
        private long startTime;
        /**
         * status and liveState are independent ints, so a check for a live room has to test both:
         * status 1 with liveState 0 is not live. An answer without either field leaves it at 0.
         */
        private int status;
        private int liveState;

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getRoomKey() {
            return roomKey;
        }

        public void setRoomKey(String roomKey) {
            this.roomKey = roomKey;
        }

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(String anchorId) {
            this.anchorId = anchorId;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getLiveState() {
            return liveState;
        }

        public void setLiveState(int liveState) {
            this.liveState = liveState;
        }
    }
}
