// Stand-in for the app's HTTP API server: my custom stickers (collect/emot/*) and the app's settings (config).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Misc {
    static void register(ApiServer server) {
        State state = server.state;
        // the app's settings: the newest version code offered
        server.route("config", req -> {
            JSONObject config = new JSONObject();
            config.put("latestVersionCode", String.valueOf(state.latestVersionCode));
            return config;
        });
        server.route("collect/emot/list", req -> {
            String userId = req.user().getString("userId");
            return new JSONArray(new ArrayList<>(state.emots.getOrDefault(userId, new ArrayList<>())));
        });
        server.route("collect/emot/add", req -> {
            String url = req.require("url");
            JSONObject face = new JSONObject();
            face.put("name", req.get("faceName"));
            JSONArray path = new JSONArray();
            path.add(url);
            face.put("path", path);
            JSONObject emot = new JSONObject();
            emot.put("id", UUID.randomUUID().toString().replace("-", ""));
            emot.put("face", face);
            List<JSONObject> mine = state.emots.computeIfAbsent(req.user().getString("userId"), k -> new CopyOnWriteArrayList<>());
            mine.add(emot);
            JSONArray data = new JSONArray();
            data.add(emot);
            return data;
        });
    }
}
