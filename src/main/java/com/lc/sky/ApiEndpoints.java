package com.lc.sky;

/**
 * Addresses that are not in AppConfig: the live-room API paths (relative to the base URL), the
 * web pages under html/, and the receiver that restarts the app.
 */
public class ApiEndpoints {
    public static final String USER_INFO = "live/user/info";
    public static final String USER_PAGE = "live/user/page";
    public static final String USER_STATE = "live/user/state";
    public static final String USER_ROLE = "live/user/role";
    public static final String ROOM_INFO = "live/room/info";
    public static final String ROOM_MEMBER = "live/room/member";
    public static final String ROOM_STATUS = "live/room/status";
    public static final String START_ROOM = "live/room/start";
    public static final String STOP_ROOM = "live/room/stop";
    public static final String CLOSE_ROOM = "live/room/close";
    public static final String ADMIN_LIST = "live/room/admins";
    public static final String BANNED_LIST = "live/room/banned";
    public static final String LEAVE_ROOM = "live/room/leave";

    public static final String SERVICE_AGREEMENT_PAGE = "agreement.html";
    public static final String PRIVACY_POLICY_PAGE = "privacy.html";

    public static final String receiverClassName = "com.lst.chat.postbit.MyBroadcastReceiver";

    public static boolean showAboutUs() {
        return true;
    }
}
