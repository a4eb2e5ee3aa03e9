// Stand-in for the app's HTTP API server: the account's own settings (password, profile, codes, privacy).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

import server.ApiServer.ApiException;

public class Me {
    /** The digits 0-9 as 3x5 dot patterns, one row a group of three bits. */
    private static final int[] DIGITS = {075557, 022222, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717};
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ApiServer server) {
        State state = server.state;
        // the image the user reads the code from, kept for areaCode+telephone
        server.route("image/code", req -> {
            String code = newCode();
            state.sentCodes.put("img:" + req.require("telephone"), code);
            return image(code);
        });
        server.route("send/sms", req -> {
            String telephone = req.require("areaCode") + req.require("telephone");
            String imageCode = state.sentCodes.get("img:" + telephone);
            if (imageCode == null || !imageCode.equalsIgnoreCase(req.require("imgCode"))) {
                throw new ApiException(1040216, "wrong image code");
            }
            state.sentCodes.remove("img:" + telephone);
            String code = newCode();
            state.sentCodes.put("sms:" + telephone, code);
            JSONObject data = new JSONObject();
            data.put("code", code);
            return data;
        });
        server.route("reset/password", req -> {
            String telephone = req.require("areaCode") + req.require("telephone");
            if (!req.require("randcode").equals(state.sentCodes.get("sms:" + telephone))) {
                throw new ApiException(0, "wrong verification code");
            }
            JSONObject user = byTelephone(state, telephone);
            state.sentCodes.remove("sms:" + telephone);
            setPassword(state, user, req.require("newPassword"));
            return null;
        });
        // signed in: the caller; signed out: the owner of areaCode+telephone; both must know the old password
        server.route("password/update", req -> {
            String userId = state.tokens.get(String.valueOf(req.get("access_token")));
            JSONObject user = userId != null ? state.users.get(userId)
                    : byTelephone(state, req.require("areaCode") + req.require("telephone"));
            if (!user.getString("password").equals(req.require("oldPassword"))) {
                throw new ApiException(0, "wrong old password");
            }
            setPassword(state, user, req.require("newPassword"));
            return null;
        });
        server.route("user/update", req -> {
            JSONObject user = req.user();
            String account = req.get("account");
            if (account != null) {
                if (user.getIntValue("setAccountCount") > 0) {
                    throw new ApiException(0, "the account id can be set only once");
                }
                if (state.findUser(account) != null) {
                    throw new ApiException(0, "account id already taken");
                }
                user.put("account", account);
                user.put("setAccountCount", 1);
            }
            if (req.get("nickname") != null) {
                user.put("nickName", req.require("nickname"));
            }
            for (String key : new String[]{"sex", "birthday", "countryId", "provinceId", "cityId", "areaId"}) {
                if (req.get(key) != null) {
                    user.put(key, Long.parseLong(req.get(key)));
                }
            }
            if (req.get("description") != null) {
                user.put("description", req.get("description"));
            }
            return null;
        });
        server.route("description/update", req -> {
            req.user().put("description", String.valueOf(req.get("description") == null ? "" : req.get("description")));
            return null;
        });
        // this device's session ends
        server.route("logout/device", req -> {
            req.user();
            state.tokens.remove(req.get("access_token"));
            return null;
        });
        // shieldType -1: I don't see his moments (notSeeHim); 1: he doesn't see mine (notLetSeeHim)
        server.route("shield/setting", req -> {
            String me = req.user().getString("userId");
            String to = req.require("toUserId");
            if (!state.users.containsKey(to)) {
                throw new ApiException(0, "no such user");
            }
            String flag = "-1".equals(req.require("shieldType")) ? "notSeeHim" : "notLetSeeHim";
            state.shields.put(me + "/" + to + "/" + flag, "1".equals(req.require("type")) ? 1 : 0);
            return null;
        });
        // everyone but me and service accounts (userType 2), optionally of one sex ("1" men, "0" women)
        server.route("nearby/user", req -> {
            String me = req.user().getString("userId");
            String sex = req.get("sex");
            JSONArray list = new JSONArray();
            for (JSONObject user : state.users.values()) {
                if (!me.equals(user.getString("userId")) && user.getIntValue("userType") != 2 && (sex == null || sex.isEmpty() || sex.equals(user.getString("sex")))) {
                    list.add(State.publicView(user));
                }
            }
            return list;
        });
        ApiServer.Handler userGet = server.handler("user/get");
        server.route("user/get", req -> {
            JSONObject user = (JSONObject) userGet.handle(req);
            String me = req.user().getString("userId");
            for (String flag : new String[]{"notSeeHim", "notLetSeeHim"}) {
                user.put(flag, state.shields.getOrDefault(me + "/" + user.getString("userId") + "/" + flag, 0));
            }
            return user;
        });
    }

    private static JSONObject byTelephone(State state, String telephone) throws ApiException {
        for (JSONObject user : state.users.values()) {
            if (telephone.equals(user.getString("telephone"))) {
                return user;
            }
        }
        throw new ApiException(0, "no account with this telephone");
    }

    /** The new password's MD5 is kept; every session of the user ends. */
    private static void setPassword(State state, JSONObject user, String md5) {
        user.put("password", md5);
        state.tokens.values().removeIf(user.getString("userId")::equals);
    }

    private static String newCode() {
        return String.format("%04d", RANDOM.nextInt(10000));
    }

    /** The code drawn as dots, dark on light, in a PNG. */
    private static byte[] image(String code) {
        int scale = 6;
        BufferedImage img = new BufferedImage((code.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                int col = x / scale - 1;
                int row = y / scale - 1;
                boolean dot = false;
                if (col >= 0 && col % 4 < 3 && col / 4 < code.length() && row >= 0 && row < 5) {
                    int pattern = DIGITS[code.charAt(col / 4) - '0'];
                    dot = (pattern >> ((4 - row) * 3 + (2 - col % 4)) & 1) == 1;
                }
                img.setRGB(x, y, dot ? 0x202020 : 0xF0F0F0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
