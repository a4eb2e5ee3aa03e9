// Stand-in for the app's HTTP API server: sign-in and users.
package server;

import com.alibaba.fastjson.JSONObject;

import server.ApiServer.ApiException;

public class Accounts {
    static void register(ApiServer server) {
        State state = server.state;
        server.route("user/login", req -> {
            JSONObject user = state.findUser(req.require("account"));
            if (user == null || !user.getString("password").equals(req.require("password"))) {
                throw new ApiException(0, "wrong account or password");
            }
            JSONObject data = new JSONObject();
            data.put("access_token", state.newToken(user.getString("userId")));
            data.put("user", State.publicView(user));
            return data;
        });
        server.route("user/get", req -> {
            req.user();
            JSONObject user = state.users.get(req.require("userId"));
            if (user == null) {
                throw new ApiException(0, "no such user");
            }
            return State.publicView(user);
        });
    }
}
