package com.live.config;

/**
 * Channel addresses of the live-room API, relative to the app's base URL (HttpManager2 resolves them).
 */
public class ApiUrls {
    public static String joinChannelUrl() {
        return "live/channel/join";
    }

    public static String channelInfoUrl() {
        return "live/channel/info";
    }

    public static String channelUsersUrl() {
        return "live/channel/users";
    }
}
