// Stand-in for the app's chat host (its XMPP server): stores each sent message, routes it to its
// recipients' inboxes and answers the sender with the receipt; each user fetches the inbox by long poll.
// Files of chat messages are uploaded to upload/url and served under download/.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Set;

import server.ApiServer.ApiException;

/**
 * Keeps chat in memory in the shared State. send checks the chat type and the recipients: room
 * membership for group chat, or a known user for single and friend-request packets. It then stamps
 * the sender, appends one delivery record to the history and adds that same record to each
 * recipient's inbox, notifying that inbox's monitor. chat/poll waits on the caller's inbox only
 * while it is empty, up to the timeout parameter (5000 ms by default), then drains it under the
 * same lock. chat/empty sends a 1200 notice to the friend before deleting the pair's single-chat
 * history. Uploaded files are stored in state.files under download/chat/.
 */
public class Chat {
    static final int CHAT_SINGLE = 1;
    static final int CHAT_GROUP = 2;
    static final int CHAT_NEW_FRIEND = 3;

    static void register(ApiServer server) {
        State state = server.state;
        server.route("user/course/add", req -> {
            JSONObject course = new JSONObject();
            course.put("courseId", UUID.randomUUID().toString());
            course.put("courseName", req.require("courseName"));
            course.put("messageIds", req.require("messageIds"));
            course.put("roomJid", req.params.get("roomJid"));
            course.put("createTime", System.currentTimeMillis() / 1000);
            state.courses.computeIfAbsent(req.user().getString("userId"), k -> new CopyOnWriteArrayList<>()).add(course);
            return course;
        });
        server.route("chat/send", req -> {
            String from = req.user().getString("userId");
            int chatType = Integer.parseInt(req.require("chatType"));
            String to = req.require("to");
            JSONObject message = JSON.parseObject(req.require("message"));
            send(state, from, chatType, to, message);
            return message.getString("packetId");
        });
        server.route("upload/url", req -> {
            Map<String, byte[]> parts = Collect.multipart(req);
            String userId = parts.containsKey("access_token") ? state.tokens.get(new String(parts.get("access_token"), StandardCharsets.UTF_8)) : null;
            if (userId == null) {
                throw new ApiException(1030101, "access_token invalid");
            }
            JSONArray images = new JSONArray();
            for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                if (part.getKey().startsWith("file")) {
                    String path = "download/chat/" + UUID.randomUUID().toString().replace("-", "");
                    state.files.put(path, part.getValue());
                    JSONObject file = new JSONObject();
                    file.put("originalUrl", server.baseUrl() + path);
                    file.put("originalFileName", path.substring(path.lastIndexOf('/') + 1));
                    images.add(file);
                }
            }
            if (images.isEmpty()) {
                throw new ApiException(0, "no file");
            }
            JSONObject data = new JSONObject();
            data.put("images", images);
            return data;
        });
        server.route("chat/empty", req -> {
            String from = req.user().getString("userId");
            String to = req.require("toUserId");
            // the friend's device clears its copy on this notice (XmppManager.TYPE_EMPTY_CHAT)
            JSONObject notice = new JSONObject();
            notice.put("type", 1200);
            notice.put("packetId", UUID.randomUUID().toString().replace("-", ""));
            notice.put("timeSend", System.currentTimeMillis());
            send(state, from, CHAT_SINGLE, to, notice);
            state.chatMessages.removeIf(delivery -> delivery.getIntValue("chatType") == CHAT_SINGLE
                    && (from.equals(delivery.getString("from")) && to.equals(delivery.getString("to"))
                    || to.equals(delivery.getString("from")) && from.equals(delivery.getString("to"))));
            return null;
        });
        server.route("collection/add", req -> {
            JSONObject item = new JSONObject();
            item.put("emojiId", UUID.randomUUID().toString().replace("-", ""));
            item.put("type", Integer.parseInt(req.require("type")));
            for (String key : new String[]{"msg", "url", "fileName", "fileSize", "fileLength"}) {
                item.put(key, req.get(key));
            }
            item.put("userId", req.user().getString("userId"));
            item.put("createTime", System.currentTimeMillis() / 1000);
            state.collections.computeIfAbsent(item.getString("userId"), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(item);
            return item.getString("emojiId");
        });
        server.route("chat/poll", req -> {
            List<JSONObject> inbox = inbox(state, req.user().getString("userId"));
            JSONArray messages = new JSONArray();
            synchronized (inbox) {
                if (inbox.isEmpty()) {
                    try {
                        inbox.wait(Long.parseLong(req.params.getOrDefault("timeout", "5000")));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                messages.addAll(inbox);
                inbox.clear();
            }
            JSONObject data = new JSONObject();
            data.put("messages", messages);
            return data;
        });
    }

    /**
     * Accepts a message from one user: to one user (chat or friend-request packet) or to a room whose
     * member the sender is; refuses anything else.
     */
    public static void send(State state, String from, int chatType, String to, JSONObject message) throws ApiException {
        List<String> recipients = new ArrayList<>();
        if (chatType == CHAT_GROUP) {
            Set<String> members = state.roomMembers.getOrDefault(to, Collections.emptySet());
            if (!members.contains(from)) {
                throw new ApiException(0, "not a member of the room");
            }
            recipients.addAll(members);
            recipients.remove(from);
        } else if (chatType == CHAT_SINGLE || chatType == CHAT_NEW_FRIEND) {
            if (!state.users.containsKey(to)) {
                throw new ApiException(0, "no such user");
            }
            recipients.add(to);
        } else {
            throw new ApiException(0, "unknown chat type");
        }
        message.put("fromUserId", from);
        JSONObject delivery = new JSONObject();
        delivery.put("chatType", chatType);
        delivery.put("from", from);
        delivery.put("to", to);
        delivery.put("message", message.toJSONString());
        state.chatMessages.add(delivery);
        for (String userId : recipients) {
            List<JSONObject> inbox = inbox(state, userId);
            synchronized (inbox) {
                inbox.add(delivery);
                inbox.notifyAll();
            }
        }
    }

    private static List<JSONObject> inbox(State state, String userId) {
        return state.inboxes.computeIfAbsent(userId, k -> new ArrayList<>());
    }
}
