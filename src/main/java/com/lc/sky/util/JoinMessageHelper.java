package com.lc.sky.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.GroupNotificationInvite;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.data.database.GroupInviteManager;
import com.lc.sky.db.dao.FriendDao;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

    /**
     * A request (916) that reached me about one of my rooms: one invite per user who would join,
     * listed in the group notifications. Requests about rooms I don't have are ignored.
     */
    public static void saveInvite(String ownerId, ChatMessage message) {
        JSONObject content = JSON.parseObject(message.getObjectId());
        Friend room = FriendDao.getInstance().getFriend(ownerId, content.getString("roomJid"));
        if (room == null) {
            return;
        }
        String ids = content.getString("userIds");
        String names = content.getString("userNames");
        List<String> userIds = ids.startsWith("[") ? JSON.parseArray(ids, String.class) : Collections.singletonList(ids);
        List<String> userNames = names.startsWith("[") ? JSON.parseArray(names, String.class) : Collections.singletonList(names);
        for (int i = 0; i < userIds.size(); i++) {
            GroupNotificationInvite invite = new GroupNotificationInvite();
            invite.setRoomId(room.getRoomId());
            invite.setGroupName(room.getNickName());
            invite.setUserId(userIds.get(i));
            invite.setName(i < userNames.size() ? userNames.get(i) : userIds.get(i));
            invite.setFromUserId(message.getFromUserId());
            invite.setReason(content.getString("reason"));
            invite.setTimeSend(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(message.getTimeSend())));
            GroupInviteManager.getInstance().saveInvite(ownerId, invite);
        }
    }
}
