// Stand-in for the app's HTTP API server: group voice and video calls (create, invite, accept,
// reject) and each user's call status.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.UUID;

import server.ApiServer.ApiException;

public class Calls {
    static void register(ApiServer server) {
        State state = server.state;
        // a new group call of the caller with the users in text (a JSON array of userIds)
        server.route("video/group/create", req -> {
            JSONObject self = req.user();
            JSONObject group = new JSONObject();
            group.put("groupKeyJid", UUID.randomUUID().toString().replace("-", ""));
            group.put("jid", req.get("jid"));
            group.put("type", req.get("type"));
            group.put("createUserId", self.getString("userId"));
            group.put("createNickName", self.getString("nickName"));
            group.put("members", new JSONArray());
            joined(group).add(self.getString("userId"));
            return invite(state, group, JSON.parseArray(req.require("text"), String.class));
        });
        // more users into the group call groupKeyJid
        server.route("video/group/invite", req -> {
            req.user();
            JSONObject group = state.videoGroups.get(String.valueOf(req.get("groupKeyJid")));
            if (group == null) {
                throw new ApiException(10102, "the call has ended");
            }
            return invite(state, group, JSON.parseArray(req.require("text"), String.class));
        });
        // the caller's app reports ringing or in a call (1) or free (0): free, it leaves the calls it
        // was invited to and did not join
        server.route("update/call/status", req -> {
            String userId = req.user().getString("userId");
            int status = Integer.parseInt(req.require("status"));
            for (JSONObject group : state.videoGroups.values()) {
                if (status == 0 && !joined(group).contains(userId)) {
                    group.getJSONArray("members").remove(userId);
                }
            }
            state.callStatus.put(userId, status);
            return null;
        });
        // the caller joins the call groupKeyJid (type 2 a group call, else a room's meeting)
        server.route("accept/invite", req -> {
            String userId = req.user().getString("userId");
            JSONObject group = group(state, req);
            if ("2".equals(req.get("type"))) {
                joined(group).add(userId);
                return view(group, new JSONArray());
            }
            JSONObject member = group.getJSONObject("members").getJSONObject(userId);
            if (member != null) {
                member.put("status", 1);
            }
            return Live.callView(group);
        });
        // the caller declines or leaves the call groupKeyJid; a call nobody is left in ends
        server.route("reject/invite", req -> {
            String userId = req.user().getString("userId");
            JSONObject group = group(state, req);
            boolean videoGroup = "2".equals(req.get("type"));
            if (videoGroup) {
                group.getJSONArray("members").remove(userId);
                joined(group).remove(userId);
            } else {
                group.getJSONObject("members").remove(userId);
            }
            if (videoGroup ? group.getJSONArray("members").isEmpty() : group.getJSONObject("members").isEmpty()) {
                (videoGroup ? state.videoGroups : state.callGroups).remove(group.getString("groupKeyJid"));
            }
            return videoGroup ? view(group, new JSONArray()) : Live.callView(group);
        });
    }

    private static JSONObject group(State state, ApiServer.Req req) throws ApiException {
        String key = req.require("groupKeyJid");
        JSONObject group = ("2".equals(req.get("type")) ? state.videoGroups : state.callGroups).get(key);
        if (group == null) {
            throw new ApiException(10102, "the call has ended");
        }
        return group;
    }

    /** Adds the users to the group and answers it with each of them, busy when in another call. */
    private static JSONObject invite(State state, JSONObject group, List<String> userIds) {
        String key = group.getString("groupKeyJid");
        JSONArray members = group.getJSONArray("members");
        JSONArray list = new JSONArray();
        for (String userId : userIds) {
            boolean busy = false;
            for (JSONObject other : state.videoGroups.values()) {
                busy |= !other.getString("groupKeyJid").equals(key) && other.getJSONArray("members").contains(userId);
            }
            busy |= state.callStatus.getOrDefault(userId, 0) == 1 && !members.contains(userId);
            JSONObject member = new JSONObject();
            member.put("userId", userId);
            member.put("status", joined(group).contains(userId) ? 1 : 0);
            member.put("busyStatus", busy ? 1 : 0);
            list.add(member);
            if (!busy && !members.contains(userId)) {
                members.add(userId);
            }
        }
        state.videoGroups.put(key, group);
        return view(group, list);
    }

    /** The users who answered the group call (its creator from the start). */
    private static JSONArray joined(JSONObject group) {
        return (JSONArray) group.computeIfAbsent("joined", k -> new JSONArray());
    }

    private static JSONObject view(JSONObject group, JSONArray list) {
        JSONObject data = (JSONObject) group.clone();
        data.remove("members");
        data.remove("joined");
        data.put("groupMemberList", list);
        return data;
    }
}
