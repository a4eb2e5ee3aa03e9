/*
 * Holds every server URL the app uses, each derived from one base URL passed to the constructor.
 * The constructor first makes sure the base ends in a slash and then builds each endpoint by
 * appending a relative path through api(), so all fields depend on that base being set first. Next
 * to the fixed URLs it keeps a few public, non-final settings (encryption flag, history sync
 * length, withdrawal fee rate, newest version and its download link) that other code can overwrite
 * after construction.
 */
package com.lc.sky;

/**
 * The server's addresses. Every URL is built from one base URL, the setting "api_base_url" (default in
 * R.string.api_base_url).
 */
public class AppConfig {
    /**
     * Always ends with "/", because the constructor appends one when it is missing; every URL
     * below is this string plus a relative path.
     */
    public final String baseUrl;
    /** Binding a third-party account: this server offers none. */
    public final boolean enableBindAccount = false;

    /**
     * These endpoint fields are final and assigned once in the constructor, so pointing the app at
     * another server means building a new AppConfig rather than editing them.
     */
    public final String userLoginUrl;
    public final String userInfoUrl;
    public final String COLLECT_EMOT_ADD;
    public final String COLLECT_EMOT_LIST;
    public final String ROOM_DELETE;
    public final String ROOM_DISTURB;
    public final String ROOM_GET;
    public final String ROOM_INVITE_AGREE;
    public final String ROOM_MEMBER_DELETE;
    public final String ROOM_MEMBER_UPDATE;
    public final String ROOM_REPORT;
    public final String ROOM_SET_ADMIN;
    public final String ROOM_TRANSFER;
    public final String ROOM_UPDATE;
    public final String ROOM_UPDATE_DEFAULT_AVATAR;
    public final String UPLOAD_URL;
    public final String acceptInviteUrl;
    public final String addAttentionUrl;
    public final String addBlacklistUrl;
    public final String addRoomMembersUrl;
    public final String attentionListUrl;
    public final String bankCardListUrl;
    public final String blackListUrl;
    public final String chatRecordUrl;
    public final String collectionAddUrl;
    public final String collectionListUrl;
    /** The server's settings for this app (the newest version it offers). */
    public final String configUrl;
    public final String createRoomUrl;
    public final String descriptionUpdateUrl;
    public final String emojiDeleteUrl;
    public final String emptyMsgUrl;
    public final String friendDeleteUrl;
    public final String friendsRemarkUrl;
    public final String groupMembersUrl;
    public final String imageCodeUrl;
    public final String inviteUrl;
    public final String joinInviteUrl;
    public final String labelCreateUrl;
    public final String labelDeleteUrl;
    public final String labelListUrl;
    public final String labelRenameUrl;
    public final String labelUpdateMembersUrl;
    public final String logoutDeviceUrl;
    public final String passwordUpdateUrl;
    public final String privacySettingUrl;
    public final String pushRegisterUrl;
    /**
     * Built like the others as base plus "qr/code/base"; it is a full URL, not just a prefix.
     */
    public final String qrCodeBaseUrl;
    public final String rejectInviteUrl;
    public final String removeBlackUrl;
    public final String resetPasswordUrl;
    public final String roomFileDeleteUrl;
    public final String roomFileAddUrl;
    public final String roomFileListUrl;
    public final String roomListUrl;
    public final String sendSmsUrl;
    public final String serviceChargeUrl;
    public final String setTalkTimeUrl;
    public final String settingUrl;
    public final String shieldSettingUrl;
    public final String transferDetailUrl;
    public final String updateCallStatusUrl;
    public final String uploadAvatarUrl;
    public final String uploadRoomAvatarUrl;
    public final String userSearchUrl;
    public final String nearbyUserUrl;
    public final String userUpdateUrl;
    public final String videoGroupCreateUrl;
    public final String videoGroupInviteUrl;
    public final String withdrawUrl;
    public final String payOrderUrl;
    public final String courseAddUrl;
    /** 1 when chat messages go out encrypted. */
    public int isEncrypt;
    /** Days of group history fetched on entering a room: -2 none, -1 or 0 all. */
    public double chatSyncTimeLen = -1;
    /** The share of a withdrawal the server takes as its fee. */
    public double withdrawRate = 0.01;

    /** The newest version code the server offers (an integer), and where to download it. */
    public String latestVersionCode = "0";
    /**
     * Not final, unlike the endpoints: the constructor gives it base + "download", and it can
     * later be replaced, for example by what the config endpoint returns.
     */
    public String downloadUrl;

    /** 0 when the server offers an activity page, shown on the Discover tab. */
    public int getIsOpenActivity() {
        // Fixed at 0, so any screen that reads it always sees the value meaning the activity page
        // is offered.
        return 0;
    }

    public String getActivityUrl() {
        // Relies on baseUrl ending in "/", so the page resolves to base + "activity.html" with no
        // doubled or missing slash.
        return baseUrl + "activity.html";
    }

    public String getActivityName() {
        return "Activities";
    }

    public AppConfig(String baseUrl) {
        // Normalises the base first: "srv/api" becomes "srv/api/", while "srv/api/" is kept as it
        // is. This must stay the first assignment, because api() reads baseUrl and would otherwise
        // build URLs from null.
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        // From here on, each endpoint is the normalised base plus its path; for a base "srv/",
        // this line gives "srv/user/login".
        userLoginUrl = api("user/login");
        userInfoUrl = api("user/get");
        COLLECT_EMOT_ADD = api("collect/emot/add");
        COLLECT_EMOT_LIST = api("collect/emot/list");
        ROOM_DELETE = api("room/delete");
        ROOM_DISTURB = api("room/disturb");
        ROOM_GET = api("room/get");
        ROOM_INVITE_AGREE = api("room/invite/agree");
        ROOM_MEMBER_DELETE = api("room/member/delete");
        ROOM_MEMBER_UPDATE = api("room/member/update");
        ROOM_REPORT = api("room/report");
        ROOM_SET_ADMIN = api("room/set/admin");
        ROOM_TRANSFER = api("room/transfer");
        ROOM_UPDATE = api("room/update");
        ROOM_UPDATE_DEFAULT_AVATAR = api("room/update/default/avatar");
        UPLOAD_URL = api("upload/url");
        acceptInviteUrl = api("accept/invite");
        addAttentionUrl = api("add/attention");
        addBlacklistUrl = api("add/blacklist");
        addRoomMembersUrl = api("add/room/members");
        attentionListUrl = api("attention/list");
        bankCardListUrl = api("bank/card/list");
        blackListUrl = api("black/list");
        chatRecordUrl = api("chat/record");
        collectionAddUrl = api("collection/add");
        collectionListUrl = api("collection/list");
        configUrl = api("config");
        createRoomUrl = api("create/room");
        descriptionUpdateUrl = api("description/update");
        emojiDeleteUrl = api("emoji/delete");
        // The field names do not always match their paths: this one maps to "chat/empty", and
        // privacySettingUrl below maps to "user/privacy/update".
        emptyMsgUrl = api("chat/empty");
        friendDeleteUrl = api("friend/delete");
        friendsRemarkUrl = api("friends/remark");
        groupMembersUrl = api("group/members");
        imageCodeUrl = api("image/code");
        inviteUrl = api("invite");
        joinInviteUrl = api("join/invite");
        labelCreateUrl = api("label/create");
        labelDeleteUrl = api("label/delete");
        labelListUrl = api("label/list");
        labelRenameUrl = api("label/rename");
        labelUpdateMembersUrl = api("label/update/members");
        logoutDeviceUrl = api("logout/device");
        passwordUpdateUrl = api("password/update");
        privacySettingUrl = api("user/privacy/update");
        pushRegisterUrl = api("push/register");
        qrCodeBaseUrl = api("qr/code/base");
        rejectInviteUrl = api("reject/invite");
        removeBlackUrl = api("remove/black");
        resetPasswordUrl = api("reset/password");
        roomFileDeleteUrl = api("room/file/delete");
        roomFileAddUrl = api("room/file/add");
        roomFileListUrl = api("room/file/list");
        roomListUrl = api("room/list");
        sendSmsUrl = api("send/sms");
        serviceChargeUrl = api("service/charge");
        setTalkTimeUrl = api("set/talk/time");
        settingUrl = api("setting");
        shieldSettingUrl = api("shield/setting");
        transferDetailUrl = api("transfer/detail");
        updateCallStatusUrl = api("update/call/status");
        uploadAvatarUrl = api("upload/avatar");
        uploadRoomAvatarUrl = api("upload/room/avatar");
        userSearchUrl = api("user/search");
        nearbyUserUrl = api("nearby/user");
        // downloadUrl is set here as a starting value only; since the field is not final, later
        // code may overwrite it.
        downloadUrl = api("download");
        userUpdateUrl = api("user/update");
        videoGroupCreateUrl = api("video/group/create");
        videoGroupInviteUrl = api("video/group/invite");
        withdrawUrl = api("withdraw");
        payOrderUrl = api("pay/order");
        courseAddUrl = api("user/course/add");
    }

    /**
     * The website is served from the same address as the API.
     */
    public String getWebsiteUrl() {
        // Returns the normalised base itself, trailing slash included.
        return baseUrl;
    }

    private String api(String path) {
        // Plain concatenation with no slash handling of its own, so paths must not start with "/"
        // or the URL would contain "//".
        return baseUrl + path;
    }

    public int getIsEncrypt() {
        // Returns the public field as it stands; it is 0 until other code assigns it.
        return isEncrypt;
    }

    public double getChatSyncTimeLen() {
        // Returns -1 unless overwritten, which per the field's rule fetches all group history.
        return chatSyncTimeLen;
    }
}
