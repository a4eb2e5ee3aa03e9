// Stand-in for the app's HTTP API server: groups (create, members, list and search, join approval,
// room avatar) and friend requests (add/attention). Room membership is State.roomMembers, the set
// the chat host routes group messages by; the room's other fields are in State.rooms.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import server.ApiServer.ApiException;

public class Groups {
    static final int MAX_USER_SIZE = 1000;
    static final String[] FLAGS = {"showRead", "isLook", "isNeedVerify", "showMember", "allowSendCard",
            "allowInviteFriend", "allowUploadFile", "allowConference", "allowSpeakCourse"};

    static void register(ApiServer server) {
        State state = server.state;
        server.route("create/room", req -> {
            String me = req.user().getString("userId");
            String jid = req.require("jid");
            if (state.roomMembers.containsKey(jid)) {
                throw new ApiException(0, "room exists");
            }
            JSONObject room = new JSONObject();
            room.put("id", UUID.randomUUID().toString().replace("-", ""));
            room.put("jid", jid);
            room.put("name", req.require("name"));
            room.put("desc", req.params.getOrDefault("desc", ""));
            room.put("userId", me);
            room.put("maxUserSize", MAX_USER_SIZE);
            room.put("defaultGroupAvatar", 1);
            room.put("createTime", System.currentTimeMillis() / 1000);
            for (String flag : FLAGS) {
                room.put(flag, Integer.parseInt(req.params.getOrDefault(flag, "0")));
            }
            state.rooms.put(room.getString("id"), room);
            members(state, jid).add(me);
            return view(state, room, me);
        });
        server.route("add/room/members", req -> {
            JSONObject room = room(state, req.require("roomId"));
            if (!members(state, room.getString("jid")).contains(req.user().getString("userId"))) {
                throw new ApiException(0, "not a member of the room");
            }
            add(state, room, JSON.parseArray(req.require("text"), String.class));
            return null;
        });
        server.route("room/invite/agree", req -> {
            JSONObject room = room(state, req.require("roomId"));
            if (!room.getString("userId").equals(req.user().getString("userId"))) {
                throw new ApiException(0, "only the owner approves");
            }
            add(state, room, JSON.parseArray(req.require("text"), String.class));
            return null;
        });
        server.route("room/list", req -> {
            String me = req.user().getString("userId");
            String name = req.get("roomName");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject room : state.rooms.values()) {
                boolean mine = members(state, room.getString("jid")).contains(me);
                // with a name: the public rooms whose name holds it; without: the rooms I belong to
                if (name != null ? room.getIntValue("isLook") == 1 && room.getString("name").contains(name) : mine) {
                    list.add(view(state, room, me));
                }
            }
            list.sort((a, b) -> Long.compare(a.getLongValue("createTime"), b.getLongValue("createTime")));
            int size = Integer.parseInt(req.params.getOrDefault("pageSize", "1000"));
            int from = Math.min(list.size(), Integer.parseInt(req.params.getOrDefault("pageIndex", "0")) * size);
            return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
        });
        server.route("upload/room/avatar", req -> {
            Map<String, byte[]> parts = Collect.multipart(req);
            String jid = parts.containsKey("jid") ? new String(parts.get("jid")) : null;
            if (jid == null || !state.roomMembers.containsKey(jid) || !parts.containsKey("file")) {
                throw new ApiException(0, "missing room or file");
            }
            state.files.put("avatar/o/" + jid + ".jpg", parts.get("file"));
            return null;
        });
        server.route("add/attention", req -> {
            String me = req.user().getString("userId");
            String to = req.require("toUserId");
            JSONObject user = state.users.get(to);
            if (user == null || to.equals(me)) {
                throw new ApiException(0, "no such user");
            }
            if (state.friendsOf(me).containsKey(to)) {
                return type(2);
            }
            // a user who set friendsVerify 1 answers the greeting first: 1 asks for it
            if (user.getIntValue("friendsVerify") == 1) {
                return type(1);
            }
            state.befriend(me, to);
            return type(2);
        });
    }

    static Set<String> members(State state, String jid) {
        return state.roomMembers.computeIfAbsent(jid, k -> ConcurrentHashMap.newKeySet());
    }

    private static JSONObject room(State state, String roomId) throws ApiException {
        JSONObject room = state.rooms.get(roomId);
        if (room == null) {
            throw new ApiException(0, "no such room");
        }
        return room;
    }

    private static void add(State state, JSONObject room, List<String> userIds) throws ApiException {
        Set<String> members = members(state, room.getString("jid"));
        for (String id : userIds) {
            if (!state.users.containsKey(id)) {
                throw new ApiException(0, "no such user " + id);
            }
        }
        if (members.size() + userIds.size() > room.getIntValue("maxUserSize")) {
            throw new ApiException(0, "room is full");
        }
        members.addAll(userIds);
    }

    /**
     * The room as the app reads it: its fields, its member count and my place in it (null when I'm
     * not a member).
     */
    private static JSONObject view(State state, JSONObject room, String me) {
        JSONObject view = new JSONObject(room);
        Set<String> members = state.roomMembers.getOrDefault(room.getString("jid"), Collections.emptySet());
        view.put("userSize", members.size());
        if (members.contains(me)) {
            JSONObject member = new JSONObject();
            member.put("userId", me);
            member.put("nickName", state.users.get(me).getString("nickName"));
            member.put("role", RoomInfo.member(state, room, me).getIntValue("role"));
            view.put("member", member);
        }
        return view;
    }

    private static JSONObject type(int type) {
        JSONObject data = new JSONObject();
        data.put("type", type);
        return data;
    }
}
