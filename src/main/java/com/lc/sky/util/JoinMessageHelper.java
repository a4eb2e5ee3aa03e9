package com.lc.sky.util;

import com.alibaba.fastjson.JSONObject;

/**
 * The content (objectId) of a request to join a group (message type 916): who asks to join, which
 * room, whether one joins on his own ("1") or others are invited, and the reason given.
 */
public class JoinMessageHelper {

    public static String buildContent(String userIds, String userNames, String roomJid, String isInvite, String reason) {
        JSONObject content = new JSONObject(true);
        content.put("userIds", userIds);
        content.put("userNames", userNames);
        content.put("roomJid", roomJid);
        content.put("isInvite", isInvite);
        content.put("reason", reason);
        return content.toJSONString();
    }
}
