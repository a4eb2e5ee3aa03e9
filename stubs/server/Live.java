// Stand-in for the app's HTTP API server: live voice rooms, their members, roles and bans.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import server.ApiServer.ApiException;

/**
 * A room is a JSONObject in State.liveRooms {roomId, roomKey, jid, name, tips, topic, avatar,
 * anchorId, startTime, status, liveState, members: {userId: member}}; a member is {userId, roomId,
 * nickName, role (2 anchor, 3 admin, 4 member), talkState (1 banned), createTime, online}. Entering
 * a room makes the caller a member.
 */
public class Live {
    static final int PAGE_SIZE = 20;

    static void register(ApiServer server) {
        State state = server.state;
        server.route("live/user/page", req -> {
            req.user();
            String anchorId = req.get("userId");
            int page = Math.max(1, Integer.parseInt(req.require("pageIndex")));
            List<JSONObject> rooms = new ArrayList<>();
            for (JSONObject room : state.liveRooms.values()) {
                if (anchorId == null || anchorId.isEmpty() || anchorId.equals(room.getString("anchorId"))) {
                    rooms.add(roomInfo(room));
                }
            }
            rooms.sort((a, b) -> a.getString("roomId").compareTo(b.getString("roomId")));
            return rooms.subList(Math.min(rooms.size(), (page - 1) * PAGE_SIZE), Math.min(rooms.size(), page * PAGE_SIZE));
        });
        server.route("live/room/info", req -> {
            JSONObject user = req.user();
            JSONObject room = room(state, req);
            if (room.getIntValue("status") == -1) {
                throw new ApiException(0, "the room is closed");
            }
            String userId = enter(state, room, user).getString("userId");
            JSONObject auth = new JSONObject();
            auth.put("channelId", room.getString("roomId"));
            auth.put("userId", userId);
            auth.put("token", UUID.randomUUID().toString().replace("-", ""));
            JSONObject data = new JSONObject();
            data.put("roomInfo", roomInfo(room));
            data.put("rtcAuthInfo", auth);
            return data;
        });
        server.route("live/room/member", req -> {
            req.user();
            JSONObject room = room(state, req);
            JSONObject self = members(room).getJSONObject(req.require("userId"));
            JSONArray list = new JSONArray();
            int online = 0;
            for (Object member : members(room).values()) {
                list.add(member);
                online += ((JSONObject) member).getBooleanValue("online") ? 1 : 0;
            }
            JSONObject data = new JSONObject();
            data.put("members", list);
            data.put("selfMember", self != null && self.getBooleanValue("online") ? self : null);
            data.put("onlineCount", online);
            data.put("status", room.getIntValue("status"));
            data.put("liveState", room.getIntValue("liveState"));
            data.put("jid", room.getString("jid"));
            data.put("roomId", room.getString("roomId"));
            return data;
        });
        server.route("live/room/status", req -> {
            JSONObject room = room(state, req);
            member(room, req.user().getString("userId"));
            int status = Integer.parseInt(req.require("status"));
            room.put("liveState", status);
            room.put("status", status);
            return null;
        });
        server.route("live/user/state", req -> {
            JSONObject room = room(state, req);
            requireRole(room, req, 3);
            JSONObject target = member(room, req.require("userId"));
            if (target.getIntValue("role") == 2) {
                throw new ApiException(0, "the anchor cannot be banned");
            }
            target.put("talkState", Integer.parseInt(req.require("state")));
            event(state, room, req.user().getString("userId"), 928, target, req.require("state"));
            return null;
        });
        server.route("live/user/role", req -> {
            JSONObject room = room(state, req);
            requireRole(room, req, 2);
            JSONObject target = member(room, req.require("userId"));
            int role = Integer.parseInt(req.require("type"));
            if (target.getIntValue("role") == 2 || (role != 3 && role != 4)) {
                throw new ApiException(0, "role cannot be changed");
            }
            target.put("role", role);
            event(state, room, req.user().getString("userId"), 929, target, role == 3 ? "1" : "0");
            return null;
        });
        server.route("live/room/admins", req -> {
            req.user();
            return list(room(state, req), "role", 3);
        });
        server.route("live/room/banned", req -> {
            req.user();
            return list(room(state, req), "talkState", 1);
        });
        server.route("chat/record", req -> history(state, req));
        server.route("invite", req -> {
            JSONObject group = new JSONObject();
            group.put("groupKeyJid", UUID.randomUUID().toString().replace("-", ""));
            group.put("jid", req.require("jid"));
            group.put("createUserId", req.user().getString("userId"));
            group.put("members", new JSONObject());
            state.callGroups.put(group.getString("groupKeyJid"), group);
            return callInvite(state, group, req);
        });
        server.route("join/invite", req -> {
            req.user();
            JSONObject group = state.callGroups.get(req.require("groupKeyJid"));
            if (group == null) {
                throw new ApiException(10102, "the meeting is over");
            }
            return callInvite(state, group, req);
        });
        server.route("group/members", req -> {
            req.user();
            JSONObject group = state.callGroups.get(req.require("groupKeyJid"));
            return group == null ? null : callView(group);
        });
        server.route("live/room/leave", req -> {
            JSONObject room = room(state, req);
            String userId = req.user().getString("userId");
            JSONObject member = member(room, userId);
            member.put("online", false);
            event(state, room, userId, 963, member, "");
            state.roomMembers.getOrDefault(room.getString("jid"), ConcurrentHashMap.newKeySet()).remove(userId);
            return null;
        });
    }

    /**
     * The user enters the room: a member from now on (the anchor with role 2, others 4), online.
     */
    public static JSONObject enter(State state, JSONObject room, JSONObject user) throws ApiException {
        String userId = user.getString("userId");
        JSONObject member = members(room).getJSONObject(userId);
        if (member == null) {
            member = new JSONObject();
            member.put("userId", userId);
            member.put("roomId", room.getString("roomId"));
            member.put("nickName", user.getString("nickName"));
            member.put("role", userId.equals(room.getString("anchorId")) ? 2 : 4);
            member.put("talkState", 0);
            member.put("createTime", System.currentTimeMillis() / 1000);
            members(room).put(userId, member);
        }
        member.put("online", true);
        state.roomMembers.computeIfAbsent(room.getString("jid"), k -> ConcurrentHashMap.newKeySet()).add(userId);
        event(state, room, userId, 914, member, "");
        return member;
    }

    /**
     * The messages sent to a room (its jid as roomId) from startTime to endTime (ms), the newest
     * pageSize of them, newest first.
     */
    static List<JSONObject> history(State state, ApiServer.Req req) throws ApiException {
        req.user();
        String jid = req.require("roomId");
        long start = Long.parseLong(req.require("startTime"));
        long end = Long.parseLong(req.require("endTime"));
        int pageSize = Integer.parseInt(req.require("pageSize"));
        List<JSONObject> records = new ArrayList<>();
        for (int i = state.chatMessages.size() - 1; i >= 0 && records.size() < pageSize; i--) {
            JSONObject delivery = state.chatMessages.get(i);
            JSONObject message = JSON.parseObject(delivery.getString("message"));
            long time = message.getLongValue("timeSend");
            if (delivery.getIntValue("chatType") == Chat.CHAT_GROUP && jid.equals(delivery.getString("to")) && time >= start && time <= end) {
                JSONObject record = new JSONObject();
                record.put("messageId", message.getString("packetId"));
                record.put("message", delivery.getString("message"));
                records.add(record);
            }
        }
        return records;
    }

    /**
     * Adds the users in "text" (a JSON list; the caller among them, who is in the call at once) to
     * a meeting; someone already in another meeting is busy.
     */
    static JSONObject callInvite(State state, JSONObject group, ApiServer.Req req) throws ApiException {
        String caller = req.user().getString("userId");
        for (String userId : JSON.parseArray(req.require("text"), String.class)) {
            boolean busy = false;
            for (JSONObject other : state.callGroups.values()) {
                JSONObject member = other.getJSONObject("members").getJSONObject(userId);
                busy |= other != group && member != null && member.getIntValue("status") == 1;
            }
            JSONObject member = new JSONObject();
            member.put("userId", userId);
            member.put("status", userId.equals(caller) ? 1 : 0);
            member.put("busyStatus", busy ? 1 : 0);
            group.getJSONObject("members").put(userId, member);
        }
        return callView(group);
    }

    static JSONObject callView(JSONObject group) {
        JSONObject view = new JSONObject(new HashMap<>(group));
        view.remove("members");
        view.put("groupMemberList", new JSONArray(new ArrayList<>(group.getJSONObject("members").values())));
        return view;
    }

    /**
     * Tells the room's other members what happened to a member: type 914 entered, 963 left,
     * 928 banned ("0" lifted), 929 made admin ("0" removed); in a group (RoomInfo) 930 made admin
     * ("0" removed), 931 members may invite ("0" not), 932 disbanded, 933 removed.
     */
    static void event(State state, JSONObject room, String from, int type, JSONObject member, String content) throws ApiException {
        JSONObject message = new JSONObject();
        message.put("type", type);
        message.put("packetId", UUID.randomUUID().toString().replace("-", ""));
        message.put("fromUserId", from);
        message.put("toUserId", member.getString("userId"));
        message.put("toUserName", member.getString("nickName"));
        message.put("content", content);
        message.put("timeSend", System.currentTimeMillis());
        Chat.send(state, from, Chat.CHAT_GROUP, room.getString("jid"), message);
    }

    /**
     * Adds a room (for the seed file and tests): anchorId is its anchor, liveState 1 when live.
     */
    public static JSONObject addRoom(State state, String roomId, String name, String anchorId, int liveState) {
        JSONObject room = new JSONObject();
        room.put("roomId", roomId);
        room.put("roomKey", roomId);
        room.put("jid", "live" + roomId);
        room.put("name", name);
        room.put("tips", name);
        room.put("topic", name);
        room.put("anchorId", anchorId);
        room.put("startTime", System.currentTimeMillis());
        room.put("status", liveState);
        room.put("liveState", liveState);
        room.put("members", new JSONObject());
        state.liveRooms.put(roomId, room);
        return room;
    }

    static JSONObject roomInfo(JSONObject room) {
        JSONObject info = new JSONObject(new HashMap<>(room));
        info.remove("members");
        return info;
    }

    static JSONObject room(State state, ApiServer.Req req) throws ApiException {
        JSONObject room = state.liveRooms.get(req.require("roomId"));
        if (room == null) {
            throw new ApiException(0, "no such room");
        }
        return room;
    }

    static JSONObject members(JSONObject room) {
        return room.getJSONObject("members");
    }

    static JSONObject member(JSONObject room, String userId) throws ApiException {
        JSONObject member = members(room).getJSONObject(userId);
        if (member == null) {
            throw new ApiException(0, "not a member of the room");
        }
        return member;
    }

    /**
     * The caller must be a member of the room with this role or a higher one (a lower number).
     */
    static void requireRole(JSONObject room, ApiServer.Req req, int role) throws ApiException {
        if (member(room, req.user().getString("userId")).getIntValue("role") > role) {
            throw new ApiException(0, "no permission");
        }
    }

    static JSONArray list(JSONObject room, String key, int value) {
        JSONArray list = new JSONArray();
        for (Object o : members(room).values()) {
            JSONObject member = (JSONObject) o;
            if (member.getIntValue(key) == value) {
                JSONObject item = new JSONObject();
                item.put("userId", member.getString("userId"));
                item.put("name", member.getString("nickName"));
                list.add(item);
            }
        }
        return list;
    }
}
