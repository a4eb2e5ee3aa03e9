// Stand-in for the app's HTTP API server: the privacy settings of the account, remark names of friends.
package server;

import com.alibaba.fastjson.JSONObject;

import server.ApiServer.ApiException;

public class Dialogs {
    static void register(ApiServer server) {
        // the ways others may add me, 1-based positions of the app's list, comma separated
        server.route("user/privacy/update", req -> {
            String ways = req.require("friendFromList");
            if (!ways.matches("([1-5](,[1-5])*)?")) {
                throw new ApiException(0, "bad friendFromList");
            }
            req.user().put("friendFromList", ways);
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
