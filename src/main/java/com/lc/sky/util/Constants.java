package com.lc.sky.util;

public class Constants {
    /** How many members a room load asks the server for. */
    public static final String MUC_MEMBER_PAGE_SIZE = "100";
    /** Prefix of the stored latest member join time, + login user id + room id. */
    public static final String ROOM_MEMBER_TIME_KEY = "room_member_time_";
}
