// Stand-in for the app's HTTP API server: its in-memory state.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class State {
    /** userId to the user's fields, the password's MD5 among them. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** The newest app version code the server offers (Misc: config). */
    public volatile int latestVersionCode;
    /** access_token to userId. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** userId to my collected items (Collect). */
    public final Map<String, List<JSONObject>> collections = new ConcurrentHashMap<>();
    /** userId to my custom stickers, each {id, face:{name, path:[url]}} (Misc). */
    public final Map<String, List<JSONObject>> emots = new ConcurrentHashMap<>();
    /** Stored uploads by the path the server serves them under, e.g. "avatar/o/10100.jpg". */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** userId to the push registration id the device sent. */
    public final Map<String, String> pushIds = new ConcurrentHashMap<>();
    /** Chat: room jid to the userIds its messages are routed to. */
    public final Map<String, Set<String>> roomMembers = new ConcurrentHashMap<>();
    /** Groups: room id to the room's fields {id, jid, name, desc, userId (owner), maxUserSize, flags...}. */
    public final Map<String, JSONObject> rooms = new ConcurrentHashMap<>();
    /** RoomInfo: room jid to (userId to that member's place {role, remarkName, createTime, offlineNoPushMsg, openTopChatTime}). */
    public final Map<String, Map<String, JSONObject>> roomMemberInfo = new ConcurrentHashMap<>();
    /** RoomInfo: reports sent about rooms {userId, roomId, reason}. */
    public final List<JSONObject> roomReports = new CopyOnWriteArrayList<>();
    /** Chat: every delivery {chatType, from, to, message} the chat host accepted, in order. */
    public final List<JSONObject> chatMessages = new CopyOnWriteArrayList<>();
    /** Chat: userId to the deliveries waiting for that user's next poll. */
    public final Map<String, List<JSONObject>> inboxes = new ConcurrentHashMap<>();
    /** owner userId to (friend userId to the owner's record of that friend, as attention/list answers it). */
    public final Map<String, Map<String, JSONObject>> friends = new ConcurrentHashMap<>();
    /** owner userId to the userIds the owner blacklisted. */
    public final Map<String, Set<String>> blacklists = new ConcurrentHashMap<>();
    /** owner userId to (groupId to label {groupId, groupName, userId, userIdList}). */
    public final Map<String, Map<String, JSONObject>> labels = new ConcurrentHashMap<>();
    /** Calls: groupKeyJid to the group call {groupKeyJid, jid, createUserId, type, members: [userId]}. */
    public final Map<String, JSONObject> videoGroups = new ConcurrentHashMap<>();
    /** Calls: userId to the call status the user's app last reported (1 ringing or in a call, 0 free). */
    public final Map<String, Integer> callStatus = new ConcurrentHashMap<>();
    /** Image and SMS codes sent, by "img:" or "sms:" + areaCode + telephone. */
    public final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** Moments privacy, by "me/him/notSeeHim" or "me/him/notLetSeeHim": 1 on. */
    public final Map<String, Integer> shields = new ConcurrentHashMap<>();
    /** roomId to a live room, its members inside (see Live). */
    public final Map<String, JSONObject> liveRooms = new ConcurrentHashMap<>();
    /** groupKeyJid to a call group {groupKeyJid, jid, createUserId, members: {userId: {userId, status, busyStatus}}} (see Live). */
    public final Map<String, JSONObject> callGroups = new ConcurrentHashMap<>();
    /** roomId to the files shared in the room {shareId, roomId, userId, nickname, name, size, type, time, url} (Files). */
    public final Map<String, List<JSONObject>> roomFiles = new ConcurrentHashMap<>();
    /** Pay: userId to the user's bank cards {id, bankBrandId, bankBrandName, cardNo, userName}. */
    public final Map<String, List<JSONObject>> bankCards = new ConcurrentHashMap<>();
    /** Pay: withdrawals done {userId, cardId, money, serviceCharge, time}, in order. */
    public final List<JSONObject> withdrawals = new CopyOnWriteArrayList<>();
    /** Pay: transfer id to the transfer {id, userId, toUserId, money, remark}. */
    public final Map<String, JSONObject> transfers = new ConcurrentHashMap<>();
    /** Pay: prepayId to the outside order paid {appId, prepayId, money, orderNo}. */
    public final Map<String, JSONObject> paidOrders = new ConcurrentHashMap<>();
    /** Courses: userId to the courses recorded {courseId, courseName, messageIds, roomJid, createTime}. */
    public final Map<String, List<JSONObject>> courses = new ConcurrentHashMap<>();

    /**
     * Adds the users of a seed: {"users": [{userId, account, telephone, areaCode, nickName, password}, ...]}.
     */
    public void load(JSONObject seed) {
        JSONArray list = seed.getJSONArray("users");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject user = list.getJSONObject(i);
            users.put(user.getString("userId"), user);
        }
        JSONArray pairs = seed.getJSONArray("friends");
        for (int i = 0; pairs != null && i < pairs.size(); i++) {
            befriend(pairs.getJSONArray(i).getString(0), pairs.getJSONArray(i).getString(1));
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

    /**
     * Makes two users friends of each other (status 2, both ways).
     */
    public void befriend(String a, String b) {
        friendsOf(a).put(b, attention(a, b));
        friendsOf(b).put(a, attention(b, a));
    }

    public Map<String, JSONObject> friendsOf(String owner) {
        return friends.computeIfAbsent(owner, k -> new ConcurrentHashMap<>());
    }

    /**
     * The owner's record of another user: {userId, toUserId, toNickName, remarkName, createTime, status}.
     */
    public JSONObject attention(String owner, String to) {
        JSONObject record = new JSONObject();
        record.put("userId", owner);
        record.put("toUserId", to);
        record.put("toNickName", users.containsKey(to) ? users.get(to).getString("nickName") : to);
        record.put("createTime", System.currentTimeMillis() / 1000);
        record.put("status", 2);
        return record;
    }

    public String newToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /**
     * The user as the app sees it: a copy without the passwords (the stored user keeps them).
     */
    public static JSONObject publicView(JSONObject user) {
        JSONObject view = new JSONObject(new HashMap<>(user));
        view.remove("password");
        view.remove("payPassword");
        return view;
    }
}
