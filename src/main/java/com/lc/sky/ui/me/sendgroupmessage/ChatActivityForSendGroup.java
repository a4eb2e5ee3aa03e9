/*
 * Shows the friends and rooms a group message will be sent to. The start helper turns both chosen
 * sets into JSON arrays in the extras, and onCreate parses them back and lists every name on one
 * line.
 */
package com.lc.sky.ui.me.sendgroupmessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lc.sky.R;
import com.lc.sky.bean.SelectFriendItem;
import com.lc.sky.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Writes one message to the chosen friends and rooms. The composing is another screen's work; this
 * screen shows whom the message goes to.
 */
public class ChatActivityForSendGroup extends BaseActivity {
    /**
     * Both sets are serialized to JSON strings, since a Set of beans does not go into an Intent as
     * is.
     */
    public static void start(Context context, Set<SelectFriendItem> friends, Set<SelectFriendItem> rooms) {
        context.startActivity(new Intent(context, ChatActivityForSendGroup.class)
                .putExtra("friends", JSON.toJSONString(friends)).putExtra("rooms", JSON.toJSONString(rooms)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_for_send_group);
        List<String> names = new ArrayList<>();
        // Friends are read before rooms, so friends [Ann] and rooms [Team, Club] give "Ann, Team,
        // Club" in the send-to text.
        for (String extra : new String[]{"friends", "rooms"}) {
            for (SelectFriendItem item : JSON.parseArray(getIntent().getStringExtra(extra), SelectFriendItem.class)) {
                names.add(item.getName());
            }
        }
        ((TextView) findViewById(R.id.tv_send_to)).setText(getString(R.string.send_to_names, TextUtils.join(", ", names)));
    }
}
