// Stand-in for the app's HTTP API server: one room's details and settings (get, update, notices,
// member nicknames, do-not-disturb and pin, leave, disband, admins, invisible members and guardians,
// transfer, report). Rooms and membership are Groups' (State.rooms, State.roomMembers); each member's
// place in a room is State.roomMemberInfo.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import server.ApiServer.ApiException;

public class RoomInfo {
    static final String[] FIELDS = {"talkTime", "maxUserSize", "chatRecordTimeOut", "showRead", "isLook",
            "isNeedVerify", "showMember", "allowSendCard", "allowInviteFriend", "allowUploadFile",
            "allowConference", "allowSpeakCourse", "isAttritionNotice"};

    static void register(ApiServer server) {
        State state = server.state;
        server.route("room/get", req -> {
            String me = req.user().getString("userId");
            JSONObject room = room(state, req.require("roomId"));
            JSONObject view = new JSONObject(room);
            Set<String> members = Groups.members(state, room.getString("jid"));
            JSONArray list = new JSONArray();
            for (String userId : members) {
                JSONObject member = member(state, room, userId);
                list.add(member);
                if (userId.equals(me)) {
                    view.put("member", member);
                }
            }
            list.sort((a, b) -> Long.compare(((JSONObject) a).getLongValue("createTime"), ((JSONObject) b).getLongValue("createTime")));
            view.put("members", list);
            view.put("userSize", members.size());
            view.put("notices", room.getOrDefault("notices", new JSONArray()));
            return view;
        });
        server.route("room/update", req -> {
            JSONObject room = manage(state, req, 2);
            if (req.get("roomName") != null) {
                room.put("name", req.get("roomName"));
            }
            if (req.get("desc") != null) {
                room.put("desc", req.get("desc"));
            }
            for (String field : FIELDS) {
                String value = req.get(field);
                if (value != null) {
                    room.put(field, field.equals("chatRecordTimeOut") ? (Object) Double.parseDouble(value) : (Object) Long.parseLong(value));
                }
            }
            if (req.get("notice") != null) {
                notice(state, room, req, req.user());
            }
            if (req.get("allowInviteFriend") != null) {
                String me = req.user().getString("userId");
                Live.event(state, room, me, 931, member(state, room, me), req.get("allowInviteFriend"));
            }
            return null;
        });
        server.route("room/update/default/avatar", req -> {
            manage(state, req, 2).put("defaultGroupAvatar", 0);
            return null;
        });
        server.route("room/member/update", req -> {
            String userId = req.require("userId");
            if (req.get("talkTime") != null) {
                // an admin mutes a member until talkTime (seconds; 0 lifts it)
                JSONObject room = manage(state, req, 2);
                joined(state, room, userId);
                info(state, room, userId).put("talkTime", Long.parseLong(req.get("talkTime")));
                return null;
            }
            JSONObject room = userId.equals(req.user().getString("userId")) ? mine(state, req) : manage(state, req, 2);
            joined(state, room, userId);
            info(state, room, userId).put("remarkName", req.require("nickname"));
            return null;
        });
        server.route("room/disturb", req -> {
            JSONObject room = mine(state, req);
            JSONObject info = info(state, room, req.user().getString("userId"));
            boolean on = "1".equals(req.require("offlineNoPushMsg"));
            if ("1".equals(req.require("type"))) {
                info.put("openTopChatTime", on ? System.currentTimeMillis() / 1000 : 0);
            } else {
                info.put("offlineNoPushMsg", on ? 1 : 0);
            }
            return null;
        });
        server.route("room/member/delete", req -> {
            String userId = req.require("userId");
            JSONObject room = userId.equals(req.user().getString("userId")) ? mine(state, req) : manage(state, req, 2);
            if (userId.equals(room.getString("userId"))) {
                throw new ApiException(0, "the owner disbands the room instead");
            }
            joined(state, room, userId);
            Live.event(state, room, req.user().getString("userId"), 933, member(state, room, userId), "");
            Groups.members(state, room.getString("jid")).remove(userId);
            infos(state, room).remove(userId);
            return null;
        });
        server.route("room/delete", req -> {
            JSONObject room = manage(state, req, 1);
            String me = req.user().getString("userId");
            Live.event(state, room, me, 932, member(state, room, me), "");
            state.rooms.remove(room.getString("id"));
            state.roomMembers.remove(room.getString("jid"));
            state.roomMemberInfo.remove(room.getString("jid"));
            return null;
        });
        server.route("room/set/admin", req -> {
            JSONObject room = manage(state, req, 1);
            String userId = req.require("touserId");
            joined(state, room, userId);
            if (userId.equals(room.getString("userId"))) {
                throw new ApiException(0, "the owner stays owner");
            }
            // type: the member's new role, 2 admin, 4 invisible, 5 guardian; any other an ordinary member
            String type = req.require("type");
            JSONObject info = info(state, room, userId);
            boolean wasAdmin = Integer.valueOf(2).equals(info.getInteger("role"));
            info.put("role", type.matches("[245]") ? Integer.parseInt(type) : 3);
            if (wasAdmin || "2".equals(type)) {
                Live.event(state, room, req.user().getString("userId"), 930, member(state, room, userId), "2".equals(type) ? "1" : "0");
            }
            return null;
        });
        server.route("room/transfer", req -> {
            JSONObject room = manage(state, req, 1);
            String userId = req.require("toUserId");
            joined(state, room, userId);
            info(state, room, room.getString("userId")).put("role", 3);
            info(state, room, userId).put("role", 1);
            room.put("userId", userId);
            return null;
        });
        server.route("room/report", req -> {
            JSONObject report = new JSONObject();
            report.put("userId", req.user().getString("userId"));
            report.put("roomId", room(state, req.require("roomId")).getString("id"));
            report.put("reason", req.require("reason"));
            state.roomReports.add(report);
            return null;
        });
    }

    static JSONObject room(State state, String roomId) throws ApiException {
        JSONObject room = state.rooms.get(roomId);
        if (room == null) {
            throw new ApiException(0, "no such room");
        }
        return room;
    }

    /**
     * The room of the request, when the caller is a member of it.
     */
    private static JSONObject mine(State state, ApiServer.Req req) throws ApiException {
        JSONObject room = room(state, req.require("roomId"));
        joined(state, room, req.user().getString("userId"));
        return room;
    }

    /**
     * The room of the request, when the caller's role is at least the given one (1 owner, 2 admin).
     */
    private static JSONObject manage(State state, ApiServer.Req req, int role) throws ApiException {
        JSONObject room = mine(state, req);
        if (member(state, room, req.user().getString("userId")).getIntValue("role") > role) {
            throw new ApiException(0, "not allowed for your role");
        }
        return room;
    }

    private static void joined(State state, JSONObject room, String userId) throws ApiException {
        if (!Groups.members(state, room.getString("jid")).contains(userId)) {
            throw new ApiException(0, "not a member of the room");
        }
    }

    static Map<String, JSONObject> infos(State state, JSONObject room) {
        return state.roomMemberInfo.computeIfAbsent(room.getString("jid"), k -> new ConcurrentHashMap<>());
    }

    static JSONObject info(State state, JSONObject room, String userId) {
        return infos(state, room).computeIfAbsent(userId, k -> {
            JSONObject info = new JSONObject();
            info.put("createTime", System.currentTimeMillis() / 1000);
            return info;
        });
    }

    /**
     * A member as the app reads it: {userId, nickName, remarkName, role, createTime, offlineNoPushMsg, openTopChatTime}.
     */
    static JSONObject member(State state, JSONObject room, String userId) {
        JSONObject member = new JSONObject(info(state, room, userId));
        member.put("userId", userId);
        JSONObject user = state.users.get(userId);
        member.put("nickName", user == null ? userId : user.getString("nickName"));
        member.put("role", userId.equals(room.getString("userId")) ? 1 : member.getIntValue("role") == 0 ? 3 : member.getIntValue("role"));
        return member;
    }

    /**
     * Adds a notice, or edits the one named by noticeId.
     */
    private static void notice(State state, JSONObject room, ApiServer.Req req, JSONObject user) throws ApiException {
        JSONArray notices = room.getJSONArray("notices");
        if (notices == null) {
            notices = new JSONArray();
            room.put("notices", notices);
        }
        String id = req.get("noticeId");
        JSONObject notice = null;
        for (int i = 0; id != null && i < notices.size(); i++) {
            if (id.equals(notices.getJSONObject(i).getString("id"))) {
                notice = notices.getJSONObject(i);
            }
        }
        if (id != null && notice == null) {
            throw new ApiException(0, "no such notice");
        }
        if (notice == null) {
            notice = new JSONObject();
            notice.put("id", UUID.randomUUID().toString().replace("-", ""));
            notices.add(notice);
        }
        notice.put("userId", user.getString("userId"));
        notice.put("nickname", user.getString("nickName"));
        notice.put("time", System.currentTimeMillis() / 1000);
        notice.put("text", req.get("notice"));
    }
}
