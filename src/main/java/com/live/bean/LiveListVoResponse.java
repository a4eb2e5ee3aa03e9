package com.live.bean;

import java.util.List;

/**
 * A page of the room list; the rooms are the answer's data.
 */
public class LiveListVoResponse extends BaseVoResponse {
    private List<LiveInfoVoResponse.RoomInfoVo> data;

    public List<LiveInfoVoResponse.RoomInfoVo> getList() {
        return data;
    }

    public void setData(List<LiveInfoVoResponse.RoomInfoVo> data) {
        this.data = data;
    }
}
