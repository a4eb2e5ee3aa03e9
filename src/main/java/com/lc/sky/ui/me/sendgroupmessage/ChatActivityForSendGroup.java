package com.lc.sky.ui.me.sendgroupmessage;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.lc.sky.bean.SelectFriendItem;
import com.lc.sky.ui.base.BaseActivity;

import java.util.Set;

/**
 * Writes one message to the chosen friends and rooms. The composing is another screen's work.
 */
public class ChatActivityForSendGroup extends BaseActivity {
    public static void start(Context context, Set<SelectFriendItem> friends, Set<SelectFriendItem> rooms) {
        context.startActivity(new Intent(context, ChatActivityForSendGroup.class)
                .putExtra("friends", JSON.toJSONString(friends)).putExtra("rooms", JSON.toJSONString(rooms)));
    }
}
