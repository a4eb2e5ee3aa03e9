// Stand-in for the app's HTTP API server: its in-memory state.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class State {
    /** userId to the user's fields, the password's MD5 among them. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** access_token to userId. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** userId to my collected items (Collect). */
    public final Map<String, List<JSONObject>> collections = new ConcurrentHashMap<>();
    /** Stored uploads by the path the server serves them under, e.g. "avatar/o/10100.jpg". */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** userId to the push registration id the device sent. */
    public final Map<String, String> pushIds = new ConcurrentHashMap<>();

    /**
     * Adds the users of a seed: {"users": [{userId, account, telephone, areaCode, nickName, password}, ...]}.
     */
    public void load(JSONObject seed) {
        JSONArray list = seed.getJSONArray("users");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject user = list.getJSONObject(i);
            users.put(user.getString("userId"), user);
        }
    }

    public JSONObject findUser(String accountOrPhone) {
        for (JSONObject user : users.values()) {
            if (accountOrPhone.equals(user.getString("account")) || accountOrPhone.equals(user.getString("telephone"))
                    || (accountOrPhone.equals(user.getString("telephone").substring(user.getString("areaCode").length())))) {
                return user;
            }
        }
        return null;
    }

    public String newToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /**
     * The user as the app sees it: everything but the password.
     */
    public static JSONObject publicView(JSONObject user) {
        JSONObject view = new JSONObject(user);
        view.remove("password");
        return view;
    }
}
