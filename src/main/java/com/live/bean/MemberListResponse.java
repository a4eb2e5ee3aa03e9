/*
 * The answer to asking for a live room's members: data holds the member list, the caller's own
 * MemberInfoVo, the online count and the room's status, liveState, jid and roomId, so one call
 * refreshes both the list and the room state.
 */
package com.live.bean;

import java.util.List;

public class MemberListResponse extends BaseVoResponse {
    private MemberVo data;

    public MemberVo getData() {
        return data;
    }

    public void setData(MemberVo data) {
        this.data = data;
    }

    /**
     * The room's members, the caller's own entry (null when not in the room) and the room state.
     * status -1 = the room is disabled.
     */
    public static class MemberVo {
        /**
         * Null, not empty, when the answer omits the field.
         */
        private List<MemberInfoVo> members;
        private MemberInfoVo selfMember;
        /**
         * A separate count; nothing here ties it to the size of members.
         */
        private int onlineCount;
        /**
         * A missing field reads as 0, not -1, so only an explicit -1 marks the room disabled.
         */
        private int status;
        private int liveState;
        /**
         * Together with roomId, matches RoomInfoVo's jid and roomId fields, so the answer can be
         * tied to its room.
         */
        private String jid;
        private String roomId;

        public List<MemberInfoVo> getMembers() {
            return members;
        }

        public void setMembers(List<MemberInfoVo> members) {
            this.members = members;
        }

        public MemberInfoVo getSelfMember() {
            return selfMember;
        }

        public void setSelfMember(MemberInfoVo selfMember) {
            this.selfMember = selfMember;
        }

        public int getOnlineCount() {
            return onlineCount;
        }

        public void setOnlineCount(int onlineCount) {
            this.onlineCount = onlineCount;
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

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }
    }
}
