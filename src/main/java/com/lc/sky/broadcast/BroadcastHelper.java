package com.lc.sky.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * The app's broadcasts that tell open screens to reload: friends, messages, unread counts, groups.
 */
public class BroadcastHelper {
    public static final String ACTION_FRIEND_UPDATE = "com.lst.chat.postbit.action.cardcast.update_ui";
    public static final String ACTION_MSG_UPDATE = "com.lst.chat.postbit.action.msg_ui_update";
    public static final String ACTION_MSG_NUM_UPDATE = "com.lst.chat.postbit.intent.action.msg_num_update";
    public static final String ACTION_ROOM_UPDATE = "com.lst.chat.postbit.action.msg_room_update";
    public static final String ACTION_ROOM_REMOVED = "com.lst.chat.postbit.action.msg_room_removed";

    private static void send(Context context, String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    /** The friend list changed. */
    public static void sendRefresh(Context context) {
        send(context, ACTION_FRIEND_UPDATE);
    }

    /** Messages or the chat list changed. */
    public static void broadcastMsgRefresh(Context context) {
        send(context, ACTION_MSG_UPDATE);
    }

    /** Unread counts changed. */
    public static void broadcastUnreadChanged(Context context) {
        send(context, ACTION_MSG_NUM_UPDATE);
    }

    /** A group's data changed. */
    public static void broadcastGroupRefresh(Context context) {
        send(context, ACTION_ROOM_UPDATE);
    }

    /** I left a group or it was deleted. */
    public static void broadcastRoomRemoved(Context context) {
        send(context, ACTION_ROOM_REMOVED);
    }
}
