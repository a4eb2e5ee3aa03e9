// Stand-in for the app's HTTP API server: friends list, friend delete, blacklist and labels.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import server.ApiServer.ApiException;

/**
 * Keeps friends, blacklists and labels per user in the shared State. friend/delete removes both
 * sides of a friendship, but only if the caller's side exists. blacklistOf and labelsOf create an
 * empty set or map on first access. user/search matches the keyword as a substring of nickName,
 * account or telephone, leaving out the caller. toUserIds and userIdListStr are comma-separated
 * ids; add/blacklist checks every id before adding any, and remove/black refuses unless all of
 * them are present. A label keeps its members as a JSON array string in userIdList.
 */
public class Contacts {
    static void register(ApiServer server) {
        State state = server.state;
        server.route("attention/list", req -> new ArrayList<>(state.friendsOf(req.user().getString("userId")).values()));
        server.route("friend/delete", req -> {
            String me = req.user().getString("userId");
            String to = req.require("toUserId");
            if (state.friendsOf(me).remove(to) == null) {
                throw new ApiException(0, "not a friend");
            }
            state.friendsOf(to).remove(me);
            return null;
        });

        server.route("user/search", req -> {
            String me = req.user().getString("userId");
            String key = req.require("keyword");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject user : state.users.values()) {
                if (!user.getString("userId").equals(me) && (contains(user, "nickName", key)
                        || contains(user, "account", key) || contains(user, "telephone", key))) {
                    found.add(State.publicView(user));
                }
            }
            return found;
        });

        server.route("black/list", req -> {
            String me = req.user().getString("userId");
            List<JSONObject> list = new ArrayList<>();
            for (String to : blacklistOf(state, me)) {
                JSONObject record = state.friendsOf(me).get(to);
                list.add(record != null ? record : state.attention(me, to));
            }
            return list;
        });
        server.route("add/blacklist", req -> {
            String me = req.user().getString("userId");
            List<String> ids = ids(req.require("toUserIds"));
            for (String id : ids) {
                if (!state.users.containsKey(id) || id.equals(me)) {
                    throw new ApiException(0, "no such user " + id);
                }
            }
            blacklistOf(state, me).addAll(ids);
            return null;
        });
        server.route("remove/black", req -> {
            String me = req.user().getString("userId");
            List<String> ids = ids(req.require("toUserIds"));
            if (!blacklistOf(state, me).containsAll(ids)) {
                throw new ApiException(0, "not in the blacklist");
            }
            blacklistOf(state, me).removeAll(ids);
            return null;
        });

        server.route("label/list", req -> new ArrayList<>(labelsOf(state, req.user().getString("userId")).values()));
        server.route("label/create", req -> {
            String me = req.user().getString("userId");
            String name = req.require("groupName");
            for (JSONObject label : labelsOf(state, me).values()) {
                if (label.getString("groupName").equals(name)) {
                    throw new ApiException(0, "label exists");
                }
            }
            JSONObject label = new JSONObject();
            label.put("groupId", UUID.randomUUID().toString().replace("-", ""));
            label.put("groupName", name);
            label.put("userId", me);
            label.put("userIdList", "[]");
            labelsOf(state, me).put(label.getString("groupId"), label);
            return label;
        });
        server.route("label/delete", req -> {
            if (labelsOf(state, req.user().getString("userId")).remove(req.require("groupId")) == null) {
                throw new ApiException(0, "no such label");
            }
            return null;
        });
        server.route("label/rename", req -> {
            JSONObject label = label(state, req);
            label.put("groupName", req.require("groupName"));
            return label;
        });
        server.route("label/update/members", req -> {
            JSONObject label = label(state, req);
            String list = req.get("userIdListStr");
            label.put("userIdList", JSON.toJSONString(list == null || list.isEmpty() ? new JSONArray() : ids(list)));
            return label;
        });
    }

    private static boolean contains(JSONObject user, String field, String key) {
        return user.getString(field) != null && user.getString(field).contains(key);
    }

    private static List<String> ids(String commaList) {
        return Arrays.asList(commaList.split(","));
    }

    private static Set<String> blacklistOf(State state, String owner) {
        return state.blacklists.computeIfAbsent(owner, k -> ConcurrentHashMap.newKeySet());
    }

    private static Map<String, JSONObject> labelsOf(State state, String owner) {
        return state.labels.computeIfAbsent(owner, k -> new ConcurrentHashMap<>());
    }

    private static JSONObject label(State state, ApiServer.Req req) throws ApiException {
        JSONObject label = labelsOf(state, req.user().getString("userId")).get(req.require("groupId"));
        if (label == null) {
            throw new ApiException(0, "no such label");
        }
        return label;
    }
}
