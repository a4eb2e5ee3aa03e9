// Stand-in for the app's HTTP API server: group voice and video calls (create, invite).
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
            JSONObject member = new JSONObject();
            member.put("userId", userId);
            member.put("status", 0);
            member.put("busyStatus", busy ? 1 : 0);
            list.add(member);
            if (!busy && !members.contains(userId)) {
                members.add(userId);
            }
        }
        state.videoGroups.put(key, group);
        JSONObject data = (JSONObject) group.clone();
        data.remove("members");
        data.put("groupMemberList", list);
        return data;
    }
}
