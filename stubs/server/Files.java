// Stand-in for the app's HTTP API server: the files shared in groups (list, upload, delete, download).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import server.ApiServer.ApiException;

public class Files {
    static void register(ApiServer server) {
        State state = server.state;
        server.route("room/file/list", req -> {
            req.user();
            List<JSONObject> shares = new ArrayList<>(state.roomFiles.getOrDefault(req.require("roomId"), new ArrayList<>()));
            shares.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
            int size = Integer.parseInt(req.params.getOrDefault("pageSize", "1000"));
            int from = Math.min(shares.size(), Integer.parseInt(req.params.getOrDefault("pageIndex", "0")) * size);
            return new JSONArray(new ArrayList<>(shares.subList(from, Math.min(shares.size(), from + size))));
        });
        server.route("room/file/add", req -> {
            Map<String, byte[]> parts = Collect.multipart(req);
            String userId = parts.containsKey("access_token") ? state.tokens.get(text(parts, "access_token")) : null;
            if (userId == null) {
                throw new ApiException(1030101, "access_token invalid");
            }
            String name = fileName(req, "file");
            if (!parts.containsKey("roomId") || name == null || name.isEmpty()) {
                throw new ApiException(0, "missing room or file");
            }
            JSONObject share = new JSONObject();
            share.put("shareId", UUID.randomUUID().toString().replace("-", ""));
            String path = "mucfile/" + share.getString("shareId") + "/" + name;
            state.files.put(path, parts.get("file"));
            share.put("roomId", text(parts, "roomId"));
            share.put("userId", userId);
            share.put("nickname", state.users.get(userId).getString("nickName"));
            share.put("name", name);
            share.put("size", parts.get("file").length);
            share.put("type", type(name));
            share.put("time", System.currentTimeMillis() / 1000);
            share.put("url", server.baseUrl() + path);
            state.roomFiles.computeIfAbsent(share.getString("roomId"), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(share);
            return share;
        });
        server.route("room/file/delete", req -> {
            String me = req.user().getString("userId");
            String shareId = req.require("shareId");
            String roomId = req.require("roomId");
            List<JSONObject> shares = state.roomFiles.get(roomId);
            JSONObject share = shares == null ? null : shares.stream().filter(s -> shareId.equals(s.getString("shareId"))).findFirst().orElse(null);
            if (share == null) {
                throw new ApiException(0, "no such file");
            }
            JSONObject room = state.rooms.get(roomId);
            if (!me.equals(share.getString("userId")) && (room == null || !me.equals(room.getString("userId")))) {
                throw new ApiException(0, "only the uploader or the group owner may remove this file");
            }
            shares.remove(share);
            state.files.remove("mucfile/" + shareId + "/" + share.getString("name"));
            return null;
        });
        server.route("mucfile/", req -> {
            byte[] file = state.files.get(req.path);
            if (file == null) {
                throw new IllegalArgumentException("no such file: " + req.path);
            }
            return file;
        });
    }

    /**
     * The file name the client gave the part of that field.
     */
    private static String fileName(ApiServer.Req req, String field) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"" + field + "\"; filename=\"([^\"]*)\"")
                .matcher(new String(req.body, StandardCharsets.ISO_8859_1));
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        return new String(parts.get(name), StandardCharsets.UTF_8);
    }

    /**
     * 1 image, 2 audio, 3 video, 4 slides, 5 sheet, 6 document, 7 archive, 8 text, 10 pdf, 9 anything else.
     */
    static int type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String[][] kinds = {{"jpg", "jpeg", "png", "gif", "bmp", "webp"}, {"mp3", "amr", "wav", "m4a", "aac"},
                {"mp4", "3gp", "avi", "mov", "mkv"}, {"ppt", "pptx"}, {"xls", "xlsx"}, {"doc", "docx"},
                {"zip", "rar", "7z"}, {"txt"}};
        for (int i = 0; i < kinds.length; i++) {
            if (java.util.Arrays.asList(kinds[i]).contains(ext)) {
                return i + 1;
            }
        }
        return "pdf".equals(ext) ? 10 : 9;
    }
}
