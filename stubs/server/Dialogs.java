// Stand-in for the app's HTTP API server: the privacy settings of the account (with the friends let see or
// kept from a setting), remark names of friends.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import server.ApiServer.ApiException;

public class Dialogs {
    static void register(ApiServer server) {
        // the ways others may add me, 1-based positions of the app's list, comma separated; who may
        // see my last login time and my phone number: -1, 1, 2 or 3
        server.route("user/privacy/update", req -> {
            String ways = req.get("friendFromList");
            if (ways != null && !ways.matches("[1-5](,[1-5])*")) {
                throw new ApiException(0, "bad friendFromList");
            }
            for (String key : new String[]{"showLastLoginTime", "showTelephone"}) {
                if (req.get(key) != null && !req.get(key).matches("-1|[123]")) {
                    throw new ApiException(0, "bad " + key);
                }
            }
            for (String key : new String[]{"friendFromList", "showLastLoginTime", "showTelephone"}) {
                if (req.get(key) != null) {
                    req.user().put(key, req.get(key));
                }
            }
            // beside each of the two: the friends let see it (...Allow) or kept from it (...Block), a JSON array of ids
            for (String key : new String[]{"showLastLoginTimeAllow", "showLastLoginTimeBlock", "showTelephoneAllow", "showTelephoneBlock"}) {
                if (req.get(key) != null) {
                    List<String> ids = JSON.parseArray(req.get(key), String.class);
                    if (!server.state.friendsOf(req.user().getString("userId")).keySet().containsAll(ids)) {
                        throw new ApiException(0, "not a friend");
                    }
                    req.user().put(key, ids);
                }
            }
            return null;
        });
        // my remark name for a friend; an empty one clears it
        server.route("friends/remark", req -> {
            JSONObject record = server.state.friendsOf(req.user().getString("userId")).get(req.require("toUserId"));
            if (record == null) {
                throw new ApiException(0, "not a friend");
            }
            String remarkName = req.get("remarkName");
            record.put("remarkName", remarkName == null ? "" : remarkName);
            return null;
        });
    }
}
