// Stand-in for the app's HTTP API server: my collection, avatar upload, stored files, push registration.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ApiServer.ApiException;

/**
 * Serves per-user collections, avatars and stored bytes from the shared State. multipart reads the
 * body as ISO-8859-1, splits it on the boundary and keys each part by its name= field.
 * upload/avatar and Chat's upload/url store the bytes in state.files, and the avatar/ and
 * download/ routes return them by request path.
 */
public class Collect {
    static void register(ApiServer server) {
        State state = server.state;
        server.route("collection/list", req -> {
            String userId = req.user().getString("userId");
            return new JSONArray(new ArrayList<>(state.collections.getOrDefault(userId, new ArrayList<>())));
        });
        server.route("emoji/delete", req -> {
            List<JSONObject> mine = state.collections.get(req.user().getString("userId"));
            String emojiId = req.require("emojiId");
            if (mine == null || !mine.removeIf(item -> emojiId.equals(item.getString("emojiId")))) {
                throw new ApiException(0, "no such item");
            }
            return null;
        });
        server.route("upload/avatar", req -> {
            Map<String, byte[]> parts = multipart(req);
            String userId = parts.containsKey("userId") ? new String(parts.get("userId"), StandardCharsets.UTF_8) : null;
            if (userId == null || !state.users.containsKey(userId) || !parts.containsKey("file1")) {
                throw new ApiException(0, "missing user or file");
            }
            // one picture serves as the original and the thumbnail
            state.files.put("avatar/o/" + userId + ".jpg", parts.get("file1"));
            state.files.put("avatar/t/" + userId + ".jpg", parts.get("file1"));
            JSONObject data = new JSONObject();
            data.put("oUrl", server.baseUrl() + "avatar/o/" + userId + ".jpg");
            data.put("tUrl", server.baseUrl() + "avatar/t/" + userId + ".jpg");
            return data;
        });
        ApiServer.Handler files = req -> {
            byte[] file = state.files.get(req.path);
            if (file == null) {
                throw new IllegalArgumentException("no such file: " + req.path);
            }
            return file;
        };
        server.route("avatar/", files);
        server.route("download/", files);
        server.route("push/register", req -> {
            state.pushIds.put(req.user().getString("userId"), req.params.getOrDefault("regId", ""));
            return null;
        });
    }

    /**
     * The parts of a multipart/form-data body by field name.
     */
    static Map<String, byte[]> multipart(ApiServer.Req req) throws ApiException {
        int at = req.contentType.indexOf("boundary=");
        if (at < 0) {
            throw new ApiException(0, "not a multipart request");
        }
        String boundary = "--" + req.contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so the file bytes survive the split
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headerEnd < 0 || name < 0 || name > headerEnd) {
                continue;
            }
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
