/*
 * The answer listing a room's admins or banned members: data is a list of SetInfoVo, each only a
 * user id and a display name with no role or ban flag, so the request made decides which list it
 * is.
 */
package com.live.bean;

import java.util.List;

/**
 * A room's admins or banned members.
 */
public class LiveSetVoResponse extends BaseVoResponse {
    private List<SetInfoVo> data;

    public List<SetInfoVo> getData() {
        return data;
    }

    public void setData(List<SetInfoVo> data) {
        this.data = data;
    }

    public static class SetInfoVo {
        private String userId;
        private String name;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
